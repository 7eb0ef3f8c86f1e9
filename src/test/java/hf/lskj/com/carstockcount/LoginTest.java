/*
 * Exercises the login screen reached from the launcher intent. It covers opening the database;
 * initializing users from a file on external storage once the storage permission is granted; and
 * reporting empty, malformed, missing and unreadable files. It also checks the login fields and
 * credentials, and that only the logged-in user is marked current. The last test shows that the
 * default uncaught exception handler writes a log to external storage and closes the reader.
 */
package hf.lskj.com.carstockcount;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import hf.lskj.com.carstockcount.activity.LoginActivity;
import hf.lskj.com.carstockcount.activity.MainActivity;
import hf.lskj.com.carstockcount.db.User;
import hf.lskj.com.carstockcount.db.UserDao;
import hf.lskj.com.carstockcount.utils.UHF.UHFClient;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;

public class LoginTest extends AppTestBase {

    private LoginActivity launch() {
        // Checks that the manifest makes LoginActivity the launcher before that intent is used.
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(LoginActivity.class.getName(), launcher.getComponent().getClassName());
        return Robolectric.buildActivity(LoginActivity.class, launcher).setup().get();
    }

    @Test
    public void startOpensDatabaseAndShowsLogin() {
        LoginActivity login = launch();
        assertTrue(app.getDb().isOpen());
        // The file name of the database the app opens.
        assertTrue(app.getDb().getPath().endsWith("dbStockCount"));
        assertTrue(login.findViewById(R.id.bt_login).isShown());
        assertTrue(login.findViewById(R.id.bt_init).isShown());
    }

    @Test
    public void initAsksPermissionThenReplacesUsers() throws Exception {
        UserDao users = app.getDaoSession().getUserDao();
        // A stale user that a successful init must delete.
        users.insert(new User("old", "x", "旧", "", "", false));
        writeExternal("用户数据", USERS);
        // With the permission denied, init only asks for it and imports nothing yet.
        shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        LoginActivity login = launch();
        login.findViewById(R.id.bt_init).performClick();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(login).getLastRequestedPermission().requestedPermissions[0]);
        // Still only the stale user, since nothing is imported before the grant.
        assertEquals(1, users.count());

        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Replays the result the system would deliver; the import then runs.
        login.onRequestPermissionsResult(1, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals("初始化成功", lastToast());
        assertEquals(2, users.count());
        // Init replaces the table: old is gone and both users from the file are present.
        assertNull(users.load("old"));
        assertEquals("张三", users.load("zhang").getRealName());
    }

    @Test
    public void initReportsBadFiles() throws Exception {
        LoginActivity login = launch();
        // An empty array parses but holds no users, and it gets the generic failure toast.
        File file = writeExternal("用户数据", "[]");
        login.findViewById(R.id.bt_init).performClick();
        assertEquals("初始化失败!", lastToast());
        // Truncated JSON gets the format message instead.
        writeExternal("用户数据", "{\"loginId\":");
        login.findViewById(R.id.bt_init).performClick();
        assertEquals("导入失败,数据格式不正确", lastToast());
        file.delete();
        login.findViewById(R.id.bt_init).performClick();
        assertTrue(lastToast().startsWith("初始化失败,请检查是否有初始化文件"));
        // With storage removed, the card message is shown.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        login.findViewById(R.id.bt_init).performClick();
        assertEquals("初始化失败,无法读取SD卡!", lastToast());
        // None of these attempts added a user.
        assertEquals(0, app.getDaoSession().getUserDao().count());
    }

    @Test
    public void loginChecksFieldsUsersAndPassword() throws Exception {
        LoginActivity login = launch();
        EditText name = login.findViewById(R.id.et_uid);
        EditText password = login.findViewById(R.id.et_password);
        // Empty fields are flagged on the EditText itself, name first and then password, without a
        // toast.
        login.findViewById(R.id.bt_login).performClick();
        assertEquals("请输入登录名", name.getError().toString());
        name.setText("zhang");
        login.findViewById(R.id.bt_login).performClick();
        assertEquals("请输入密码", password.getError().toString());
        password.setText("999");
        login.findViewById(R.id.bt_login).performClick();
        // With an empty user table, the init prompt comes before the account or password is
        // checked.
        assertEquals("请先初始化数据", lastToast());

        writeExternal("用户数据", USERS);
        login.findViewById(R.id.bt_init).performClick();
        name.setText("wang");
        login.findViewById(R.id.bt_login).performClick();
        assertEquals("此账号不存在", lastToast());
        name.setText("zhang");
        login.findViewById(R.id.bt_login).performClick();
        assertEquals("密码不正确", lastToast());
        // Neither failed login started a screen.
        assertNull(shadowOf(login).getNextStartedActivity());

        password.setText("123");
        // The keyboard's go action logs in just like the button.
        password.onEditorAction(EditorInfo.IME_ACTION_GO);
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertTrue(login.isFinishing());
        // Login sets the static currentUser and stores the current flag in the table, with li's
        // flag left false.
        assertEquals("zhang", MyApplication.currentUser.getLoginId());
        assertTrue(app.getDaoSession().getUserDao().load("zhang").getCurrent());
        assertFalse(app.getDaoSession().getUserDao().load("li").getCurrent());

        // a hardware Enter sends a key-down and a key-up: one login
        login = launch();
        type(login, R.id.et_uid, "zhang");
        type(login, R.id.et_password, "123");
        // Looked up again because this is a new LoginActivity.
        password = login.findViewById(R.id.et_password);
        password.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        password.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void crashWritesLogAndClosesReader() throws Exception {
        // Opens the reader so the handler has a reader to close.
        UHFClient.getInstance();
        // Calls the installed handler directly, so the test thread does not die.
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(),
                new IllegalStateException("boom"));
        // Logs go into a log folder on external storage; this single crash leaves exactly one
        // file.
        File[] logs = new File(Environment.getExternalStorageDirectory(), "log").listFiles();
        assertEquals(1, logs.length);
        assertTrue(logs[0].getName().startsWith("OCLog") && logs[0].getName().endsWith(".log"));
        String log = new String(Files.readAllBytes(logs[0].toPath()), StandardCharsets.UTF_8);
        // The stack trace names this test class because the exception was created here.
        assertTrue(log.contains(LoginTest.class.getName()));
        // The handler closed the reader, which clears mUHF.
        assertNull(UHFClient.mUHF);
    }
}
