/*
 * Event carrying the tag ID just bound; BindFragment posts it.
 */
package hf.lskj.com.carstockcount.event;

/**
 *绑定RFID事件
 */

public class BindEvent {
    public String tag;

    public BindEvent(String tag) {
        this.tag = tag;
    }
}
