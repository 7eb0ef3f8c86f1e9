/*
 * Callback contract: implementers receive a data string and rssi string.
 */
package uhf.api;

public interface MultiEPCData {
	public void getMultiEPCData(String data, String rssi);
}
