/*
 * Drives the screens for writing, publishing and listing the user's own articles. These cover the
 * article list (paging, month headers, share, copy link and delete), the publish screen (editor,
 * picture picker, company, tag and position choosers) and the photo grid. Tests set up state
 * either through the login screen or by posting straight to the backend (signIn, addOriginal), and
 * read results back with myOriginals. Screens pass data to one another through activity results
 * delivered by hand, through PublishOriginalAct's static fields, and through EventBus;
 * freshProcess resets the fields and drops the bus instance before each test. Waiting is done with
 * waitFor, or by moving the main looper on a fixed time with idle.
 */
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
import android.graphics.Color;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.net.URLEncoder;
import java.util.ArrayList;

import backend.BackendServer;
import syletra.sknewmedia.artical.ArticalDetailAct;
import syletra.sknewmedia.original.OriginalListAct;
import syletra.sknewmedia.original.PublishOriginalAct;
import syletra.sknewmedia.original.RichHtmlEditorAct;
import syletra.sknewmedia.richeditor.RichEditor;

public class OriginalJobsTest extends JobTest {

    /** A fresh app process: no subscribers left by earlier tests' screens, no static screen state. */
    @org.junit.Before
    public void freshProcess() throws Exception {
        // Reflection sets the private static field to null, so the next lookup of the default bus
        // creates a new one.
        java.lang.reflect.Field f = de.greenrobot.event.EventBus.class.getDeclaredField("defaultInstance");
        f.setAccessible(true);
        f.set(null, null);
        // These statics hold the publish screen's chosen tags, picture paths and body; each test
        // starts with them empty.
        PublishOriginalAct.selectedTags = new ArrayList<>();
        PublishOriginalAct.srcPath = new ArrayList<>();
        PublishOriginalAct.html = "";
    }

    /** Asks the server stand-in directly (to set up or read what it holds). */
    private static JSONObject server(String path, String form) throws Exception {
        // The answer must parse as a JSON object, or JSONObject throws and the test fails.
        return new JSONObject(fetch("http://127.0.0.1/newmedia/mobile/" + path, form));
    }

    private static JSONArray myOriginals() throws Exception {
        // Fifty rows on page 1 cover every article these tests make (at most 25), so the indexes
        // match the list screen's order.
        return server("original/list.action?page=1&rows=50&sessionid=" + BackendServer.sessionId(PHONE), null).getJSONArray("rows");
    }

    private static void addOriginal(String title) throws Exception {
        // Company id 2, with one fixed paragraph as the body; the title and body are URL-encoded
        // as form values.
        server("original/submit.action", "sessionid=" + BackendServer.sessionId(PHONE) + "&cmpyid=2&originaltiltle="
                + URLEncoder.encode(title, "UTF-8") + "&content=" + URLEncoder.encode("<p>正文</p>", "UTF-8"));
    }

    /** The editor page reports what the user typed. */
    private static void typeInEditor(Activity a, String html) throws Exception {
        RichEditor editor = a.findViewById(R.id.editor);
        // The editor's page calls the Java object registered under this name. The test calls its
        // onChange with the html itself, as the page would.
        Object bridge = shadowOf(editor).getJavascriptInterface("RichEditorBridge");
        java.lang.reflect.Method m = bridge.getClass().getMethod("onChange", String.class);
        m.setAccessible(true);
        m.invoke(bridge, html);
        // Ten ms of looper time lets the screen handle the change.
        idle(10);
    }

    /** Picks the pictures at these positions in the image picker the editor opens, and hands them back. */
    private static void pickPictures(Activity rhe, int... positions) throws Exception {
        click(rhe, R.id.picadd);
        idle(10);
        // The gallery item opens the picker that pick then handles.
        assertTrue(rhe.findViewById(R.id.id_index_gallery_item_text).performClick());
        pick(rhe, positions);
        idle(10);
    }

    /** Opens the chooser the publish screen started, picks, and hands back as Android would. */
    /** Ticks the tags at these positions in the tag chooser and hands them back. */
    private static void pickTags(Activity poa, int... positions) throws Exception {
        Activity tags = chooser(poa, R.id.rltag);
        android.widget.GridView grid = tags.findViewById(R.id.noScrollgridview);
        // The tag grid fills only after its load answer arrives.
        waitFor(() -> grid.getAdapter() != null);
        shadowOf(grid).populateItems();
        // Each cell's rlbg takes the tap. No result is handed back by hand here; the publish
        // screen shows the tags without one.
        for (int p : positions) grid.getChildAt(p).findViewById(R.id.rlbg).performClick();
        click(tags, R.id.ivcomplete);
    }

