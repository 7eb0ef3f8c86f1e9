/*
 * Checks that MyDao.saveToDb keeps one counting record per tag within a half-day window. Two saves
 * in the current window leave a single record carrying the later time, while a record from long
 * before is kept. It also checks that the car's count type and time follow the last save.
 */
package hf.lskj.com.carstockcount;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import hf.lskj.com.carstockcount.db.CarInfo;
import hf.lskj.com.carstockcount.db.MyDao;
import hf.lskj.com.carstockcount.db.Record;
import hf.lskj.com.carstockcount.db.RecordDao;

import java.util.Calendar;
import java.util.List;

import org.junit.Test;

public class MyDaoTest extends AppTestBase {

    private static Record count(String createTime) {
        Record record = new Record();
        record.setRfid("T1");
        record.setVin("V1");
        record.setStatus("在库");
        record.setType("盘点");
        record.setCreateTime(createTime);
        return record;
    }

    @Test
    public void oneCountingRecordPerTagInTheWindow() {
        RecordDao records = app.getDaoSession().getRecordDao();
        // An old count far outside the current window, which must survive.
        records.insert(count("1000000000000"));
        CarInfo car = car("V1", "T1");
        app.getDaoSession().getCarInfoDao().insert(car);

        // a time inside the half-day window that the clock is in now: 06:00-12:00 or 12:00-24:00
        Calendar inWindow = Calendar.getInstance();
        // Hour 18 or 9 keeps the time inside a half-day window: for example, 14:05 becomes 18:05
        // and 08:30 becomes 09:30.
        inWindow.set(Calendar.HOUR_OF_DAY, inWindow.get(Calendar.HOUR_OF_DAY) >= 12 ? 18 : 9);
        long now = inWindow.getTimeInMillis();
        assertTrue(MyDao.saveToDb(app, car, count(now + "")));
        // The same tag one millisecond later, in the same window.
        assertTrue(MyDao.saveToDb(app, car, count(now + 1 + "")));

        List<Record> saved = records.queryBuilder().orderAsc(RecordDao.Properties.CreateTime).list();
        // Two records rather than three: the two saves in one window leave one record.
        assertEquals(2, saved.size());
        assertEquals("1000000000000", saved.get(0).getCreateTime());
        assertEquals(now + 1 + "", saved.get(1).getCreateTime());
        CarInfo updated = app.getDaoSession().getCarInfoDao().load("V1");
        assertEquals("盘点", updated.getStockCountType());
        assertEquals(now + 1 + "", updated.getStockCountTime());
    }
}
