package uhf.api;

/**
 * Stand-in of the reader SDK (see UHFReader): receives each tag of a multi-tag read.
 */
public interface MultiLableCallBack {

    /**
     * @param data the PC word (two chars) followed by the EPC bytes, one byte a char
     */
    void method(char[] data);
}