    private static Activity chooser(Activity poa, int id) throws Exception {
        click(poa, id);
        return next(poa);
    }

    /** Signs in with the password (the setup for screens that need a session; login() sends an SMS). */
    private static void signIn(String phone, String pwd) throws Exception {
        // Posting phone and password to the login action makes a new session on the server. Its id
        // is saved as the app's user, so screens send it without the login screen being opened.
        JSONObject r = server("user/login.action", "phone=" + phone + "&password=" + pwd).getJSONObject("rows");
        syletra.sknewmedia.bean.UserBean u = new syletra.sknewmedia.bean.UserBean();
        u.setPhone(phone);
        u.setSessionId(r.getString("sessionId"));
        syletra.sknewmedia.util.SPManagerUtil.saveUser(RuntimeEnvironment.getApplication(), u);
    }

    private static void idle(long ms) {
        // Runs the main-looper tasks due within ms, moving its clock on by that much.
        ShadowLooper.idleMainLooper(ms, java.util.concurrent.TimeUnit.MILLISECONDS);
    }


    /** The photo grid's saved copies: each worker thread adds its path once the file is written. */
    private static int saved(Activity grid) {
        try {
            // Reads the grid screen's private srcPath list by reflection.
            java.lang.reflect.Field f = grid.getClass().getDeclaredField("srcPath");
            f.setAccessible(true);
            return ((java.util.List<?>) f.get(grid)).size();
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    private static View row(ListView lv, int position) {
        // setSelection brings the position on screen and populateItems lays it out. The child
        // index is the position less the first visible one, e.g. position 24 with 20 first visible
        // is child 4.
        lv.setSelection(position);
        shadowOf(lv).populateItems();
        return lv.getChildAt(position - lv.getFirstVisiblePosition());
    }

    private static String rowText(ListView lv, int position, int id) {
        return text(row(lv, position), id);
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }


    private static void clickInDialog(String s) {
        // Only the most recent dialog is searched; the text is the assertion message, so a miss
        // names it.
        Dialog d = ShadowDialog.getLatestDialog();
        View v = find(d.getWindow().getDecorView(), s);
        assertNotNull(s, v);
        v.performClick();
        idle(10);
    }

    @Test
    public void myOriginalsPagedWithMonthsDeleteShareAndCopyLink() throws Exception {
        login(PHONE);
        // Twenty-four added to the one article the server already lists: 25 in all, newest first.
        for (int i = 1; i <= 24; i++) addOriginal("原创随笔" + i);
        OriginalListAct act = open(OriginalListAct.class);
        ListView lv = act.findViewById(R.id.lv);
        // Runs 2.6 s of looper time before the first page is awaited.
        idle(2600);
        waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 10);
        assertEquals("原创随笔24", rowText(lv, 0, R.id.txttitle));
        assertEquals("绿源食品有限公司", rowText(lv, 0, R.id.txtcompany));
        // The month header shows on the first row and is hidden on the second, which falls in the
        // same month.
        assertEquals(View.VISIBLE, row(lv, 0).findViewById(R.id.fl_city).getVisibility());
        assertEquals(View.GONE, row(lv, 1).findViewById(R.id.fl_city).getVisibility());
        // A 480 px wide row leaves room for the title and 分享 beside the date.
        View drawn = lv.getAdapter().getView(0, null, lv);
        drawn.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        drawn.layout(0, 0, 480, drawn.getMeasuredHeight());
        assertTrue(drawn.findViewById(R.id.txttitle).getWidth() > 0);
        assertTrue(drawn.findViewById(R.id.txtshare).getWidth() > 0);

        // Pages of ten: 10 after the first load, then 20, then 25. A fourth pull finds no more and
        // toasts at once.
        pull(act, true);
        waitFor(() -> lv.getAdapter().getCount() == 20);
        pull(act, true);
        waitFor(() -> lv.getAdapter().getCount() == 25);
        assertEquals("我的第一篇原创", rowText(lv, 24, R.id.txttitle));
        assertEquals("2016年3月", rowText(lv, 24, R.id.txt_item_title));
        assertEquals(View.VISIBLE, row(lv, 24).findViewById(R.id.fl_city).getVisibility());
        pull(act, true);
        assertEquals("数据已全部加载", toast());

        // Row 24 is the article that was listed before the 24 added ones.
        row(lv, 24).findViewById(R.id.txtlink).performClick();
        assertEquals("链接复制成功！", toast());
        ClipboardManager cm = (ClipboardManager) act.getSystemService(Context.CLIPBOARD_SERVICE);
        assertTrue(cm.getPrimaryClip().getItemAt(0).getText().toString().startsWith("http://"));

        row(lv, 24).findViewById(R.id.txtshare).performClick();
        // Sharing to the chosen target adds one forward to that article on the server.
        clickInDialog("微信朋友圈");
        idle(10);
        waitFor(() -> {
            try {
                return myOriginals().getJSONObject(24).getInt("forwardTotal") == 1;
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });

        lv.performItemClick(row(lv, 24), 24, 24);
        // The click only starts the detail screen; the intent is checked but not opened.
        Intent detail = shadowOf(act).getNextStartedActivity();
        assertEquals(ArticalDetailAct.class.getName(), detail.getComponent().getClassName());

        // A delete after paging shows the server's originals again from page 1.
        lv.getOnItemLongClickListener().onItemLongClick(lv, row(lv, 24), 24, 24);
        // Confirming the long-press dialog deletes on the server, which leaves 24, and the list
        // goes back to its first ten rows.
        clickInDialog("确定");
        waitFor(() -> "删除成功!".equals(toast()));
        assertEquals(24, myOriginals().length());
        waitFor(() -> lv.getAdapter().getCount() == 10);
        assertEquals("原创随笔24", rowText(lv, 0, R.id.txttitle));
    }

    @Test
    public void publishOriginalWithPicturesCompanyAndTags() throws Exception {
        login(PHONE);
        // Two pictures; the media store lists the later one first.
        photo("公园.jpg", Color.GREEN);
        photo("湖边.jpg", Color.BLUE);
        PublishOriginalAct poa = open(PublishOriginalAct.class);
        type(poa, R.id.edttitle, "周末公园游记");

        // The editor opens from the write row. After its body is typed and pictures are added, its
        // complete button hands the text back with the tags stripped.
        Activity rhe = chooser(poa, R.id.rlwrite);
        typeInEditor(rhe, "<p>今天去了公园 天气很好</p>");
        pickPictures(rhe, 0, 1);
        click(rhe, R.id.ivcomplete);
        assertEquals("今天去了公园 天气很好", text(poa, R.id.txtcontent));

        Activity cmp = chooser(poa, R.id.rlcompany);
        ListView cl = cmp.findViewById(R.id.lv);
        waitFor(() -> cl.getAdapter().getCount() == 4);
        // Row 1 of the four companies.
        cl.performItemClick(row(cl, 1), 1, 1);
        click(cmp, R.id.ivcomplete);
        assertEquals("绿源食品有限公司", text(poa, R.id.txtcompany));

        pickTags(poa, 0, 2);
        assertEquals("科技 美食", text(poa, R.id.txttag));

        click(poa, R.id.txt_publish);
        // Publishing ends in a success dialog, and its cancel button opens the list screen.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "发布成功!") != null);
        clickInDialog("取消");
        assertEquals(OriginalListAct.class, next(poa).getClass());
        JSONObject o = myOriginals().getJSONObject(0);
        assertEquals("周末公园游记", o.getString("mediaTiltle"));
        assertEquals("绿源食品有限公司", o.getString("cmpyName"));
        String content = o.getString("content");
        assertTrue(content, content.contains("今天去了公园 天气很好"));
        // Splitting on the uploaded-picture prefix gives one more piece than there are matches, so
        // 3 pieces means both pictures were uploaded and their src values rewritten.
        assertEquals(content, 2, content.split("src=\"http://fm.publisher.example/newmedia/app/pic/p").length - 1);
        assertTrue(o.getString("picUrl").startsWith("http://fm.publisher.example/newmedia/app/pic/p"));
    }

    @Test
    public void editorStylesTextAndInsertsSeveralPictures() throws Exception {
        // This test needs no session.
        String a = photo("樱花.jpg", Color.RED), b = photo("柳树.jpg", Color.GREEN);
        PublishOriginalAct poa = open(PublishOriginalAct.class);
        Activity rhe = chooser(poa, R.id.rlwrite);
        RichEditor ed = rhe.findViewById(R.id.editor);
        typeInEditor(rhe, "<p>春天来了</p>");
        pickPictures(rhe, 0, 1);
        // The test reports the page as loaded itself, before the style calls.
        shadowOf(ed).getWebViewClient().onPageFinished(ed, "file:///android_asset/editor.html");

        click(rhe, R.id.word);
        idle(10);
        View root = rhe.getWindow().getDecorView();
        // Each pair is a label in the style panel and the script the editor must run for it.
        String[][] style = {{"18", "RE.exec('fontSize','4');"}, {"蓝色", "RE.exec('foreColor','#0000FF');"}};
        for (String[] st : style) {
            find(root, st[0]).performClick();
            assertEquals(st[1], shadowOf(ed).getLastEvaluatedJavascript());
        }
        // Each checkbox runs its command through RE.exec; the last one run is justifyLeft.
        int[] ids = {R.id.cbb, R.id.cbi, R.id.cbu, R.id.cbcnter, R.id.cbright, R.id.cbleft};
        String[] js = {"bold", "italic", "underline", "justifyCenter", "justifyRight", "justifyLeft"};
        for (int i = 0; i < ids.length; i++) {
            click(rhe, ids[i]);
            assertEquals("RE.exec('" + js[i] + "');", shadowOf(ed).getLastEvaluatedJavascript());
        }
        // A rebuilt panel shows the checked styles without toggling them in the editor again.
        click(rhe, R.id.word);
        // Reopening the panel ran no new script, so the last one run is still justifyLeft.
        assertEquals("RE.exec('justifyLeft');", shadowOf(ed).getLastEvaluatedJavascript());
        click(rhe, R.id.ivcomplete);
        assertTrue(rhe.isFinishing());
        assertEquals("春天来了", text(poa, R.id.txtcontent));
        // b comes before a: positions 0 and 1 in the picker run newest first, and b was taken
        // after a.
        assertEquals(java.util.Arrays.asList(b, a), PublishOriginalAct.srcPath);
        assertEquals(View.VISIBLE, poa.findViewById(R.id.ivpic).getVisibility());
    }

    @Test
    public void chooseCompanySearchAndRegisterOne() throws Exception {
        // A phone that logs in with a password; its company list starts at four.
        signIn("13700137000", "888888");
        PublishOriginalAct poa = open(PublishOriginalAct.class);
        Activity cmp = chooser(poa, R.id.rlcompany);
        ListView lv = cmp.findViewById(R.id.lv);
        waitFor(() -> lv.getAdapter().getCount() == 4);
        click(cmp, R.id.btnSearch);
        // An empty search is refused on the screen with a toast.
        assertEquals("搜索内容不能为空!", toast());
        type(cmp, R.id.atxt_info, "食品");
        click(cmp, R.id.btnSearch);
        waitFor(() -> lv.getAdapter().getCount() == 1);
        assertEquals("绿源食品有限公司", rowText(lv, 0, R.id.txtname));

        // The register row shows after this search.
        assertEquals(View.VISIBLE, cmp.findViewById(R.id.rlbottom).getVisibility());
        Activity reg = chooser(cmp, R.id.rlbottom);
        // The register form comes filled in with the signed-in phone.
        assertEquals("13700137000", text(reg, R.id.ettel));
        click(reg, R.id.txt_publish);
        // Fields are checked in order, company name first and then the person's name, before the
        // code is sent.
        assertEquals("企业名称不能为空！", toast());
        type(reg, R.id.etcompanyname, "晨光文化传媒有限公司");
        click(reg, R.id.txt_publish);
        assertEquals("姓名不能为空！", toast());
        type(reg, R.id.etname, "王五");
        click(reg, R.id.btncode);
        waitFor(() -> "验证码已发送！".equals(toast()));
        type(reg, R.id.etcode, BackendServer.smsCode("13700137000"));
        click(reg, R.id.txt_publish);
        waitFor(() -> "注册成功!".equals(toast()));
        assertTrue(reg.isFinishing());
        // After registering, the list reloads with five companies.
        waitFor(() -> lv.getAdapter().getCount() == 5);

        lv.performItemClick(row(lv, 4), 4, 4);
        click(cmp, R.id.ivcomplete);
        // The chooser's result is passed back by hand, as pick does.
        shadowOf(poa).receiveResult(cmp.getIntent(), shadowOf(cmp).getResultCode(), shadowOf(cmp).getResultIntent());
        assertEquals("晨光文化传媒有限公司", text(poa, R.id.txtcompany));
        Activity again = chooser(poa, R.id.rlcompany);
        ListView lv2 = again.findViewById(R.id.lv);
        waitFor(() -> lv2.getAdapter().getCount() == 5);
        // The registered company now heads the list.
        assertEquals("晨光文化传媒有限公司", rowText(lv2, 0, R.id.txtname));
        // 完成 after a search that finds nothing keeps the company chosen before.
        type(again, R.id.atxt_info, "无此企业");
        click(again, R.id.btnSearch);
        // No match gives an empty list.
        waitFor(() -> lv2.getAdapter().getCount() == 0);
        click(again, R.id.ivcomplete);
        click(poa, R.id.rltag);
        // The tag chooser opens, so a company is still chosen; without one, rltag only toasts, as
        // the next test shows.
        assertNotNull(shadowOf(poa).getNextStartedActivity());
    }

    @Test
    public void chooseAtMostThreeTags() throws Exception {
        PublishOriginalAct poa = open(PublishOriginalAct.class);
        click(poa, R.id.rltag);
        // Tags need a company first.
        assertEquals("请先选择企业!", toast());
        signIn(PHONE, "123456");
        Activity cmp = chooser(poa, R.id.rlcompany);
        ListView cl = cmp.findViewById(R.id.lv);
        waitFor(() -> cl.getAdapter().getCount() == 4);
        // Completing without a tap keeps the first company.
        click(cmp, R.id.ivcomplete);
        assertEquals("星辰科技有限公司", text(poa, R.id.txtcompany));

        Activity tags = chooser(poa, R.id.rltag);
        android.widget.GridView grid = tags.findViewById(R.id.noScrollgridview);
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 6);
        shadowOf(grid).populateItems();
        // Positions 1, 3 and 5 are taken; the fourth tap, on 4, is refused with a toast.
        for (int i : new int[]{1, 3, 5, 4}) grid.getChildAt(i).findViewById(R.id.rlbg).performClick();
        assertEquals("最多选择三个标签!", toast());
        // Untapping 3 frees a place for 4, so 4's mark shows and 3's is hidden.
        grid.getChildAt(3).findViewById(R.id.rlbg).performClick();
        grid.getChildAt(4).findViewById(R.id.rlbg).performClick();
        assertEquals(View.VISIBLE, grid.getChildAt(4).findViewById(R.id.ivchoice).getVisibility());
        assertEquals(View.INVISIBLE, grid.getChildAt(3).findViewById(R.id.ivchoice).getVisibility());
        click(tags, R.id.ivcomplete);
        // The label lists the three tags chosen.
        assertEquals("生活 公益 旅行", text(poa, R.id.txttag));
        // Binding the grid again with tags chosen does not ask for another layout.
        Activity again = chooser(poa, R.id.rltag);
        android.widget.GridView g2 = again.findViewById(R.id.noScrollgridview);
        waitFor(() -> g2.getAdapter() != null);
        // A one-element array lets the anonymous observer change the count.
        int[] changes = {0};
        g2.getAdapter().registerDataSetObserver(new android.database.DataSetObserver() {
            @Override
            public void onChanged() {
                changes[0]++;
            }
        });
        shadowOf(g2).populateItems();
        // No change notice was sent while the grid was laid out with tags already chosen.
        assertEquals(0, changes[0]);
    }

    @Test
    public void choosePositionAroundTheFixOrNone() throws Exception {
        // Before any fix, the chooser opens with only its top row, checked.
        Activity none = chooser(open(PublishOriginalAct.class), R.id.rlposition);
        // With no location known yet, the only row's check mark is visible.
        assertEquals(View.VISIBLE, none.findViewById(R.id.ivchoice).getVisibility());
        android.app.Application app = RuntimeEnvironment.getApplication();
        // With the permission granted, the location client is started on the app, and a GPS
        // location with 20 m accuracy is then fed to the location manager.
        shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
        syletra.sknewmedia.util.LocationUtil.newInstance().startLocationClient(app);
        android.location.LocationManager lm = app.getSystemService(android.location.LocationManager.class);
        android.location.Location fix = new android.location.Location(android.location.LocationManager.GPS_PROVIDER);
        fix.setLatitude(39.98);
        fix.setLongitude(116.31);
        fix.setAccuracy(20);
        fix.setTime(System.currentTimeMillis());
        shadowOf(lm).simulateLocation(fix);
        idle(10);

        PublishOriginalAct poa = open(PublishOriginalAct.class);
        Activity pos = chooser(poa, R.id.rlposition);
        ListView lv = pos.findViewById(R.id.lv);
        // Six places near that location; row 0 is listed first.
        waitFor(() -> lv.getAdapter().getCount() == 6);
        assertEquals("北100米", text(row(lv, 0), R.id.txtname));
        lv.performItemClick(row(lv, 1), 1, 1);
        click(pos, R.id.ivcomplete);
        // Row 1, once chosen, shows on the publish screen.
        assertEquals("东100米", text(poa, R.id.txtpostion));

        pos = chooser(poa, R.id.rlposition);
        ListView lv2 = pos.findViewById(R.id.lv);
        waitFor(() -> lv2.getAdapter().getCount() == 6);
        lv2.performItemClick(row(lv2, 2), 2, 2);
        // The top row clears the choice: its mark comes back, and the position shown becomes
        // empty.
        click(pos, R.id.rltop);
        assertEquals(View.VISIBLE, pos.findViewById(R.id.ivchoice).getVisibility());
        click(pos, R.id.ivcomplete);
        assertEquals("", text(poa, R.id.txtpostion));
    }

    private static void writeBodyAndPickFirstCompany(Activity poa, String body) throws Exception {
        // Types the body, completes, then takes the first of the four companies without a tap.
        Activity rhe = chooser(poa, R.id.rlwrite);
        typeInEditor(rhe, body);
        click(rhe, R.id.ivcomplete);
        Activity cmp = chooser(poa, R.id.rlcompany);
        ListView cl = cmp.findViewById(R.id.lv);
        waitFor(() -> cl.getAdapter().getCount() == 4);
        click(cmp, R.id.ivcomplete);
    }

    @Test
    public void publishRefusesMissingTitleBodyCompanyOrTags() throws Exception {
        signIn(PHONE, "123456");
        photo("彩虹.jpg", Color.CYAN);
        // Built without open, so stopServer does not destroy it; the test destroys it itself
        // below.
        org.robolectric.android.controller.ActivityController<PublishOriginalAct> first =
                org.robolectric.Robolectric.buildActivity(PublishOriginalAct.class).setup();
        PublishOriginalAct poa = first.get();
        click(poa, R.id.txt_publish);
        // With no title and no body, the all-spaces toast shows, and a title of only spaces gets
        // the same toast.
        assertEquals("原创标题或内容不能全部为空格!", toast());
        type(poa, R.id.edttitle, "   ");
        click(poa, R.id.txt_publish);
        assertEquals("原创标题或内容不能全部为空格!", toast());
        type(poa, R.id.edttitle, "雨后");
        click(poa, R.id.txt_publish);
        // A real title with no body gets the all-empty toast.
        assertEquals("原创标题或内容不能全部为空!", toast());
        Activity rhe = chooser(poa, R.id.rlwrite);
        typeInEditor(rhe, "<p>彩虹挂在天边</p>");
        pickPictures(rhe, 0);
        click(rhe, R.id.ivcomplete);
        click(poa, R.id.txt_publish);
        // The company, and then the tags, are asked for in that order.
        assertEquals("请选择所属企业!", toast());
        Activity cmp = chooser(poa, R.id.rlcompany);
        ListView cl = cmp.findViewById(R.id.lv);
        waitFor(() -> cl.getAdapter().getCount() == 4);
        click(cmp, R.id.ivcomplete);
        click(poa, R.id.txt_publish);
        assertEquals("请选择标签!", toast());
        pickTags(poa, 0);
        click(poa, R.id.txtback);
        // pause, stop and destroy end this screen, while the static picture paths it set stay
        // behind.
        first.pause().stop().destroy();

        PublishOriginalAct again = open(PublishOriginalAct.class);
        type(again, R.id.edttitle, "晚霞");
        // The pictures of the article left behind do not count as this one's content.
        click(again, R.id.txt_publish);
        // Pictures left in the static list by the screen before do not count as body.
        assertEquals("原创标题或内容不能全部为空!", toast());
        writeBodyAndPickFirstCompany(again, "<p>晚霞很美</p>");
        // The tag chosen before is not shown either.
        assertEquals("", text(again, R.id.txttag));
        click(again, R.id.txt_publish);
        assertEquals("请选择标签!", toast());
        // Nothing was published: the server still lists only its one article.
        assertEquals(1, myOriginals().length());
    }

    @Test
    public void photoGridHandsPickedPictureOnAndOlderEditorTakesText() throws Exception {
        String a = photo("山顶.jpg", Color.GRAY);
        photo("日出.jpg", Color.YELLOW);
        PublishOriginalAct poa = open(PublishOriginalAct.class);
        Activity rhe = chooser(poa, R.id.rlwrite);
        // Opened directly with an explicit intent, not through the editor.
        Activity grid = open(syletra.sknewmedia.photo.RecycleViewPhotoAct.class,
                new Intent(RuntimeEnvironment.getApplication(), syletra.sknewmedia.photo.RecycleViewPhotoAct.class));
        assertEquals("选择图片", text(grid, R.id.txtback));
        android.support.v7.widget.RecyclerView rv = grid.findViewById(R.id.my_recycler_view);
        // Three cells: an add cell first, then the two pictures.
        assertEquals(3, rv.getAdapter().getItemCount());
        // Tapping the image at position 2 writes a thumbnail copy under sknewthumnbil on external
        // storage.
        rv.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.image).performClick();
        String thumbs = Environment.getExternalStorageDirectory() + "/sknewthumnbil";
        waitFor(() -> new File(thumbs).list() != null && new File(thumbs).list().length == 1);
        // The copy is recorded on another thread, so the grid's list is polled until it holds it.
        waitFor(() -> saved(grid) == 1);
        click(grid, R.id.ivcomplete);
        waitFor(grid::isFinishing);
        idle(10);
        // The editor's complete then passes on the copy's path, which lies under the thumbnail
        // folder.
        click(rhe, R.id.ivcomplete);
        assertEquals(1, PublishOriginalAct.srcPath.size());
        assertTrue(PublishOriginalAct.srcPath.get(0).startsWith(thumbs));

        // In the older write screen, the style button shows the bottom panel and the soft
        // keyboard.
        Activity old = open(syletra.sknewmedia.original.WriteOriginalAct.class);
        typeInEditor(old, "<p>山顶的日出</p>");
        click(old, R.id.word);
        assertEquals(View.VISIBLE, old.findViewById(R.id.llbottom).getVisibility());
        assertTrue(shadowOf((android.view.inputmethod.InputMethodManager) old.getSystemService(Context.INPUT_METHOD_SERVICE)).isSoftInputVisible());
    }

