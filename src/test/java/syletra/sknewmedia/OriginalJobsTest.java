package syletra.sknewmedia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import backend.BackendServer;
import syletra.sknewmedia.artical.ArticalDetailAct;
import syletra.sknewmedia.original.OriginalListAct;

public class OriginalJobsTest extends JobTest {

    /** Asks the server stand-in directly (to set up or read what it holds). */
    private static JSONObject server(String path, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1/newmedia/mobile/" + path).openConnection();
        if (form != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream o = c.getOutputStream()) {
                o.write(form.getBytes(StandardCharsets.UTF_8));
            }
        }
        try (InputStream in = c.getInputStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    private static JSONArray myOriginals() throws Exception {
        return server("original/list.action?page=1&rows=50&sessionid=" + BackendServer.sessionId(PHONE), null).getJSONArray("rows");
    }

    private static void addOriginal(String title) throws Exception {
        server("original/submit.action", "sessionid=" + BackendServer.sessionId(PHONE) + "&cmpyid=2&originaltiltle="
                + URLEncoder.encode(title, "UTF-8") + "&content=" + URLEncoder.encode("<p>正文</p>", "UTF-8"));
    }

    private static void idle(long ms) {
        ShadowLooper.idleMainLooper(ms, java.util.concurrent.TimeUnit.MILLISECONDS);
    }

    /** A finger drag on the view by dy pixels (down when positive). */
    private static void drag(View v, float dy) {
        long t = SystemClock.uptimeMillis();
        float y = dy > 0 ? 20 : v.getHeight() - 20;
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 50, y + dy / 3, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 50, y + dy, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 50, y + dy, 0));
        idle(1100);
    }

    private static View row(ListView lv, int position) {
        lv.setSelection(position);
        shadowOf(lv).populateItems();
        return lv.getChildAt(position - lv.getFirstVisiblePosition());
    }

    private static String rowText(ListView lv, int position, int id) {
        return ((TextView) row(lv, position).findViewById(id)).getText().toString();
    }

    private static View findText(View v, String s) {
        if (v instanceof TextView && s.equals(((TextView) v).getText().toString())) return v;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            View f = findText(((ViewGroup) v).getChildAt(i), s);
            if (f != null) return f;
        }
        return null;
    }

    private static void clickInDialog(String s) {
        Dialog d = ShadowDialog.getLatestDialog();
        View v = findText(d.getWindow().getDecorView(), s);
        assertNotNull(s, v);
        v.performClick();
        idle(10);
    }

    @Test
    public void myOriginalsPagedWithMonthsDeleteShareAndCopyLink() throws Exception {
        login(PHONE);
        for (int i = 1; i <= 11; i++) addOriginal("原创随笔" + i);
        OriginalListAct act = open(OriginalListAct.class);
        ListView lv = act.findViewById(R.id.lv);
        idle(2600);
        waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 10);
        assertEquals("原创随笔1", rowText(lv, 0, R.id.txttitle));
        assertEquals("绿源食品有限公司", rowText(lv, 0, R.id.txtcompany));
        assertEquals(View.VISIBLE, row(lv, 0).findViewById(R.id.fl_city).getVisibility());
        assertEquals(View.GONE, row(lv, 1).findViewById(R.id.fl_city).getVisibility());

        drag(act.findViewById(R.id.pulltorefresh), -600);
        waitFor(() -> lv.getAdapter().getCount() == 12);
        assertEquals("我的第一篇原创", rowText(lv, 11, R.id.txttitle));
        assertEquals("2016年3月", rowText(lv, 11, R.id.txt_item_title));
        assertEquals(View.VISIBLE, row(lv, 11).findViewById(R.id.fl_city).getVisibility());

        row(lv, 11).findViewById(R.id.txtlink).performClick();
        assertEquals("链接复制成功！", toast());
        ClipboardManager cm = (ClipboardManager) act.getSystemService(Context.CLIPBOARD_SERVICE);
        assertTrue(cm.getPrimaryClip().getItemAt(0).getText().toString().startsWith("http://"));

        row(lv, 11).findViewById(R.id.txtshare).performClick();
        clickInDialog("微信朋友圈");
        idle(10);
        waitFor(() -> {
            try {
                return myOriginals().getJSONObject(11).getInt("forwardTotal") == 1;
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });

        lv.performItemClick(row(lv, 11), 11, 11);
        Intent detail = shadowOf(act).getNextStartedActivity();
        assertEquals(ArticalDetailAct.class.getName(), detail.getComponent().getClassName());

        lv.getOnItemLongClickListener().onItemLongClick(lv, row(lv, 11), 11, 11);
        clickInDialog("确定");
        waitFor(() -> "删除成功!".equals(toast()));
        assertEquals(11, myOriginals().length());
    }
}
