/*
 * Drives the points, cash, withdrawal-record and income screens through Robolectric against the
 * local backend that JobTest starts fresh for each test, and checks what they show. Each test logs
 * in, opens a screen either directly or by clicking through from the settings screen, then polls
 * with waitFor until the list's adapter reaches an expected row count, because answers arrive on
 * other threads. The read helper opens the article screen so that the backend credits a read, and
 * later steps see that read as new income rows and higher totals. The asserted numbers are what
 * the backend holds for the logged-in phone, plus whatever the test's own reads add.
 */
package syletra.sknewmedia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import backend.BackendServer;
import syletra.sknewmedia.artical.ArticalDetailAct;
import syletra.sknewmedia.bean.SimpleArticalIdBean;
import syletra.sknewmedia.cash.CashAct;
import syletra.sknewmedia.cash.CashRecordAct;
import syletra.sknewmedia.income.IncomeAct;
import syletra.sknewmedia.jifen.JifenAct;
import syletra.sknewmedia.setting.SettingAct;

public class CashJobsTest extends JobTest {

    /** The rows a list shows, each as its texts joined by spaces. */
    private static List<String> rows(Activity a, int listId, int... ids) {
        ListView lv = a.findViewById(listId);
        ListAdapter ad = lv.getAdapter();
        List<String> l = new ArrayList<>();
        // Checking the adapter in the loop condition makes a list with no adapter yield an empty
        // result instead of failing.
        for (int i = 0; ad != null && i < ad.getCount(); i++) {
            // Each row is built afresh with no recycled view, so the texts come only from the
            // adapter's binding and not from what is on screen.
            View row = ad.getView(i, null, lv);
            StringBuilder sb = new StringBuilder();
            // Texts are read in the order the ids are given and joined by single spaces, e.g.
            // txtname, txtcount, txtsub give a row like "title 0.5 元". Every id must name a
            // TextView in the row; a missing one fails the test with an exception.
            for (int id : ids) sb.append(sb.length() > 0 ? " " : "").append(((TextView) row.findViewById(id)).getText());
            l.add(sb.toString());
        }
        return l;
    }



    private static Activity home() throws Exception {
        // Logs in first so that the settings screen opens with a session; the screen that login
        // returns is not used.
        login(PHONE);
        return open(SettingAct.class);
    }

    private static Activity income(String kind) {
        // The extra named Income selects the list: these tests pass jifen for points and cash for
        // money.
        return open(IncomeAct.class, new Intent().putExtra("Income", kind));
    }

    /** Reads an article in the article screen, as the article jobs do, until the screen has its share info. */
    private static void read(int mediaId, int cmpyId) throws Exception {
        SimpleArticalIdBean b = new SimpleArticalIdBean();
        b.setMediaId(mediaId);
        b.setCmpyId(cmpyId);
        b.setType(0);
        ArticalDetailAct art = open(ArticalDetailAct.class, new Intent().putExtra(ArticalDetailAct.ArticalDetailTag, b));
        // Reflection reads the private shareInfoBean field; once it is non-null, the screen has
        // finished loading, and the test treats the read as recorded from then on.
        java.lang.reflect.Field f = ArticalDetailAct.class.getDeclaredField("shareInfoBean");
        f.setAccessible(true);
        waitFor(() -> {
            try {
                return f.get(art) != null;
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            }
        });
    }

    @Test
    public void pointsShowTotalByCompanyAndOpenPointIncome() throws Exception {
        Activity home = home();
        click(home, R.id.lljifen);
        Activity jifen = next(home);
        assertEquals(JifenAct.class, jifen.getClass());
        // Two rows, one per company; the header total 25.0 is the sum of the rows, 15.0 + 10.0.
        waitFor(() -> count(jifen, R.id.lv) == 2);
        assertEquals("积分", text(jifen, R.id.txtback));
        assertEquals("25.0", text(jifen, R.id.txtjifen));
        assertEquals(Arrays.asList("星辰科技有限公司 15.0", "绿源食品有限公司 10.0"), rows(jifen, R.id.lv, R.id.txtcompany, R.id.txtcount));

        // The points header opens the income details for points rather than for cash.
        click(jifen, R.id.jifen);
        Activity inc = next(jifen);
        waitFor(() -> count(inc, R.id.incomelistview) == 2);
        assertEquals("积分赚取明细", text(inc, R.id.txtback));
        assertEquals(Arrays.asList("智能手环的五个实用功能 张三 5.0 分", "春季养生吃什么 张三 2.0 分"),
                rows(inc, R.id.incomelistview, R.id.txtname, R.id.txtfrom, R.id.txtcount, R.id.txtsub));
    }

