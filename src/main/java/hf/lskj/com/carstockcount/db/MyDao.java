/*
 * Writes stock-count results into two greenDAO tables: one record per count event, and the car row
 * itself. Both saveToDb methods first ask getTime for the current counting window. They then look
 * for a 盘点 record already made in that window. The single-car method reuses that record's ID so
 * the row is overwritten, and the batch method adds no new record for that car. Each method wraps
 * its writes in a database transaction from MyApplication and returns whether it was committed.
 */
package hf.lskj.com.carstockcount.db;

import android.content.Context;

import hf.lskj.com.carstockcount.MyApplication;
import hf.lskj.com.carstockcount.utils.UHF.Sound;

import java.util.Calendar;
import java.util.List;

import org.greenrobot.greendao.DaoException;

public class MyDao {

    /**
     * Both DAOs are taken once, when the class is first used, so MyApplication and its DaoSession
     * must exist by then.
     */
    private static RecordDao mRecordDao = MyApplication.getInstances().getDaoSession().getRecordDao();
    private static CarInfoDao mCarInfoDao = MyApplication.getInstances().getDaoSession().getCarInfoDao();

    /**
     * 获取盘点时间
     */
    private static String[] getTime() {
        // Returns {start, end} as millisecond strings, the same form CreateTime is stored in.
        // After 12:00 the window runs from today 12:00 to 00:00 next day, because HOUR_OF_DAY 24
        // rolls over on a lenient Calendar. Otherwise it runs from today 06:00 to 12:00. For
        // example, a call at 15:30 gives 12:00 today to midnight, and a call at 09:00 gives 06:00
        // to 12:00.
        Calendar time = Calendar.getInstance();
        time.set(Calendar.HOUR_OF_DAY, 12);
        time.set(Calendar.MINUTE, 0);

        Calendar currentTime = Calendar.getInstance();
        String end;
        String start;
        if (currentTime.getTimeInMillis() > time.getTimeInMillis()) {
            start = time.getTimeInMillis() + "";
            time.set(Calendar.HOUR_OF_DAY, 24);
            end = time.getTimeInMillis() + "";
        } else {
            end = time.getTimeInMillis() + "";
            time.set(Calendar.HOUR_OF_DAY, 6);
            start = time.getTimeInMillis() + "";
        }
        return new String[]{start, end};
    }

    /**
     * 把Record保存到数据库,并返回成功与否
     */
    public static boolean saveToDb(Context context, CarInfo carInfo, Record record) {
        Sound sound = new Sound(context);
        String[] times = getTime();
        // unique() throws DaoException if several records match. Copying the found ID makes
        // insertOrReplace overwrite that record instead of adding a row.
        Record dbRecord = mRecordDao.queryBuilder().where(RecordDao.Properties.Rfid.eq(record.getRfid()),
                RecordDao.Properties.CreateTime.between(times[0], times[1]),
                RecordDao.Properties.Type.eq("盘点")).unique();
        if (dbRecord != null) {
            record.setId(dbRecord.getId());
        }

        boolean success = false;
        // The car row is written only after the record is stored; without
        // setTransactionSuccessful, endTransaction rolls back both.
        MyApplication.getInstances().getDb().beginTransaction();
        if (mRecordDao.insertOrReplace(record) > 0) {//插入记录表
            carInfo.setStatus(record.getStatus());
            carInfo.setStockCountType("盘点");
            carInfo.setStockCountTime(record.getCreateTime());
            if (mCarInfoDao.insertOrReplace(carInfo) > 0) {//更新车辆表
                sound.callAlarm(true, 0);
                success = true;
                MyApplication.getInstances().getDb().setTransactionSuccessful();
            }
        }
        MyApplication.getInstances().getDb().endTransaction();
        return success;
    }

    /**
     * 把需要盘点的记录保存到数据库,并返回成功与否
     */
    public static boolean saveToDb(List<CarInfo> infos, List<Record> records) {
        String[] times = getTime();
        boolean success = true;
        MyApplication.getInstances().getDb().beginTransaction();
        for (CarInfo info :
                infos) {
            // Cars whose last action was a count keep their data; all others are marked 未盘到 with
            // the current operator and time.
            if ("盘点".equals(info.getStockCountType())) continue;
            info.setStatus("未盘到");
            info.setOperatorId(MyApplication.currentUser.getLoginId());
            info.setStockCountTime(System.currentTimeMillis() + "");
            try {
                //查询是否存在,存在则不添加到盘点记录
                Record dbRecord = mRecordDao.queryBuilder().where(RecordDao.Properties.Vin.eq(info.getVin()),
                        RecordDao.Properties.CreateTime.between(times[0], times[1]),
                        RecordDao.Properties.Type.eq("盘点")).unique();
                // A car with a count record for its VIN in the window gets no new record, but its
                // row is still rewritten below.
                if (dbRecord != null) continue;

                Record record = new Record();
                record.setRfid(info.getRfid());
                record.setRemark("");
                record.setVin(info.getVin());
                record.setStatus(info.getStatus());
                record.setCreateTime(info.getStockCountTime());
                record.setOperatorId(MyApplication.currentUser.getLoginId());
                record.setStoreId(info.getStoreId());
                record.setColor(info.getColor());
                record.setCarType(info.getType());
                record.setType("盘点");
                // New records go into the caller's list, which still holds them on return;
                // MyApplication.currentUser must be set.
                records.add(record);
            } catch (DaoException e) {
                e.printStackTrace();
                // A DaoException stops the loop and skips every write; records added before it
                // stay in the list.
                success = false;
                break;
            }
        }
        if (success) {
            try {
                // Both batches run inside the outer transaction, so an exception in either leaves
                // nothing committed.
                mRecordDao.insertOrReplaceInTx(records);
                mCarInfoDao.insertOrReplaceInTx(infos);
                MyApplication.getInstances().getDb().setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
                success = false;
            }
        }
        MyApplication.getInstances().getDb().endTransaction();
        return success;
    }
}
