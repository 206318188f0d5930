package syletra.sknewmedia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import backend.BackendServer;
import syletra.sknewmedia.bean.ZUserBean;
import syletra.sknewmedia.cash.CashAct;
import syletra.sknewmedia.db.dao.SettingDao;
import syletra.sknewmedia.influence.InfluenceAct;
import syletra.sknewmedia.jifen.JifenAct;
import syletra.sknewmedia.original.OriginalListAct;
import syletra.sknewmedia.original.PublishOriginalAct;
import syletra.sknewmedia.setting.SettingAct;
import syletra.sknewmedia.setting.UseSettingAct;
import syletra.sknewmedia.setting.UpdateSexAct;
import syletra.sknewmedia.setting.UpdateSignAct;
import syletra.sknewmedia.setting.UserInfoAct;
import syletra.sknewmedia.share.HuiShareAct;
import syletra.sknewmedia.util.SPManagerUtil;

public class SettingJobsTest extends JobTest {

    private static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Logs in and opens the home screen the login started (on top), once it shows the server's answer. */
    private static ActivityController<? extends Activity> home() throws Exception {
        Intent i = shadowOf(login(PHONE)).getNextStartedActivity();
        ActivityController<SettingAct> c = Robolectric.buildActivity(SettingAct.class, i).setup();
        waitFor(() -> text(c.get(), R.id.txtoriginalcount).equals("1"));
        return c;
    }

    private static Class<?> classOf(Intent i) {
        try {
            return Class.forName(i.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    @Test
    public void homeShowsServerDataCachesItAndOpensItsLinks() throws Exception {
        ActivityController<? extends Activity> c = home();
        Activity home = c.get();
        assertEquals("张三", text(home, R.id.txtname));
        assertEquals("2.5 元", text(home, R.id.txttotalcash));
        assertEquals("2 次", text(home, R.id.txtreadcount));
        assertEquals("25.0 分", text(home, R.id.txttotaljifen));
        assertEquals("2", text(home, R.id.txtsharecount));
        assertEquals(View.VISIBLE, home.findViewById(R.id.ivnewmessage).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.network_layout).getVisibility());

        int[] ids = {R.id.ivsetting, R.id.llread, R.id.lljifen, R.id.llcash, R.id.rloriginal, R.id.rlshare, R.id.rleffect,
                R.id.ivwriteoriginal, R.id.ivivatar};
        Class<?>[] screens = {UseSettingAct.class, InfluenceAct.class, JifenAct.class, CashAct.class, OriginalListAct.class,
                HuiShareAct.class, InfluenceAct.class, PublishOriginalAct.class, UserInfoAct.class};
        shadowOf(home).clearNextStartedActivities();
        for (int i = 0; i < ids.length; i++) {
            click(home, ids[i]);
            assertEquals(screens[i], classOf(shadowOf(home).getNextStartedActivity()));
        }
        // Back from a screen: the home screen reloads and caches what it shows.
        c.pause().resume();
        waitFor(() -> new SettingDao(app()).findAll().size() == 1);
        assertEquals("张三", new SettingDao(app()).findAll().get(0).getUserName());

        // Next start without server or network: the cached row and the offline banner.
        BackendServer.stop();
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        Activity again = open(SettingAct.class);
        assertEquals("张三", text(again, R.id.txtname));
        assertEquals("2.5 元", text(again, R.id.txttotalcash));
        assertEquals("2", text(again, R.id.txtsharecount));
        assertEquals(View.VISIBLE, again.findViewById(R.id.network_layout).getVisibility());
    }

    @Test
    public void profileEditsReachTheServerTheProfileAndTheHomeScreen() throws Exception {
        Activity home = home().get();
        click(home, R.id.ivivatar);
        Activity info = next(home);
        waitFor(() -> text(info, R.id.txtsign).equals("分享让生活更美好"));
        assertEquals("男", text(info, R.id.txtsex));

        click(info, R.id.rlname);
        Activity name = next(info);
        assertEquals("张三", text(name, R.id.etname));
        type(name, R.id.etname, "张小三");
        click(name, R.id.ivcomplete);
        waitFor(() -> text(info, R.id.txtname).equals("张小三"));
        assertEquals("修改成功", toast());

        click(info, R.id.rlsex);
        Activity sex = next(info);
        click(sex, R.id.cbbwomman);
        click(sex, R.id.ivcomplete);
        shadowOf(info).receiveResult(new Intent(info, UpdateSexAct.class), shadowOf(sex).getResultCode(), shadowOf(sex).getResultIntent());
        assertEquals("女", text(info, R.id.txtsex));

        click(info, R.id.rlsign);
        Activity sign = next(info);
        type(sign, R.id.etname, "热爱生活，乐于分享");
        click(sign, R.id.ivcomplete);
        shadowOf(info).receiveResult(new Intent(info, UpdateSignAct.class), shadowOf(sign).getResultCode(), shadowOf(sign).getResultIntent());
        assertEquals("热爱生活，乐于分享", text(info, R.id.txtsign));
        waitFor(() -> "热爱生活，乐于分享".equals(SPManagerUtil.getZuser(info).getSign()));

        click(info, R.id.txtback);
        shadowOf(home).receiveResult(new Intent(home, UserInfoAct.class), shadowOf(info).getResultCode(), shadowOf(info).getResultIntent());
        waitFor(() -> text(home, R.id.txtname).equals("张小三"));

        // What the server holds, as a fresh profile screen loads it.
        SPManagerUtil.saveZuser(info, new ZUserBean());
        Activity fresh = open(UserInfoAct.class);
        waitFor(() -> text(fresh, R.id.txtsign).equals("热爱生活，乐于分享"));
        assertEquals("张小三", text(fresh, R.id.txtname));
        assertEquals("女", text(fresh, R.id.txtsex));
    }
}
