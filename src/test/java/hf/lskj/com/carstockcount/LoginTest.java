package hf.lskj.com.carstockcount;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import hf.lskj.com.carstockcount.activity.LoginActivity;
import hf.lskj.com.carstockcount.activity.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class LoginTest extends AppTestBase {

    @Test
    public void startShowsLoginScreen() {
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        assertTrue(login.findViewById(R.id.bt_login).isShown());
    }

    @Test
    public void loginOpensMain() throws Exception {
        MainActivity main = loginAndOpenMain().get();
        assertEquals("zhang", MyApplication.currentUser.getLoginId());
    }
}
