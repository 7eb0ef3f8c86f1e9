package uhf.api;

/**
 * Stand-in of the reader SDK (see UHFReader): the reader's power setting.
 */
public class Power {
    public int com_type;
    public int loop;
    public int read;
    public int write;
}
