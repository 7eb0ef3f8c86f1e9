package uhf.api;

/**
 * Stand-in of the reader SDK (see UHFReader): the arguments of a multi-tag read.
 */
public class Multi_query_epc {
    public int query_total;
}
