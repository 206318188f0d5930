/*
 * Base class for the screen tests: it starts the local backend on port 80 before each test. After
 * each test it destroys every screen opened, drains the main looper and stops the backend. Helpers
 * open activities through Robolectric controllers recorded in a shared list, follow started
 * intents with next, feed taps, text and pull gestures, and poll with waitFor, because the backend
 * answers on other threads. Media is a content provider that photo registers so that pictures
 * written to external storage appear in the media store; its static paths list is cleared before
 * each test. login goes through the login screen and its SMS code step, and needs the tap guard
 * reset first.
 */
package syletra.sknewmedia;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import backend.BackendServer;
import syletra.sknewmedia.setting.SettingAct;
import syletra.sknewmedia.util.SPManagerUtil;

/** Runs each job against a fresh backend stand-in on 127.0.0.1:80. */
@RunWith(RobolectricTestRunner.class)
public abstract class JobTest {
    /**
     * The default phone that most tests log in with.
     */
    protected static final String PHONE = "13800138000";

    @Before
    public void startServer() throws Exception {
        BackendServer.start(80);
        // Static state lives on between tests in one JVM, so the tap guard and the pictures list
        // are reset here.
        resetTapGuard();
        Media.paths.clear();
    }

    /** LoginAct ignores a login tap within 1 s of the last one, kept in a static field that outlives each test's clock. */
    private static void resetTapGuard() throws Exception {
        // The field is a private static long, so it is set with a null receiver; 0 puts the next
        // tap well over 1 s after the "last" one.
        Field last = LoginAct.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        last.setLong(null, 0);
    }

    /** The screens a test opened, destroyed after it so that none of their countdowns runs on into the next test. */
    private static final List<ActivityController<?>> opened = new ArrayList<>();

