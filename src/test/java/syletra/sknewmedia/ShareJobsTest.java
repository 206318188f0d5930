/*
 * Drives the share list, article detail, influence and spread detail screens end to end under
 * Robolectric. It checks what each screen shows and also compares the server's own totals. Helpers
 * scroll a ListView to a row before reading it and tap rows to reach the next screen. Other
 * helpers fetch the home totals with the logged-in session, so reads, shares, money and points can
 * be compared before and after an action. Tests log in first where a session is needed. Several
 * stop the server partway to prove that lists come back from a cache or that failed loads can be
 * retried.
 */
package syletra.sknewmedia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import backend.BackendServer;
import syletra.sknewmedia.artical.ArticalDetailAct;
import syletra.sknewmedia.bean.InfluenceBean;
import syletra.sknewmedia.bean.SimpleArticalIdBean;
import syletra.sknewmedia.influence.InfluenceAct;
import syletra.sknewmedia.injector.InjectorHistoryAct;
import syletra.sknewmedia.setting.SettingAct;
import syletra.sknewmedia.share.HuiShareAct;

public class ShareJobsTest extends JobTest {

    /** Lets the main looper's clock run, so animations and delayed posts happen. */
    private static void pass(long ms) {
        // Steps in 100 ms slices, so any remainder rounds up: 2500 runs 25 idles and 150 runs 2.
        for (long t = 0; t < ms; t += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }


    /** Scrolls the list to a row and returns the row as shown. */
    private static View row(Activity a, int pos) {
        ListView lv = a.findViewById(R.id.lv);
        lv.setSelection(pos);
        // Idles so the list lays out after the scroll before its children are read.
        pass(100);
        // A ListView holds views only for visible rows, so the child index is the position minus
        // the first visible one: position 9 with row 5 at the top is child 4.
        return lv.getChildAt(pos - lv.getFirstVisiblePosition());
    }

    /**
     * Returns the text of one TextView in the row at pos, after scrolling that row into view.
     */
    private static String row(Activity a, int pos, int id) {
        return ((TextView) row(a, pos).findViewById(id)).getText().toString();
    }

    private static Activity tapRow(Activity a, int pos) throws Exception {
        ListView lv = a.findViewById(R.id.lv);
        // Passes the position as the row id too, then returns the screen the click started.
        lv.performItemClick(row(a, pos), pos, pos);
        return next(a);
    }


    /** The logged-in user's totals as the server holds them. */
    private static JSONObject home() {
        // Checked failures are wrapped so this can be called inside waitFor conditions.
        try {
            // Uses the session the server holds for PHONE, so it reads the same account the app is
            // logged in as.
            String url = "http://api.example/newmedia/mobile/user/home.action?sessionid=" + BackendServer.sessionId(PHONE);
            // The rows object holds readTotal, shareTotal, total_amount and scoreTotal, among
            // others.
            return new JSONObject(fetch(url, null)).getJSONObject("rows");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }


    /** Idles while the screen's follow-up requests come back. */
    private static void settle() throws Exception {
        // Twenty rounds of idling with 25 ms sleeps give about half a second for background
        // answers to post back; it is used where the expected outcome is that nothing changes,
        // which waitFor cannot watch for.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
    }

    /** Waits for the detail screen's read record and share info answers, which it shows nowhere. */
    private static void shareInfoLoaded(Activity detail) throws Exception {
        // Reads the private shareInfoBean field by reflection; the field turns non-null once the
        // share info answer arrives, and callers open the share sheet only after that.
        java.lang.reflect.Field f = ArticalDetailAct.class.getDeclaredField("shareInfoBean");
        f.setAccessible(true);
        waitFor(() -> {
            try {
                return f.get(detail) != null;
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            }
        });
    }

    private static HuiShareAct shareList() {
        HuiShareAct share = open(HuiShareAct.class);
        // Lets the screen's delayed work run, then waits for the first page of ten rows.
        pass(2500);
        waitFor(() -> count(share, R.id.lv) == 10);
        return share;
    }

    private static Dialog shareTo(Activity detail, int target) {
        click(detail, R.id.txt_publish);
        Dialog sheet = ShadowDialog.getLatestDialog();
        // performClick returns true only when the target has a click listener, so the assertion
        // fails if the sheet lacks that target.
        assertTrue(sheet.findViewById(target).performClick());
        return sheet;
    }

    @Test
    public void articlesToShareArePagedSearchedAndCached() throws Exception {
        login(PHONE);
        SettingAct home = open(SettingAct.class);
        click(home, R.id.rlshare);
        HuiShareAct share = (HuiShareAct) next(home);
        assertEquals("惠分享", text(share, R.id.txtback));
        pass(2500);
        // The server pages ten rows at a time, so the first load shows exactly ten.
        waitFor(() -> count(share, R.id.lv) == 10);
        assertEquals("智能手环的五个实用功能", row(share, 0, R.id.txtname));
        assertEquals("星辰科技", row(share, 0, R.id.txtcompany));
        assertEquals("文章", row(share, 0, R.id.txttype));
        assertEquals("1", row(share, 0, R.id.txtreadcount));
        View first = row(share, 0);
        // This user has already read the first row, so its read tag shows; its company pays both
        // money and points, so both promote icons show, while row 1 is unread.
        assertEquals(View.VISIBLE, first.findViewById(R.id.tag).getVisibility());
        assertEquals(View.VISIBLE, first.findViewById(R.id.ivmoney).getVisibility());
        assertEquals(View.VISIBLE, first.findViewById(R.id.ivjifen).getVisibility());
        assertEquals(View.INVISIBLE, row(share, 1).findViewById(R.id.tag).getVisibility());

        // Scrolls to the last row before pulling up for page two, which adds the single remaining
        // row.
        row(share, 9);
        pull(share, true);
        waitFor(() -> count(share, R.id.lv) == 11);
        assertEquals("智能手表续航实测", row(share, 10, R.id.txtname));
        // Loading another page keeps the first row's read tag.
        assertEquals(View.VISIBLE, row(share, 0).findViewById(R.id.tag).getVisibility());

        type(share, R.id.atxt_info, "蓝牙耳机");
        click(share, R.id.btnSearch);
        // The search matches on a title substring, which leaves one row.
        waitFor(() -> count(share, R.id.lv) == 1);
        assertEquals("如何选择一款蓝牙耳机", row(share, 0, R.id.txtname));
        // Pulling down refreshes back to a full first page of ten.
        pull(share, false);
        waitFor(() -> count(share, R.id.lv) == 10);
        share.finish();
        // With the server down, a new screen can fill its list only from what the earlier one
        // cached.
        BackendServer.stop();
        HuiShareAct again = open(HuiShareAct.class);
        assertEquals(10, count(again, R.id.lv));
        assertEquals("智能手环的五个实用功能", row(again, 0, R.id.txtname));
    }

    @Test
    public void articleDetailRecordsTheReadAndAMomentsShare() throws Exception {
        login(PHONE);
        // The totals are taken first, so each later check is a difference and does not depend on
        // the starting data.
        JSONObject before = home();
        Activity detail = tapRow(shareList(), 0);
        assertEquals(ArticalDetailAct.class, detail.getClass());
        String url = shadowOf((WebView) detail.findViewById(R.id.webview)).getLastLoadedUrl();
        // The web view loads the detail URL for media 101, and fetching that URL returns the
        // article's page.
        assertTrue(url, url.contains("mediaid=101"));
        assertTrue(fetch(url, null).contains("<h1>智能手环的五个实用功能</h1>"));
        // Opening the detail records one read on the server.
        waitFor(() -> home().optInt("readTotal") == before.optInt("readTotal") + 1);
        shareInfoLoaded(detail);
        // wetmement is the moments target; sharing there records one share.
        shareTo(detail, R.id.wetmement);
        waitFor(() -> home().optInt("shareTotal") == before.optInt("shareTotal") + 1);
        JSONObject after = home();
        // Money rises by 1.5 and points by 15 in all, which is what the read and the share
        // together earn at the article's company.
        assertEquals(before.optDouble("total_amount") + 0.5 + 1.0, after.optDouble("total_amount"), 0.001);
        assertEquals(before.optDouble("scoreTotal") + 5 + 10, after.optDouble("scoreTotal"), 0.001);
        click(detail, R.id.txtback);
        assertTrue(detail.isFinishing());
    }

    @Test
    public void influenceShowsTotalsAndSpreadListByPageFromCache() throws Exception {
        login(PHONE);
        HuiShareAct share = shareList();
        // Reads rows 2 to 9 one by one; each wait expects the read total to reach pos + 1, so the
        // account starts with two reads and ends with ten.
        for (int pos = 2; pos < 10; pos++) {
            tapRow(share, pos);
            int reads = pos + 1;
            waitFor(() -> home().optInt("readTotal") == reads);
        }
        SettingAct home = open(SettingAct.class);
        click(home, R.id.llread);
        InfluenceAct influence = (InfluenceAct) next(home);
        assertEquals("我的影响力", text(influence, R.id.txtback));
        pass(2500);
        // Waits on the list and the headline total together, so neither check runs before its
        // answer is shown.
        waitFor(() -> count(influence, R.id.lv) == 10 && text(influence, R.id.txttotal).equals("11"));
        assertEquals("10", text(influence, R.id.txtreadcount));
        assertEquals("2", text(influence, R.id.txtsharecount));
        assertEquals("智能手环的五个实用功能", row(influence, 8, R.id.txtname));
        assertEquals("星辰科技有限公司", row(influence, 8, R.id.txtcompany));
        assertEquals("1", row(influence, 8, R.id.txtsharecount));

        // Pulling up loads the eleventh and last item as page two.
        pull(influence, true);
        waitFor(() -> count(influence, R.id.lv) == 11);
        assertEquals("有机草莓免费试吃", row(influence, 10, R.id.txtname));
        assertEquals("免费试用", row(influence, 10, R.id.txttype));
        Activity detail = tapRow(influence, 8);
        // Tapping an influence row opens the article detail with that row's media id.
        SimpleArticalIdBean bean = (SimpleArticalIdBean) detail.getIntent().getSerializableExtra(ArticalDetailAct.ArticalDetailTag);
        assertEquals(101, bean.getMediaId());

        BackendServer.stop();
        // With the server down, the reopened screen shows both the total and all eleven rows, so
        // both pages were cached.
        InfluenceAct again = open(InfluenceAct.class);
        assertEquals("11", text(again, R.id.txttotal));
        assertEquals(11, count(again, R.id.lv));
    }

    @Test
    public void spreadDetailsShowTheArticleAndSwitchTabs() {
        // The item is built by hand and passed in the intent, so this screen needs neither a login
        // nor the server.
        InfluenceBean bean = new InfluenceBean();
        bean.setMedia_tiltle("春季养生吃什么");
        bean.setSimcmpyName("绿源食品");
        bean.setCreateTime("2016-04-10 15:00");
        bean.setReadTotal(7);
        bean.setForwardTotal(3);
        InjectorHistoryAct spread = open(InjectorHistoryAct.class, new Intent().putExtra(InfluenceAct.InfluenceTag, bean));
        assertEquals("传播详情", text(spread, R.id.txtback));
        assertEquals("春季养生吃什么", text(spread, R.id.txtname));
        assertEquals("绿源食品", text(spread, R.id.txtfrom));
        assertEquals("2016-04-10 15:00", text(spread, R.id.txttime));
        assertEquals("7", text(spread, R.id.txtreadcount));
        assertEquals("3", text(spread, R.id.txtsharecount));
        int white = spread.getResources().getColor(R.color.white_ffffff);
        int orange = spread.getResources().getColor(R.color.orange_fontcolor_ed7e00);
        // The selected tab's text is white and the other tab's is orange; the left tab starts
        // selected.
        assertEquals(white, ((TextView) spread.findViewById(R.id.txtleft)).getCurrentTextColor());
        click(spread, R.id.rlright);
        assertEquals(white, ((TextView) spread.findViewById(R.id.txtright)).getCurrentTextColor());
        assertEquals(orange, ((TextView) spread.findViewById(R.id.txtleft)).getCurrentTextColor());
        click(spread, R.id.rlleft);
        assertEquals(white, ((TextView) spread.findViewById(R.id.txtleft)).getCurrentTextColor());
    }

    @Test
    public void searchAndPullUpRules() throws Exception {
        login(PHONE);
        HuiShareAct share = shareList();
        type(share, R.id.atxt_info, "电视");
        click(share, R.id.btnSearch);
        // No title contains this word, so the list empties.
        waitFor(() -> count(share, R.id.lv) == 0);
        type(share, R.id.atxt_info, "智能");
        click(share, R.id.btnSearch);
        waitFor(() -> count(share, R.id.lv) == 4);
        row(share, 3);
        pull(share, true);
        // All four results fit on one page, so pulling up loads nothing and a toast says all data
        // is loaded.
        assertEquals("数据已全部加载", toast());
        assertEquals(4, count(share, R.id.lv));
        // Clearing the box without tapping search brings back the unfiltered first page.
        type(share, R.id.atxt_info, "");
        waitFor(() -> count(share, R.id.lv) == 10);
    }

    /** Starts the server again, which forgets every session, and logs in anew. */
    private static void relogin() throws Exception {
        // start also reloads the initial data, so reads and shares made earlier in the test are
        // gone too.
        BackendServer.start(80);
        login(PHONE);
    }

    @Test
    public void failedLoadsCanBePulledAgainAndCachedListsPage() throws Exception {
        login(PHONE);
        BackendServer.stop();
        click(open(ArticalDetailAct.class, new Intent().putExtra(ArticalDetailAct.ArticalDetailTag, new SimpleArticalIdBean())), R.id.txt_publish);
        // With the server down, publishing from a detail screen shows the network error toast.
        assertEquals("亲，网络开小差了!", toast());
        HuiShareAct share = open(HuiShareAct.class);
        InfluenceAct influence = open(InfluenceAct.class);
        pass(2500);
        // Both list screens fall back to their pull-to-refresh view once loading fails, while the
        // refresh header stays hidden.
        waitFor(() -> share.findViewById(R.id.pulltorefresh).getVisibility() == View.VISIBLE
                && influence.findViewById(R.id.pulltorefresh).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, share.findViewById(R.id.pull_to_refresh_header).getVisibility());
        relogin();
        // After logging in again, pulling down loads the first page.
        pull(share, false);
        waitFor(() -> count(share, R.id.lv) == 10);
        BackendServer.stop();
        ShadowToast.reset();
        row(share, 9);
        pull(share, true);
        // Loading page two fails with the server down; the test waits for any toast.
        waitFor(() -> toast() != null);
        relogin();
        // The same pull-up succeeds once the server is back, adding the eleventh row.
        pull(share, true);
        waitFor(() -> count(share, R.id.lv) == 11);

        HuiShareAct again = open(HuiShareAct.class);
        // A fresh screen opened in the same state still pages past its first ten rows.
        waitFor(() -> count(again, R.id.lv) == 10);
        row(again, 9);
        pull(again, true);
        waitFor(() -> count(again, R.id.lv) == 11);
    }

    @Test
    public void sharingNeedsLoginAndOnlyMomentsSharesCount() throws Exception {
        SimpleArticalIdBean bean = new SimpleArticalIdBean();
        bean.setMediaId(106);
        bean.setCmpyId(1);
        Intent intent = new Intent().putExtra(ArticalDetailAct.ArticalDetailTag, bean);
        ArticalDetailAct detail = open(ArticalDetailAct.class, intent);
        click(detail, R.id.txt_publish);
        // Without a login, publishing sends the user to the login screen instead of sharing.
        assertEquals(LoginAct.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());

        login(PHONE);
        int shares = home().optInt("shareTotal");
        detail = open(ArticalDetailAct.class, intent);
        shareInfoLoaded(detail);
        // weixin sends to a chat rather than to moments, and the test expects it to record no
        // share.
        shareTo(detail, R.id.weixin);
        settle();
        // settle gives any share record time to arrive before the total is checked as unchanged.
        assertEquals(shares, home().optInt("shareTotal"));
    }

    @Test
    public void eachTypeOpensThePageOfItsKind() throws Exception {
        // Each triple is media id, type and company id; types 1 to 3 must load the event, trial
        // and donation pages.
        int[][] items = {{103, 1, 4}, {104, 2, 2}, {105, 3, 3}};
        String[] titles = {"城市夜跑活动报名", "有机草莓免费试吃", "为山区孩子捐一本书"};
        for (int k = 0; k < items.length; k++) {
            SimpleArticalIdBean bean = new SimpleArticalIdBean();
            bean.setMediaId(items[k][0]);
            bean.setType(items[k][1]);
            bean.setCmpyId(items[k][2]);
            Activity detail = open(ArticalDetailAct.class, new Intent().putExtra(ArticalDetailAct.ArticalDetailTag, bean));
            String url = shadowOf((WebView) detail.findViewById(R.id.webview)).getLastLoadedUrl();
            // The server serves each kind only at its own detail path and gives not found when the
            // item's type differs, so seeing the title proves the right page was chosen.
            assertTrue(url, fetch(url, null).contains("<h1>" + titles[k] + "</h1>"));
        }
    }
}
