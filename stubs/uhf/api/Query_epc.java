package uhf.api;

/**
 * Stand-in of the reader SDK (see UHFReader): the answer of a single-tag read.
 */
public class Query_epc {
    public Epc epc = new Epc();

    public static class Epc {
        /** The EPC bytes, one byte a char. */
        public char[] epc = new char[0];
    }
}