    @Test
    public void cashShowsAmountsByCompanyAndOpensRecordsAndIncome() throws Exception {
        Activity home = home();
        click(home, R.id.llcash);
        Activity cash = next(home);
        assertEquals(CashAct.class, cash.getClass());
        waitFor(() -> count(cash, R.id.lv) == 2);
        assertEquals("现金", text(cash, R.id.txtback));
        // Cashed 1.7 plus uncashed 0.8 gives the total of 2.5.
        assertEquals("1.7", text(cash, R.id.txtcash));
        assertEquals("0.8", text(cash, R.id.txtuncash));
        assertEquals("2.5", text(cash, R.id.txttotal));
        assertEquals(Arrays.asList("星辰科技有限公司 0.4", "绿源食品有限公司 0.4"), rows(cash, R.id.lv, R.id.txtcompany, R.id.txtcount));

        // Both links are clicked on the same cash screen, and next takes the most recently started
        // intent each time, so the record screen must be opened before the second click.
        click(cash, R.id.txtcashrecord);
        Activity rec = next(cash);
        // Five rows is the first page of withdrawal records; the next test pages beyond it.
        waitFor(() -> count(rec, R.id.lv) == 5);
        assertEquals("提现记录", text(rec, R.id.txtback));

        click(cash, R.id.txtincomerecord);
        Activity inc = next(cash);
        waitFor(() -> count(inc, R.id.incomelistview) == 2);
        assertEquals("收益明细", text(inc, R.id.txtback));
        assertEquals(Arrays.asList("智能手环的五个实用功能 0.5 元", "春季养生吃什么 0.2 元"),
                rows(inc, R.id.incomelistview, R.id.txtname, R.id.txtcount, R.id.txtsub));
    }

