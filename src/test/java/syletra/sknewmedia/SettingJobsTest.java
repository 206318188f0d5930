package syletra.sknewmedia;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.utils.StorageUtils;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;
import syletra.sknewmedia.bean.ZUserBean;
import syletra.sknewmedia.cash.CashAct;
import syletra.sknewmedia.db.dao.HuiShareDao;
import syletra.sknewmedia.db.dao.InfluenceDownDao;
import syletra.sknewmedia.db.dao.InfluenceUpDao;
import syletra.sknewmedia.db.dao.OriginalDao;
import syletra.sknewmedia.db.dao.SettingDao;
import syletra.sknewmedia.influence.InfluenceAct;
import syletra.sknewmedia.jifen.JifenAct;
import syletra.sknewmedia.original.OriginalListAct;
import syletra.sknewmedia.original.PublishOriginalAct;
import syletra.sknewmedia.setting.BindCmpAct;
import syletra.sknewmedia.setting.BindCompanyListAct;
import syletra.sknewmedia.setting.SettingAct;
import syletra.sknewmedia.setting.UseSettingAct;
import syletra.sknewmedia.setting.UpdateSexAct;
import syletra.sknewmedia.setting.UpdateSignAct;
import syletra.sknewmedia.setting.UserInfoAct;
import syletra.sknewmedia.service.UpdateVersionService;
import syletra.sknewmedia.share.HuiShareAct;
import syletra.sknewmedia.util.SPManagerUtil;
import syletra.sknewmedia.util.UrlConStringUtil;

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
    public void shareBadgeGoesWhenTheShareCountDropsToZero() throws Exception {
        ActivityController<? extends Activity> c = home();
        // Logged out and in again as 李四, who has no shares, then back on the first home screen.
        login("13900139000");
        c.pause().resume();
        waitFor(() -> text(c.get(), R.id.txtname).equals("李四"));
        assertEquals("0", text(c.get(), R.id.txtsharecount));
        assertEquals(View.GONE, c.get().findViewById(R.id.ivnewmessage).getVisibility());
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

    @Test
    public void avatarPickedOnTheProfileIsUploadedAndShownThereAndOnHome() throws Exception {
        Activity home = home().get();
        click(home, R.id.ivivatar);
        Activity info = next(home);
        String picture = photo("自拍.jpg", Color.RED);
        click(info, R.id.ivavatar);
        pick(info, 0);
        waitFor(() -> "上传完毕".equals(toast()));

        JSONObject user = new JSONObject(fetch(UrlConStringUtil.login(PHONE, BackendServer.sessionId(PHONE)), null)).getJSONObject("rows");
        String url = user.getString("imgUrl");
        assertTrue(url, url.startsWith("http://fm.publisher.example/newmedia/app/pic/p"));
        try (InputStream in = new URL(url).openStream()) {
            assertArrayEquals(Files.readAllBytes(new File(picture).toPath()), in.readAllBytes());
        }
        assertEquals(url, SPManagerUtil.getheadUrl(info));

        click(info, R.id.txtback);
        shadowOf(home).receiveResult(new Intent(home, UserInfoAct.class), shadowOf(info).getResultCode(), shadowOf(info).getResultIntent());
        waitFor(() -> new SettingDao(app()).findAll().size() == 1 && url.equals(new SettingDao(app()).findAll().get(0).getImgUrl()));
    }

    private static File cacheDir() {
        return StorageUtils.getOwnCacheDirectory(app(), "/sknewmedia/caches/");
    }


    private static View dialog(String text) {
        Dialog d = ShadowDialog.getLatestDialog();
        return d == null || !d.isShowing() ? null : find(d.getWindow().getDecorView(), text);
    }

    @Test
    public void settingsShowVersionDateCacheSizeAndCleanTheCache() throws Exception {
        new OriginalDao(app()).add("201", "301", "2016-04-01", "我的原创", "1", "3", "杭州", "", "", "星辰科技");
        new HuiShareDao(app()).add("5", null, "0", "1", "101", "1", "智能手环", "", "图文", "星辰科技有限公司", "星辰科技", "2016-04-12");
        new InfluenceUpDao(app()).add("2", "2", "2");
        new InfluenceDownDao(app()).add("2016-04-12", "智能手环", "星辰科技", "星辰科技有限公司", "", "图文", "101", "1", "0", "5", "1", "1_31");
        new SettingDao(app()).add("", "张三", "2.5 元", "2 次", "25.0 分", "2", "1");
        File images = new File(cacheDir(), "images");
        images.mkdirs();
        Files.write(new File(images, "head1.png").toPath(), new byte[2048]);

        Activity first = open(UseSettingAct.class);
        assertEquals("V1.0", text(first, R.id.txtversion));
        assertTrue(text(first, R.id.txtclean).endsWith(" KB"));
        waitFor(() -> first.findViewById(R.id.ivrecircle).getVisibility() == View.VISIBLE);

        Activity settings = open(UseSettingAct.class);
        assertEquals("2016-05-20", text(settings, R.id.txtdate));
        click(settings, R.id.cleanfile);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("成功清理缓存", toast());
        assertEquals("0 B", text(settings, R.id.txtclean));
        assertFalse(images.exists());
        assertEquals(0, new OriginalDao(app()).findAll().size() + new HuiShareDao(app()).findAll().size()
                + new InfluenceUpDao(app()).findAll().size() + new InfluenceDownDao(app()).findAll().size()
                + new SettingDao(app()).findAll().size());
    }

    @Test
    public void newerVersionIsOfferedAndDownloadedIntoTheCacheFolder() throws Exception {
        Activity home = home().get();
        waitFor(() -> dialog("立即升级") != null);
        assertTrue(find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "检测到有新版本！更新内容：\n1. 修复已知问题\n2. 优化分享体验\n更新时间2016-05-20 10:00:00") != null);
        dialog("立即升级").performClick();
        Intent start = shadowOf(home).getNextStartedService();
        assertEquals(UpdateVersionService.class.getName(), start.getComponent().getClassName());

        Robolectric.buildService(UpdateVersionService.class, start).create().startCommand(0, 1);
        waitFor(() -> !UpdateVersionService.isDownloadIng);
        assertEquals("下载完成", toast());
        byte[] apk = Files.readAllBytes(new File(cacheDir(), "sknewmedia.apk").toPath());
        assertEquals(4096, apk.length);
        assertTrue(new String(apk, StandardCharsets.ISO_8859_1).startsWith("PK\u0003\u0004versionCode=2"));

        Activity settings = open(UseSettingAct.class);
        waitFor(() -> settings.findViewById(R.id.ivrecircle).getVisibility() == View.VISIBLE);
        click(settings, R.id.rlversion);
        assertTrue(dialog("立即升级") != null);
    }

    @Test
    public void nothingIsOfferedWithoutNewerVersion() throws Exception {
        shadowOf(app().getPackageManager()).getInternalMutablePackageInfo(app().getPackageName()).versionCode = 2;
        Activity home = home().get();
        Activity settings = open(UseSettingAct.class);
        waitFor(() -> !SPManagerUtil.getTime(settings).getString("visonCode", "").equals(""));
        assertTrue(ShadowDialog.getLatestDialog() == null);
        assertTrue(settings.findViewById(R.id.ivrecircle).getVisibility() != View.VISIBLE);
        click(settings, R.id.rlversion);
        assertEquals("您的应用处于最新版!", toast());
        assertTrue(ShadowDialog.getLatestDialog() == null);
    }


    /** Other propagators register these companies (as RegesterCmpAct does), with SMS codes to phones 1350000000x. */
    private static void registerCompanies(String sessionId, String... names) throws Exception {
        for (int i = 0; i < names.length; i++) {
            String phone = "1350000000" + i;
            fetch(UrlConStringUtil.BASE + "smsClient/sendSmsCode.action?phoneNo=" + phone, null);
            assertTrue(fetch(UrlConStringUtil.BASE + "original/registerCmp.action?compname=" + URLEncoder.encode(names[i], "UTF-8") + "&username="
                    + URLEncoder.encode("赵六", "UTF-8") + "&phone=" + phone + "&sessionid=" + sessionId + "&verifycode="
                    + BackendServer.smsCode(phone), null).contains("注册成功"));
        }
    }



    /** From the settings screen: the bound company's screen, or the list to bind one. */
    private static Activity bindScreen() throws Exception {
        Activity settings = open(UseSettingAct.class);
        shadowOf(settings).clearNextStartedActivities();
        click(settings, R.id.bindcompany);
        waitFor(() -> shadowOf(settings).peekNextStartedActivity() != null);
        return next(settings);
    }

    @Test
    public void bindACompanyFoundByPageAndName() throws Exception {
        login("13900139000");
        registerCompanies(BackendServer.sessionId("13900139000"), "青山茶业有限公司", "白云旅行社", "金穗农业合作社", "东方书院",
                "晨光文具有限公司", "南山果园", "海风渔业公司", "北辰物流有限公司");
        Activity list = bindScreen();
        assertEquals(BindCompanyListAct.class, list.getClass());
        waitFor(() -> count(list, R.id.lv) == 10);
        pull(list, true);
        waitFor(() -> count(list, R.id.lv) == 12);
        pull(list, true);
        assertEquals("数据已全部加载", toast());
        assertEquals(12, count(list, R.id.lv));
        pull(list, false);
        waitFor(() -> count(list, R.id.lv) == 10);

        type(list, R.id.atxt_info, "悦动");
        click(list, R.id.btnSearch);
        waitFor(() -> count(list, R.id.lv) == 1);
        ListView lv = list.findViewById(R.id.lv);
        shadowOf(lv).performItemClick(0);
        click(list, R.id.txt_publish);
        waitFor(list::isFinishing);
        assertEquals("绑定成功", toast());

        Activity bound = bindScreen();
        assertEquals(BindCmpAct.class, bound.getClass());
        assertEquals("悦动体育用品有限公司", text(bound, R.id.txtname));
    }

    @Test
    public void bindListSurvivesAFailedLoadAndRetriesAFailedPage() throws Exception {
        BackendServer.stop();
        Activity list = open(BindCompanyListAct.class);
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals("加载失败", toast());
        click(list, R.id.txt_publish);

        // Back online with 11 companies: page 1, a pull-up that fails, then page 2.
        String[] names = {"青山茶业有限公司", "白云旅行社", "金穗农业合作社", "东方书院", "晨光文具有限公司", "南山果园", "海风渔业公司"};
        BackendServer.start(80);
        login("13900139000");
        registerCompanies(BackendServer.sessionId("13900139000"), names);
        pull(list, false);
        waitFor(() -> count(list, R.id.lv) == 10);
        BackendServer.stop();
        pull(list, true);
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        BackendServer.start(80);
        login("13900139000");
        registerCompanies(BackendServer.sessionId("13900139000"), names);
        pull(list, true);
        waitFor(() -> count(list, R.id.lv) == 11);
    }

    @Test
    public void boundCompanyIsSharedAndUnbound() throws Exception {
        login(PHONE);
        Activity bound = bindScreen();
        assertEquals("星辰科技有限公司", text(bound, R.id.txtname));
        assertEquals("智能硬件与移动应用", text(bound, R.id.txtintro));
        String invite = UrlConStringUtil.getinvite(PHONE, 1);
        assertTrue(fetch(invite, null).contains("邀请您一起成为「星辰科技有限公司」的传播者"));

        for (int id : new int[]{R.id.weixin, R.id.wetmement}) {
            ShadowLog.clear();
            click(bound, R.id.yao);
            Dialog sheet = ShadowDialog.getLatestDialog();
            assertTrue(sheet.findViewById(id).performClick());
            shadowOf(Looper.getMainLooper()).idle();
            assertFalse(sheet.isShowing());
            List<String> logs = new ArrayList<>();
            for (ShadowLog.LogItem l : ShadowLog.getLogsForTag("Tag")) {
                logs.add(l.msg);
            }
            assertTrue(logs.contains("分享成++功" + invite));
            assertTrue(logs.contains("分享成功"));
        }

        click(bound, R.id.txt_publish);
        waitFor(bound::isFinishing);
        assertEquals("解绑成功", toast());
        assertEquals(BindCompanyListAct.class, bindScreen().getClass());
    }

    @Test
    public void emptyNameAndEmptySearchGetTheScreensMessages() throws Exception {
        login(PHONE);
        Activity info = open(UserInfoAct.class);
        click(info, R.id.rlname);
        Activity name = next(info);
        type(name, R.id.etname, "  ");
        click(name, R.id.ivcomplete);
        assertEquals("姓名不能为空！", toast());
        assertFalse(name.isFinishing());

        Activity list = open(BindCompanyListAct.class);
        waitFor(() -> count(list, R.id.lv) == 3);
        click(list, R.id.btnSearch);
        assertEquals("搜索内容不能为空!", toast());
        type(list, R.id.atxt_info, "绿源");
        click(list, R.id.btnSearch);
        waitFor(() -> count(list, R.id.lv) == 1);
        type(list, R.id.atxt_info, "");
        waitFor(() -> count(list, R.id.lv) == 3);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(3, count(list, R.id.lv));
    }
}
