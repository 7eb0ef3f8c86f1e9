/*
 * Event holding one Record in a public field.
 */
package hf.lskj.com.carstockcount.event;

import hf.lskj.com.carstockcount.db.Record;

/**
 *从列表中选中车辆记录事件
 */

public class ChooseRecordEvent {
    public Record record;
}