    @After
    public void stopServer() throws Exception {
        // A test may destroy a screen itself, hence the isDestroyed check before destroying.
        for (ActivityController<?> c : opened) if (!c.get().isDestroyed()) c.destroy();
        opened.clear();
        // Answers still in flight would otherwise arrive during the next test's set-up: run the
        // main looper until it has stayed empty for 0.4 s.
        for (int i = 0, quiet = 0; i < 250 && quiet < 20; i++) {
            // quiet counts consecutive checks that found the looper idle, and any pending work
            // resets it to 0. Twenty quiet checks 20 ms apart make the 0.4 s; at most 250 rounds,
            // about 5 s, are tried.
            quiet = shadowOf(Looper.getMainLooper()).isIdle() ? quiet + 1 : 0;
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // The backend is stopped only after the drain, so answers already in flight are handled
        // first.
        BackendServer.stop();
    }

    /** The device's media store: the pictures a test put on external storage. */
    public static class Media extends ContentProvider {
        /**
         * Paths are stored oldest first; query hands them back newest first.
         */
        static final List<String> paths = new ArrayList<>();

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The cursor has exactly the columns the caller asked for.
            MatrixCursor c = new MatrixCursor(projection);
            // Thumbnail queries get an empty cursor; every other query lists every path, from the
            // last added back to the first.
            if (!uri.toString().contains("thumbnails")) for (int i = paths.size() - 1; i >= 0; i--) {
                Object[] row = new Object[projection.length];
                for (int k = 0; k < projection.length; k++) {
                    switch (projection[k]) {
                        // _data is the file path, and both bucket columns name one album. Any
                        // other column gets 1000 + index, e.g. 1001 for the second picture, which
                        // gives each row a distinct id.
                        case "_data": row[k] = paths.get(i); break;
                        case "bucket_id": case "bucket_display_name": row[k] = "Camera"; break;
                        default: row[k] = 1000 + i;
                    }
                }
                c.addRow(row);
            }
            return c;
        }

        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues v) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    /** Takes a photo: a real picture file on external storage, listed in the media store. */
    protected static String photo(String name, int color) throws Exception {
        // The provider is registered once per test, at the first picture, under the authority
        // media; paths is empty then because startServer clears it.
        if (Media.paths.isEmpty()) org.robolectric.Robolectric.setupContentProvider(Media.class, "media");
        File f = new File(Environment.getExternalStorageDirectory(), "DCIM/" + name);
        f.getParentFile().mkdirs();
        // A 64×48 bitmap filled with one colour is saved as a JPEG at quality 90, so the file
        // decodes as a real picture.
        Bitmap b = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        try (FileOutputStream o = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.JPEG, 90, o);
        }
        Media.paths.add(f.getAbsolutePath());
        return f.getAbsolutePath();
    }

    /** Ticks the pictures at these positions in the image picker the screen opened, and hands them back. */
    protected static void pick(Activity from, int... positions) throws Exception {
        // The picker is the activity that from started last.
        Activity picker = next(from);
        // The picker's layout is found by position: its root's child 1 is the list, and child 0 is
        // the button that hands the choice back.
        ViewGroup root = (ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        ListView lv = (ListView) root.getChildAt(1);
        // populateItems lays out the rows so that getChildAt(p) is the row for position p; this
        // holds only while the list starts at position 0.
        shadowOf(lv).populateItems();
        for (int p : positions) lv.performItemClick(lv.getChildAt(p), p, p);
        root.getChildAt(0).performClick();
        // Robolectric does not return results by itself, so the picker's result code and intent
        // are passed to from's result handler here.
        shadowOf(from).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    /** Runs the main looper until the condition holds: the server's answers come from other threads. */
    protected static void waitFor(BooleanSupplier done) {
        // Up to 600 rounds of 20 ms, about 12 s of sleep; each round first runs any work posted to
        // the main thread.
        for (int i = 0; i < 600 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        // The condition is checked once more after the loop, so a timeout fails with a message
        // instead of returning quietly.
        assertTrue("timed out", done.getAsBoolean());
    }

    protected static <T extends Activity> T open(Class<T> c) {
        return open(c, new Intent());
    }

    protected static <T extends Activity> T open(Class<T> c, Intent intent) {
        // setup takes the screen through create, start and resume and makes it visible. The
        // controller is kept so that stopServer can destroy the screen.
        ActivityController<T> controller = Robolectric.buildActivity(c, intent).setup();
        opened.add(controller);
        return controller.get();
    }

    /** Opens the screen that the given one started last, as Android would. */
    protected static Activity next(Activity from) throws Exception {
        // getNextStartedActivity removes the intent from the queue, so each started screen is
        // opened once. The class comes from the intent's component, and the same intent is passed
        // on so that the screen sees its extras.
        Intent i = shadowOf(from).getNextStartedActivity();
        return open(Class.forName(i.getComponent().getClassName()).asSubclass(Activity.class), i);
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    protected static void type(Activity a, int id, String s) {
        ((TextView) a.findViewById(id)).setText(s);
    }

    /** Asks the server stand-in directly (to set up or read what it holds): a GET, or a form POST. */
    protected static String fetch(String url, String form) throws Exception {
        // setDoOutput turns the request into a POST with the form as its body; without a form it
        // stays a GET. An error status makes getInputStream throw, which fails the test.
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        if (form != null) {
            c.setDoOutput(true);
            c.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** The view under root showing this text (null if none). */
    protected static View find(View root, String text) {
        // Matches exact text, depth first, so the first match in child order wins.
        if (root instanceof TextView && ((TextView) root).getText().toString().equals(text)) {
            return root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View f = find(((ViewGroup) root).getChildAt(i), text);
            if (f != null) {
                return f;
            }
        }
        return null;
    }

    protected static int count(Activity a, int listId) {
        ListAdapter ad = ((ListView) a.findViewById(listId)).getAdapter();
        // Returns -1 for a list with no adapter yet, so a wait for 0 rows means an adapter is set
        // and empty.
        return ad == null ? -1 : ad.getCount();
    }

    /** Drags a finger up over the list's end (or down over its top) past the pull bar, and waits out the list's 1 s delay. */
    protected static void pull(Activity a, boolean up) {
        ViewGroup v = a.findViewById(R.id.pulltorefresh);
        for (int i = 0; i < v.getChildCount(); i++) {
            if (v.getChildAt(i) instanceof ListView) {
                ListView lv = (ListView) v.getChildAt(i);
                // Moves the list to its last row (up) or its first row (down), so the drag starts
                // at that end.
                lv.setSelection(up ? lv.getCount() - 1 : 0);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        long t = SystemClock.uptimeMillis();
        // Up: the finger goes down at y=400, moves to 300 and then 0, and lifts at 0, a 400 px
        // drag upward; down is the mirror, 0 to 400. Events are 50 ms apart at x=100.
        int[] ys = up ? new int[]{400, 300, 0, 0} : new int[]{0, 100, 400, 400};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < 4; i++) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50 * i, actions[i], 100, ys[i], 0));
        }
        // Eleven steps of 100 ms move the clock on 1.1 s, past the list's 1 s delay, and run its
        // callbacks.
        for (int i = 0; i < 11; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    protected static void click(Activity a, int id) {
        View v = a.findViewById(id);
        // Fails the test when the view has no click listener.
        assertTrue(v.performClick());
    }

    /** Logs in (again, too) through the login screen with the SMS code the server sent, and returns the home screen's intent target. */
    protected static Activity login(String phone) throws Exception {
        // Resetting the guard keeps this login from being swallowed when login runs twice within a
        // second.
        resetTapGuard();
        LoginAct login = open(LoginAct.class);
        type(login, R.id.etPhone, phone);
        click(login, R.id.btncode);
        // The code exists only after the server has received the code request.
        waitFor(() -> BackendServer.smsCode(phone) != null);
        type(login, R.id.etpwd, BackendServer.smsCode(phone));
        click(login, R.id.btnLogin);
        // Waits until the saved user's session equals the server's session for this phone, which
        // shows that the login answer was handled. The screen returned is the login screen itself.
        waitFor(() -> SPManagerUtil.getUser(login).getSessionId().equals(BackendServer.sessionId(phone)));
        return login;
    }
}