    @Test
    public void withdrawalRecordsLoadByPageUntilAllAreLoaded() throws Exception {
        login(PHONE);
        Activity rec = open(CashRecordAct.class);
        waitFor(() -> count(rec, R.id.lv) == 5);
        assertEquals(Arrays.asList("TX201604100002 2016-04-14 16:30 0.5 处理中", "TX201604050001 2016-04-13 10:00 1 已到账"),
                rows(rec, R.id.lv, R.id.txtordernumber, R.id.txttime, R.id.txtmoney, R.id.txtstate).subList(0, 2));

        // With the server down, a pull ends in the network-error toast; the later count of 7 shows
        // that the five rows already shown were kept.
        BackendServer.stop();
        pull(rec, true);
        waitFor(() -> "亲，网络开小差了!".equals(toast()));
        // The restarted server is logged into again before the next pull is tried.
        BackendServer.start(80);
        login(PHONE);
        pull(rec, true);
        // Seven rows: the five already shown plus the two on the second page.
        waitFor(() -> count(rec, R.id.lv) == 7);
        assertEquals("TX201603200003 已驳回", rows(rec, R.id.lv, R.id.txtordernumber, R.id.txtstate).get(6));
        // A third pull finds nothing more, so the count is still seven half a second later.
        pull(rec, true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(7, count(rec, R.id.lv));
    }

    @Test
    public void incomeListsPageAndSwitchTabsBetweenReadsAndForwards() throws Exception {
        login(PHONE);
        // Three rounds of three reads, nine in all, across two companies.
        for (int i = 0; i < 3; i++) {
            read(101, 1);
            read(102, 2);
            read(106, 1);
        }
        Activity inc = income("jifen");
        // The read tab shows a first page of ten rows, while its label counts eleven reads.
        waitFor(() -> count(inc, R.id.incomelistview) == 10);
        assertEquals("阅读(11次)", text(inc, R.id.txtleft));
        assertEquals("转发(2次)", text(inc, R.id.txtright));

        pull(inc, true);
        // Pulling up loads the eleventh row, and the list keeps its scroll position instead of
        // jumping back to the top.
        waitFor(() -> count(inc, R.id.incomelistview) == 11);
        assertTrue(((ListView) inc.findViewById(R.id.incomelistview)).getFirstVisiblePosition() > 0);
        assertEquals("春季养生吃什么 2.0", rows(inc, R.id.incomelistview, R.id.txtname, R.id.txtcount).get(10));

        // The right tab lists the two forwards; going back to the left tab reloads the reads from
        // the first page, ten rows again.
        click(inc, R.id.rlright);
        waitFor(() -> count(inc, R.id.incomelistview) == 2);
        assertEquals(Arrays.asList("智能手环的五个实用功能 10.0", "有机草莓免费试吃 8.0"),
                rows(inc, R.id.incomelistview, R.id.txtname, R.id.txtcount));

        click(inc, R.id.rlleft);
        waitFor(() -> count(inc, R.id.incomelistview) == 10);
        assertEquals("阅读(11次)", text(inc, R.id.txtleft));
    }

    @Test
    public void aReadInTheArticleScreenShowsInIncomeAndTotals() throws Exception {
        login(PHONE);
        // One read of article 106 for company 1. Compared with the figures in the test above, it
        // adds 0.5 to uncashed (0.8 → 1.3), to the total (2.5 → 3.0) and to the first company (0.4
        // → 0.9). It also adds 5 points (25.0 → 30.0, first company 15.0 → 20.0).
        read(106, 1);

        Activity inc = income("cash");
        // The new read becomes the top row, and the label counts three reads.
        waitFor(() -> count(inc, R.id.incomelistview) == 3);
        assertEquals("阅读(3次)", text(inc, R.id.txtleft));
        assertEquals("如何选择一款蓝牙耳机 张三 0.5 元", rows(inc, R.id.incomelistview, R.id.txtname, R.id.txtfrom, R.id.txtcount, R.id.txtsub).get(0));

        Activity cash = open(CashAct.class);
        waitFor(() -> count(cash, R.id.lv) == 2);
        assertEquals("1.3", text(cash, R.id.txtuncash));
        assertEquals("3.0", text(cash, R.id.txttotal));
        assertEquals("星辰科技有限公司 0.9", rows(cash, R.id.lv, R.id.txtcompany, R.id.txtcount).get(0));

        Activity jifen = open(JifenAct.class);
        waitFor(() -> count(jifen, R.id.lv) == 2);
        assertEquals("30.0", text(jifen, R.id.txtjifen));
        assertEquals("星辰科技有限公司 20.0", rows(jifen, R.id.lv, R.id.txtcompany, R.id.txtcount).get(0));
    }

    @Test
    public void pullingRefreshesOrEndsTheLists() throws Exception {
        // A second phone, with no withdrawal records and one cash income row.
        login("13700137000");
        Activity rec = open(CashRecordAct.class);
        // count returns -1 until an adapter is set, so this waits for an empty list instead of
        // passing at once.
        waitFor(() -> count(rec, R.id.lv) == 0);
        pull(rec, true);
        // pull has already idled past the list's delay, so the toast is there without a wait.
        assertEquals("数据已全部加载", toast());

        Activity inc = income("cash");
        waitFor(() -> count(inc, R.id.incomelistview) == 1);
        read(102, 2);
        // Pulling down refreshes from the top, which picks up the read just made.
        pull(inc, false);
        waitFor(() -> count(inc, R.id.incomelistview) == 2);

        Activity cash = open(CashAct.class);
        waitFor(() -> count(cash, R.id.lv) == 1);
        assertEquals("0.4", text(cash, R.id.txttotal));
        read(102, 2);
        pull(cash, false);
        // Reading the same article again adds 0.2 to the total: 0.4 → 0.6.
        waitFor(() -> text(cash, R.id.txttotal).equals("0.6"));
    }
}