    @Test
    public void photoGridCountsEachPictureOnceAndShowsEachCellsOwnTag() throws Exception {
        for (int i = 0; i < 30; i++) photo("花" + i + ".jpg", Color.RED);
        PublishOriginalAct poa = open(PublishOriginalAct.class);
        Activity rhe = chooser(poa, R.id.rlwrite);
        Activity grid = open(syletra.sknewmedia.photo.RecycleViewPhotoAct.class,
                new Intent(RuntimeEnvironment.getApplication(), syletra.sknewmedia.photo.RecycleViewPhotoAct.class));
        android.support.v7.widget.RecyclerView rv = grid.findViewById(R.id.my_recycler_view);
        File thumbs = new File(Environment.getExternalStorageDirectory() + "/sknewthumnbil");
        // Ten taps on one picture choose it once, so another picture can still be chosen.
        for (int i = 0; i < 10; i++) rv.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.image).performClick();
        // Ten taps on position 1 still make only one thumbnail.
        waitFor(() -> thumbs.list() != null && thumbs.list().length == 1);
        rv.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.image).performClick();
        // A second picture makes a second copy.
        waitFor(() -> thumbs.list().length == 2);
        // Scrolled row by row, the cells reused from the add cell and the chosen ones show their new picture's tag.
        Object chosen = grid.getDrawable(R.drawable.choosed_white).getConstantState();
        for (int k = 0; k < 6; k++) {
            // Each scroll is one row's height, six times over, so cells are reused for new
            // positions.
            rv.scrollBy(0, rv.getChildAt(0).getHeight());
            for (int c = 0; c < rv.getChildCount(); c++) {
                int p = rv.getChildAdapterPosition(rv.getChildAt(c));
                View tag = rv.getChildAt(c).findViewById(R.id.tag);
                // Cell 0 is the add cell and shows no tag; only positions 1 and 2 show the chosen
                // tag.
                assertEquals("" + p, p == 0 ? View.INVISIBLE : View.VISIBLE, tag.getVisibility());
                assertEquals("" + p, p == 1 || p == 2, tag.getBackground().getConstantState() == chosen);
            }
        }
        waitFor(() -> saved(grid) == 2);
        click(grid, R.id.ivcomplete);
        waitFor(grid::isFinishing);
        idle(10);
        click(rhe, R.id.ivcomplete);
        // Two distinct paths, not one per tap.
        assertEquals(2, new java.util.HashSet<>(PublishOriginalAct.srcPath).size());
    }

    @Test
    public void myOriginalsAfterAFailedLoadAndAFailedDelete() throws Exception {
        signIn(PHONE, "123456");
        // The server is down before the list loads.
        BackendServer.stop();
        OriginalListAct act = open(OriginalListAct.class);
        idle(2600);
        waitFor(() -> act.findViewById(R.id.pulltorefresh).getVisibility() == View.VISIBLE);
        assertEquals("亲，网络开小差了!", toast());
        // After the failed load, the list is shown with its pull header hidden.
        assertEquals(View.GONE, act.findViewById(R.id.pull_to_refresh_header).getVisibility());

        BackendServer.start(80);
        signIn(PHONE, "123456");
        addOriginal("原创随笔1");
        ListView lv = act.findViewById(R.id.lv);
        // Pulling down reloads two rows: the added article and the one listed before.
        pull(act, false);
        waitFor(() -> count(act, R.id.lv) == 2);
        // A row view that showed no address shows the address of the row it is reused for.
        View reused = lv.getAdapter().getView(0, null, lv);
        // A view made for row 0, which shows no address, is reused for row 1 and must show that
        // row's address.
        assertEquals(View.VISIBLE, lv.getAdapter().getView(1, reused, lv).findViewById(R.id.txtaddress).getVisibility());

        // A delete the server never gets still takes the row off the list, as off the cache.
        BackendServer.stop();
        // With the server stopped, the confirmed delete still removes row 0 from the list, leaving
        // the older article.
        lv.getOnItemLongClickListener().onItemLongClick(lv, row(lv, 0), 0, 0);
        clickInDialog("确定");
        assertEquals(1, count(act, R.id.lv));
        assertEquals("我的第一篇原创", rowText(lv, 0, R.id.txttitle));
    }

    @Test
    public void publishAgainWithFewerPicturesAfterARefusedSubmit() throws Exception {
        signIn(PHONE, "123456");
        String a = photo("晨跑.jpg", Color.RED), b = photo("早餐.jpg", Color.YELLOW);
        // %% in the format gives a literal percent sign, and %s is the picture path.
        String img = "<img src=\"%s\" alt=\"test\" style=\"max-width:100%%\"><br>";
        PublishOriginalAct poa = open(PublishOriginalAct.class);
        type(poa, R.id.edttitle, "清晨");
        writeBodyAndPickFirstCompany(poa, "<p>早起</p>" + String.format(img, a) + String.format(img, b));
        pickTags(poa, 0);
        // Signed in on another phone: the pictures upload, the submit is refused.
        server("user/login.action", "phone=" + PHONE + "&password=123456");
        click(poa, R.id.txt_publish);
        // The refusal shows in a dialog with the network text.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "网络连接不可用，请检查网络设置") != null);

        // With a fresh session saved, the body is rewritten to hold only the first picture.
        signIn(PHONE, "123456");
        Activity rhe = chooser(poa, R.id.rlwrite);
        typeInEditor(rhe, "<p>早起</p>" + String.format(img, a));
        click(rhe, R.id.ivcomplete);
        click(poa, R.id.txt_publish);
        waitFor(() -> find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "发布成功!") != null);
        String content = myOriginals().getJSONObject(0).getString("content");
        // Exactly one uploaded picture is in the stored body, not the two from the refused try.
        assertEquals(content, 1, content.split("src=\"http://fm.publisher.example/newmedia/app/pic/p").length - 1);
    }
}
