/*
 * Sets up process-wide state once when the application starts: it stores itself as a static
 * instance, starts crash reporting, opens the greenDAO SQLite database and keeps one session for
 * the app to use. It also installs a default uncaught-exception handler. That handler writes a
 * crash log to external storage, calls MainActivity.closeUHF and then kills the process. Other
 * classes reach the database through getInstances().getDaoSession() or getDb(). These only return
 * usable objects after onCreate has run. currentUser is a static slot shared across the process
 * and is not set here.
 */
package hf.lskj.com.carstockcount;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Application;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.text.format.DateFormat;
import android.util.Log;

import com.tencent.bugly.crashreport.CrashReport;

import hf.lskj.com.carstockcount.activity.MainActivity;
import hf.lskj.com.carstockcount.db.DaoMaster;
import hf.lskj.com.carstockcount.db.DaoSession;
import hf.lskj.com.carstockcount.db.User;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Date;

public class MyApplication extends Application {
    /**
     * Assigned in onCreate, so getInstances returns null if called before the application object
     * is created.
     */
    private static MyApplication instance;
    public static final boolean isDebugMode=false;
    public static class MyHandler extends Handler {

    }

    /**
     * Static and process-wide; nothing in this class assigns it, so it stays null until other code
     * sets it.
     */
    public static User currentUser;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);
        // Runs during application start, before any activity is created, so activities can fetch
        // the DAO session in their own onCreate.
        setDatabase();
        // 设置Thread Exception Handler
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable ex) {
                // The log is written first, while the process is still intact; the previous
                // default handler is not chained, so the process ends only through killProcess
                // below.
                createLogs(ex);
                MainActivity.closeUHF();
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        });
    }

    public static MyApplication getInstances() {
        return instance;
    }

    /**
     * 设置greenDAO
     */
    private DaoMaster mDaoMaster;

    /**
     * Created once in setDatabase and returned by getDaoSession for the lifetime of the process.
     */
    private DaoSession mDaoSession;

    private DaoMaster.DevOpenHelper mHelper;

    /**
     * The same writable connection that the DaoMaster and its session use, exposed for raw SQL
     * through getDb.
     */
    private SQLiteDatabase db;

    private void setDatabase() {
        // 通过 DaoMaster 的内部类 DevOpenHelper，你可以得到一个便利的 SQLiteOpenHelper 对象。
        // 可能你已经注意到了，你并不需要去编写「CREATE TABLE」这样的 SQL 语句，因为 greenDAO 已经帮你做了。
        // 注意：默认的 DaoMaster.DevOpenHelper 会在数据库升级时，删除所有的表，意味着这将导致数据的丢失。
        // 所以，在正式的项目中，你还应该做一层封装，来实现数据库的安全升级。
        mHelper = new DaoMaster.DevOpenHelper(this, "dbStockCount", null);
        // Opens the database file named dbStockCount, creating it and its tables on first use.
        db = mHelper.getWritableDatabase();
        // 注意：该数据库连接属于 DaoMaster，所以多个 Session 指的是相同的数据库连接。
        mDaoMaster = new DaoMaster(db);
        mDaoSession = mDaoMaster.newSession();
    }

    public DaoSession getDaoSession() {
        return mDaoSession;
    }

    public SQLiteDatabase getDb() {
        return db;
    }
    /**
     * Appended to the external storage root, so logs land in a log folder directly under it.
     */
    private static final String LOG_SAVE_FOLDER = "/log/";
    private static final String LOG_NAME_HEAD = "OCLog";
    private static final boolean SAVE_LOGS = true;

    /**
     * 需要sd卡读写权限
     *
     * @param throwable 错误日志信息
     * @return 是否保存成功
     */
    private boolean createLogs(final Throwable throwable) {
        // Stays false on every early return below; it becomes true only after the whole report has
        // been written.
        boolean isSuccess = false;
        // SAVE_LOGS is a constant true, so in practice only a null throwable skips logging.
        if (throwable == null || !SAVE_LOGS) {
            return isSuccess;
        }
        // From Android 6.0 the write permission must also be granted at runtime; without it
        // nothing is written.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!checkPermission()) {
                Log.e("异常处理--保存日志", "保存失败 , Android 6.0+ 系统. 内存卡读写权限没有获取");
                return isSuccess;
            }
        }
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            Log.e("异常处理--保存日志", "保存失败 , 储存未挂载");
            return isSuccess;
        }
        String savePath = Environment.getExternalStorageDirectory().getPath() + LOG_SAVE_FOLDER;
        File dir = new File(savePath);
        // The result of mkdirs is not checked; the canWrite test below covers both a failed
        // creation and a read-only folder.
        dir.mkdirs();
        if (!dir.canWrite()) {
            Log.e("异常处理--保存日志", "保存失败 , 无法写入目录");
            return isSuccess;
        }
        String date = DateFormat.format("yyyy-MM-dd hh:mm:ss", new Date()).toString();
        // The name is OCLog, two spaces, the timestamp formatted as yyyy-MM-dd hh:mm:ss, two
        // spaces, then .log, so the timestamp's colons become part of the file name.
        File logFile = new File(savePath + LOG_NAME_HEAD + "  " + date + "  .log");
        try {
            // createNewFile returns false when the name already exists, so a second crash within
            // the same second is reported as a duplicate and not saved.
            if (logFile.createNewFile()) {
                FileWriter fileWriter = new FileWriter(logFile, true);
                PrintWriter printWriter = new PrintWriter(fileWriter);
                printWriter.println("Date:" + date + "\n");
                printWriter.println("Exception Class Name: ");
                printWriter.println(throwable.getStackTrace()[0].getClassName());
                printWriter.println("");
                printWriter.println("Exception Class Position: ");
                printWriter.println("Line number: " + throwable.getStackTrace()[0].getLineNumber());
                printWriter.println("");
                printWriter.println("Exception Cause: ");
                // Prints only the cause's string form, while the loop below writes the frames of
                // the top-level throwable itself.
                printWriter.println(throwable.getCause());
                printWriter.println("");
                printWriter.println("-----------------------------------\nException Message: \n");
                for (int i = 0; i < throwable.getStackTrace().length; i++)
                    printWriter.println(throwable.getStackTrace()[i]);
                // Both writers are flushed and closed here only on the success path.
                printWriter.flush();
                fileWriter.flush();
                printWriter.close();
                fileWriter.close();
                Log.w("异常处理--保存日志", "日志保存成功");
                isSuccess = true;
            } else {
                Log.e("异常处理--保存日志", "保存失败 , 存在相同名称的日志文件");
                return isSuccess;
            }
        } catch (IOException e) {
            Log.e("异常处理--保存日志", "保存失败 , 无法创建日志文件或写入流失败");
            return isSuccess;
        }
        return isSuccess;
    }

    /**
     * checkSelfPermission exists only from API 23, which is why callers invoke this only after the
     * SDK check in createLogs.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private boolean checkPermission() {
        return (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED);
    }
}
