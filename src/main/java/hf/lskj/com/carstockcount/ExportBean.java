/*
 * Holds a list of records and a list of cars together in one object, filled through the
 * constructor or left empty by the no-argument one.
 */
package hf.lskj.com.carstockcount;

import hf.lskj.com.carstockcount.db.CarInfo;
import hf.lskj.com.carstockcount.db.Record;

import java.util.List;

public class ExportBean {
    public List<Record> records;
    public List<CarInfo> cars;

    public ExportBean(List<Record> records, List<CarInfo> cars) {
        this.records = records;
        this.cars = cars;
    }

    public ExportBean() {
    }
}
