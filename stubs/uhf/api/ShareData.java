package uhf.api;

/**
 * Stand-in of the reader SDK (see UHFReader): byte helpers.
 */
public class ShareData {

    /**
     * The first len chars, each one byte, as upper-case hex pairs split by spaces, e.g. "E2 00 1A".
     */
    public static String CharToString(char[] data, int len) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            if (i > 0) {
                sb.append(' ');
            }
            sb.append(String.format("%02X", data[i] & 0xff));
        }
        return sb.toString();
    }
}
