package uhf.api;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the handheld's UHF RFID reader. The reader is a device and its SDK is its maker's,
 * which cannot be had here; this class and the others of stubs/uhf/api are written from the app's
 * calls. The tags "in range" are set by a test's own call to {@link #setTagsInRange}; the reader
 * answers from them alone.
 */
public class UHFReader {
    private static final List<char[]> tagsInRange = new ArrayList<>();

    private boolean opened;
    private int power;
    private MultiLableCallBack callBack;

    /**
     * @param epcs each EPC as hex, two digits a byte, a whole number of 16-bit words
     */
    public static synchronized void setTagsInRange(String... epcs) {
        tagsInRange.clear();
        for (String epc : epcs) {
            char[] bytes = new char[epc.length() / 2];
            for (int i = 0; i < bytes.length; i++) {
                bytes[i] = (char) Integer.parseInt(epc.substring(2 * i, 2 * i + 2), 16);
            }
            tagsInRange.add(bytes);
        }
    }

    public boolean open() {
        opened = true;
        return true;
    }

    public void close() {
        opened = false;
    }

    /** The read power last set with command '\0'. */
    public int getPower() {
        return power;
    }

    public void setCallBack(MultiLableCallBack callBack) {
        this.callBack = callBack;
    }

    /**
     * '\0' sets the power (a Power); '\u0016' reads one tag into a Query_epc, false when none is in
     * range; '\u0017' hands every tag in range to the callback; '\u0018' stops.
     */
    public boolean command(char cmd, Object arg) {
        if (!opened) {
            return false;
        }
        switch (cmd) {
            case '\0':
                power = ((Power) arg).read;
                return true;
            case '\u0016':
                synchronized (UHFReader.class) {
                    if (tagsInRange.isEmpty()) {
                        return false;
                    }
                    ((Query_epc) arg).epc.epc = tagsInRange.get(0).clone();
                }
                return true;
            case '\u0017':
                List<char[]> tags;
                synchronized (UHFReader.class) {
                    tags = new ArrayList<>(tagsInRange);
                }
                for (char[] epc : tags) {
                    char[] data = new char[epc.length + 2];
                    int pc = (epc.length / 2) << 11;//PC字的高5位为EPC的字数
                    data[0] = (char) (pc >> 8);
                    data[1] = (char) (pc & 0xff);
                    System.arraycopy(epc, 0, data, 2, epc.length);
                    if (callBack != null) {
                        callBack.method(data);
                    }
                }
                return true;
            case '\u0018':
                return true;
            default:
                return false;
        }
    }
}
