package syletra.sknewmedia;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import syletra.sknewmedia.setting.SettingAct;

public class StartJobTest extends JobTest {

    private Activity launch() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Activity splash = open(SplashAct.class, app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        Thread.sleep(2200);
        shadowOf(Looper.getMainLooper()).idle();
        return next(splash);
    }

    @Test
    public void startOpensLoginWithoutUserAndHomeAfterLogin() throws Exception {
        assertEquals(LoginAct.class, launch().getClass());
        login(PHONE);
        assertEquals(SettingAct.class, launch().getClass());
    }
}
