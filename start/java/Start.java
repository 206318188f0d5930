/*
 * Runs outside the test suite. main starts the server on port 80 and hands this class to
 * JUnitCore, so the Robolectric runner builds the Android environment; it then prints any failure
 * traces and exits with 0 or 1. The single test launches the launcher activity, waits for its
 * navigation and launches whatever that activity started. It then prints that screen's name and
 * its visible texts from the top down.
 */
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Starts the backend stand-in and the app as Android does, and prints the screen it reaches. */
@RunWith(RobolectricTestRunner.class)
public class Start {
    public static void main(String[] args) {
        backend.BackendServer.start(80);
        Result r = JUnitCore.runClasses(Start.class);
        r.getFailures().forEach(f -> System.out.println(f.getTrace()));
        backend.BackendServer.stop();
        System.exit(r.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Activity a = launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        Thread.sleep(2500);
        shadowOf(Looper.getMainLooper()).idle();
        // The splash only records the intent it started, so the next screen is built here from
        // that intent.
        Activity next = launch(shadowOf(a).getNextStartedActivity());
        System.out.println("== " + next.getClass().getSimpleName());
        print(next.getWindow().getDecorView());
    }

    static Activity launch(Intent i) throws Exception {
        // Resolves the intent to its activity class through the package manager, which also works
        // for the implicit launcher intent.
        Class<? extends Activity> c = Class.forName(
                i.resolveActivityInfo(RuntimeEnvironment.getApplication().getPackageManager(), 0).name)
                .asSubclass(Activity.class);
        System.out.println("-> " + c.getName());
        // setup takes the activity through create, start and resume, so its views exist before
        // they are printed.
        return Robolectric.buildActivity(c, i).setup().get();
    }

    static void print(View v) {
        // Returning early also skips every child of an invisible or gone group.
        if (v.getVisibility() != View.VISIBLE) return;
        // An empty EditText prints its hint, so blank input fields still show what they are for.
        CharSequence t = v instanceof EditText && ((EditText) v).length() == 0 ? ((EditText) v).getHint()
                : v instanceof TextView ? ((TextView) v).getText() : null;
        if (t != null && t.length() > 0) System.out.println(t);
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) print(((ViewGroup) v).getChildAt(i));
    }
}
