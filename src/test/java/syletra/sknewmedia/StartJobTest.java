/*
 * Starts the app from its launcher intent and checks where the opening screen leads. Without a
 * user it goes to the login screen, and after login to the settings home. It navigates only once
 * even when the opening screen is sent to the background or closed at once.
 */
package syletra.sknewmedia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import syletra.sknewmedia.setting.SettingAct;

public class StartJobTest extends JobTest {

    private Activity launch() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Activity splash = open(SplashAct.class, app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        // Real time passes before the looper idles, so the splash's pending navigation is due when
        // it runs.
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

    @Test
    public void leavingTheStartScreenCancelsItsNavigation() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Intent i = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        ActivityController<SplashAct> left = Robolectric.buildActivity(SplashAct.class, i).setup();
        left.pause().stop().restart().resume(); // home, and back to the app
        Robolectric.buildActivity(SplashAct.class, i).setup().pause().stop().destroy(); // back at once
        Thread.sleep(2200);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(LoginAct.class, next(left.get()).getClass());
        // No second start may remain: the restarted splash navigated once and the destroyed one
        // not at all.
        assertNull(shadowOf(left.get()).getNextStartedActivity());
    }
}
