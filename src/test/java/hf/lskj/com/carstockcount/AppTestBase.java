/*
 * The helpers drive the real screens the way a user would. They write import files to the root of
 * external storage, log in through LoginActivity and build the MainActivity it starts, and find a
 * pager page's root view or a screen opened from the me page. They also build sample cars, read
 * the latest toast, and pump the main looper until work done on other threads shows up.
 */
package hf.lskj.com.carstockcount;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;

import hf.lskj.com.carstockcount.activity.LoginActivity;
import hf.lskj.com.carstockcount.activity.MainActivity;
import hf.lskj.com.carstockcount.db.CarInfo;
import hf.lskj.com.carstockcount.db.DaoSession;
import hf.lskj.com.carstockcount.db.MyDao;
import hf.lskj.com.carstockcount.fragment.MeFragment;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Starts every test on a mounted external storage with the storage permission granted, and resets
 * the app's statics that outlive one test's application (MyDao's DAOs, EventBus' subscribers).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected MyApplication app;

    @Before
    public void setUpApp() throws Exception {
        // The application is fetched for each test, so the DAOs are taken from this test's own
        // session.
        app = MyApplication.getInstances();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        DaoSession session = app.getDaoSession();
        // The names must match MyDao's private static fields exactly; renaming them there makes
        // every test fail here with NoSuchFieldException.
        setStatic(MyDao.class, "mRecordDao", session.getRecordDao());
        setStatic(MyDao.class, "mCarInfoDao", session.getCarInfoDao());
        // With defaultInstance null, the next EventBus.getDefault() builds a new bus with no
        // subscribers.
        setStatic(EventBus.class, "defaultInstance", null);
    }

    private static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        // Needed because the fields are private. The null target works only because the fields are
        // static.
        field.setAccessible(true);
        field.set(null, value);
    }

    protected static File writeExternal(String name, String content) throws IOException {
        // Files go straight into the storage root, where the init and import code looks them up by
        // these names.
        File file = new File(Environment.getExternalStorageDirectory(), name);
        try (FileWriter writer = new FileWriter(file)) {
            writer.write(content);
        }
        return file;
    }

    /**
     * Two users: zhang has a store name and li has none. The me page tests use this to check the
     * cars title with and without the store prefix.
     */
    protected static final String USERS = "[{\"loginId\":\"zhang\",\"password\":\"123\",\"realName\":\"张三\","
            + "\"role\":\"盘点员\",\"storeName\":\"一号库\"},"
            + "{\"loginId\":\"li\",\"password\":\"456\",\"realName\":\"李四\",\"role\":\"管理员\"}]";

    /**
     * Sets the text directly, without key events.
     */
    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** From the launcher: initialises the users, logs in as zhang and opens the main screen. */
    protected ActivityController<MainActivity> loginAndOpenMain() throws IOException {
        // The init button imports this file into the user table, which login needs.
        writeExternal("用户数据", USERS);
        Robolectric.setupActivity(LoginActivity.class).findViewById(R.id.bt_init).performClick();
        return login("zhang", "123");
    }

    /** From the launcher: logs in and opens the main screen. */
    protected ActivityController<MainActivity> login(String name, String password) {
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        type(login, R.id.et_uid, name);
        type(login, R.id.et_password, password);
        login.findViewById(R.id.bt_login).performClick();
        // Robolectric records the started intent but does not launch it, so the intent is replayed
        // to build the main screen.
        Intent next = shadowOf(login).getNextStartedActivity();
        // setup runs create, start, resume and visible, so the pages are attached by the time it
        // returns.
        return Robolectric.buildActivity(MainActivity.class, next).setup();
    }

    /** The root view of the main screen's page that is of the given class. */
    protected static View page(MainActivity main, Class<?> type) {
        // Searches the fragments the manager has added. All three pages are there because the
        // pager keeps every page.
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return fragment.getView();
            }
        }
        throw new AssertionError(type.getSimpleName() + " is not a page");
    }

    /** Opens a screen from the me page's row, as a user taps it. */
    protected static <T extends Activity> T openFromMe(MainActivity main, int row, Class<T> type) {
        main.findViewById(R.id.bt_page_me).performClick();
        page(main, MeFragment.class).findViewById(row).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        // Fails here, before building the screen, if the row starts a different screen.
        assertEquals(type.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(type, next).setup().get();
    }

    protected static CarInfo car(String vin, String rfid) {
        // A car in store S1 with status 在库. Tests change only the fields they need, such as
        // status, tag or count time.
        CarInfo car = new CarInfo(vin);
        car.setRfid(rfid);
        car.setType("轿车");
        car.setColor("白");
        car.setStatus("在库");
        car.setStoreId("S1");
        return car;
    }

    protected static String lastToast() {
        // Toasts posted to the main looper appear only after it has run, so it is idled before
        // reading.
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowToast.getTextOfLatestToast();
    }

    /** Runs the main looper until the condition holds, for work handed on through other threads. */
    protected static void idleUntil(Callable<Boolean> condition) throws Exception {
        // Runs at most 500 rounds of about 10 ms each, roughly five seconds. On timeout it returns
        // quietly and leaves the caller's assertion to fail.
        for (int i = 0; i < 500 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}
