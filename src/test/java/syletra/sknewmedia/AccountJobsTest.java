/*
 * Robolectric tests that drive the account screens against BackendServer: SMS code requests, code
 * login, becoming a propagator, binding, forgotten-password reset and logout. The private helpers
 * step through screens the way a user would, reading the issued code through BackendServer.smsCode
 * and following each screen to the one it starts. Each test asserts both on the UI (toasts, button
 * texts, which activity opened) and on stored state in SPManagerUtil, SettingDao or the server's
 * own answer to a login.
 */
package syletra.sknewmedia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Map;

import backend.BackendServer;
import syletra.sknewmedia.db.dao.SettingDao;
import syletra.sknewmedia.setting.SettingAct;
import syletra.sknewmedia.setting.UseSettingAct;
import syletra.sknewmedia.util.SPManagerUtil;
import syletra.sknewmedia.util.UrlConStringUtil;

public class AccountJobsTest extends JobTest {
    /**
     * A second phone with no bound account, used by the unbound-phone test; PHONE is the already
     * bound one.
     */
    private static final String LISI = "13900139000";

    private static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /** The code the server answers to a password login: what password it now holds. */
    private static String serverLogin(String phone, String pwd) throws Exception {
        // Posts straight to the login URL, bypassing the app's screens, so only the server's state
        // is checked. The tests expect 000 for the current password and 102 for a replaced one.
        String answer = fetch(UrlConStringUtil.getUserLogin(), "phone=" + phone + "&password=" + pwd);
        return new JSONObject(answer).getJSONObject("header").getString("code");
    }

    /** Presses the screen's code button and types the code the server sent, once the screen has its answer. */
    private static void getCode(Activity a, String phone, int codeField) {
        type(a, R.id.etPhone, phone);
        click(a, R.id.btncode);
        // Waiting for the sent toast ensures the server has issued the code before smsCode reads
        // it.
        waitFor(() -> "验证码已发送！".equals(toast()));
        // The code field is a parameter because screens differ: the login screen takes the code in
        // R.id.etpwd, the others in R.id.etcode.
        type(a, codeField, BackendServer.smsCode(phone));
    }

    /** Login screen → 忘记密码? → the phone and its SMS code → the reset screen. */
    private static Activity resetScreen(String phone) throws Exception {
        LoginAct login = open(LoginAct.class);
        click(login, R.id.txtForgetPwd);
        Activity back = next(login);
        assertEquals("找回密码", text(back, R.id.txtback));
        getCode(back, phone, R.id.etcode);
        click(back, R.id.btnLogin);
        // The code screen finishes itself on success, which signals that the reset screen has been
        // started.
        waitFor(back::isFinishing);
        Activity reset = next(back);
        assertEquals(ResetPwdAct.class, reset.getClass());
        return reset;
    }

    private static void submitPassword(Activity reset, String pwd) {
        type(reset, R.id.etpwd, pwd);
        type(reset, R.id.etpwd2, pwd);
        click(reset, R.id.btnsubmit);
        waitFor(reset::isFinishing);
    }

    private static Activity start() throws Exception {
        // Launches the app the way the launcher does, through the package's launch intent.
        Activity splash = open(SplashAct.class, app().getPackageManager().getLaunchIntentForPackage(app().getPackageName()));
        // Sleeps in real time, then idles the main looper so the splash screen's pending work runs
        // before finishing is checked.
        Thread.sleep(2200);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(splash.isFinishing());
        return next(splash);
    }

    @Test
    public void smsCodeIsSentAndTheButtonCountsDown() {
        LoginAct login = open(LoginAct.class);
        type(login, R.id.etPhone, PHONE);
        click(login, R.id.btncode);
        waitFor(() -> "验证码已发送！".equals(toast()));
        assertTrue(BackendServer.smsCode(PHONE).matches("\\d{6}"));
        // The 59 in the button text shows the countdown has ticked once, and the button stays
        // disabled while it runs.
        waitFor(() -> text(login, R.id.btncode).equals("重新获取( 59 )"));
        assertFalse(login.findViewById(R.id.btncode).isEnabled());
    }

    @Test
    public void smsCodeRefusesASecondRequestAndBadNumbers() {
        LoginAct login = open(LoginAct.class);
        // An empty field and then a ten-digit number exercise the two local checks; the null
        // smsCode shows no request reached the server.
        click(login, R.id.btncode);
        assertEquals("电话号码不能为空！", toast());
        type(login, R.id.etPhone, "1380013800");
        click(login, R.id.btncode);
        assertEquals("电话号码格式不正确！", toast());
        assertNull(BackendServer.smsCode("1380013800"));

        getCode(login, PHONE, R.id.etpwd);
        String code = BackendServer.smsCode(PHONE);
        // A fresh login screen asks again for the same phone. The server refuses with the
        // remaining wait, the regex allows up to two seconds of test time, and the code on record
        // must stay the same.
        LoginAct again = open(LoginAct.class);
        type(again, R.id.etPhone, PHONE);
        click(again, R.id.btncode);
        waitFor(() -> toast().startsWith("验证码下次发送还需"));
        assertTrue(toast().matches("验证码下次发送还需(60|59|58)s"));
        assertEquals(code, BackendServer.smsCode(PHONE));
    }

    @Test
    public void loginStoresUserRemembersPhoneAndOpensHome() throws Exception {
        LoginAct login = open(LoginAct.class);
        getCode(login, PHONE, R.id.etpwd);
        click(login, R.id.btnLogin);
        // The in-flight button text is checked before the login finishes.
        assertEquals("登录中....", text(login, R.id.btnLogin));
        waitFor(login::isFinishing);
        assertEquals(PHONE, SPManagerUtil.getUser(app()).getPhone());
        assertEquals(BackendServer.sessionId(PHONE), SPManagerUtil.getUser(app()).getSessionId());
        assertEquals(SettingAct.class, next(login).getClass());
        assertNull(shadowOf(login).getNextStartedActivity());
        // A new login screen opens prefilled with the stored phone.
        assertEquals(PHONE, text(open(LoginAct.class), R.id.etPhone));
    }

    @Test
    public void loginCanBeRetriedAfterAServerFailure() {
        LoginAct login = open(LoginAct.class);
        getCode(login, PHONE, R.id.etpwd);
        // Stopping the server makes the request fail; the button must get its normal text back and
        // be clickable again.
        BackendServer.stop();
        click(login, R.id.btnLogin);
        waitFor(() -> text(login, R.id.btnLogin).equals("登          录"));
        assertTrue(login.findViewById(R.id.btnLogin).isClickable());
    }

    @Test
    public void loginRejectsBadAndWrongCodesAndTheBoxForgetsThePhone() throws Exception {
        LoginAct login = open(LoginAct.class);
        getCode(login, PHONE, R.id.etpwd);
        String code = BackendServer.smsCode(PHONE);
        type(login, R.id.etpwd, "12345");
        click(login, R.id.btnLogin);
        assertEquals("验证码不能为空或者格式不正确!", toast());
        // Picks a six-digit code that is sure to differ from the real one.
        type(login, R.id.etpwd, code.equals("111111") ? "222222" : "111111");
        click(login, R.id.btnLogin);
        waitFor(() -> "验证码错误或已失效".equals(toast()));
        assertEquals("登          录", text(login, R.id.btnLogin));
        assertEquals("", SPManagerUtil.getUser(app()).getPhone());
        type(login, R.id.etpwd, code);
        Thread.sleep(1000); // LoginAct ignores a second press within a second
        click(login, R.id.btnLogin);
        waitFor(login::isFinishing);

        LoginAct again = open(LoginAct.class);
        assertEquals(PHONE, text(again, R.id.etPhone));
        // Toggling cbPwd makes the next login screen open with an empty phone field.
        click(again, R.id.cbPwd);
        assertEquals("", text(open(LoginAct.class), R.id.etPhone));
    }

    @Test
    public void becomePropagatorFromTheLinkAndForAnUnknownPhone() throws Exception {
        LoginAct login = open(LoginAct.class);
        click(login, R.id.tvBind);
        Activity being = next(login);
        assertEquals(BeingInjectorAct.class, being.getClass());
        assertEquals("成为传播者", text(being, R.id.txtback));

        // For a phone with no account, the reply leads to BeingInjectorAct while the login screen
        // stays open and no user is stored.
        getCode(login, "13612345678", R.id.etpwd);
        click(login, R.id.btnLogin);
        waitFor(() -> String.valueOf(toast()).contains("传播者"));
        assertEquals(BeingInjectorAct.class, next(login).getClass());
        assertFalse(login.isFinishing());
        assertEquals("", SPManagerUtil.getUser(app()).getPhone());
    }

    @Test
    public void anUnboundPhoneGoesFromForgottenPasswordToBindAndOpensHome() throws Exception {
        Activity reset = resetScreen(LISI);
        submitPassword(reset, "li4pass");
        assertEquals("该手机未绑定传播者，请先绑定!", toast());
        Activity bind = next(reset);
        assertEquals(BindAct.class, bind.getClass());
        // Reflection reaches BackendServer's private static sms field, keyed by phone. Without
        // removing this entry, the bind screen's code request would meet the resend wait tested
        // above.
        Field sms = BackendServer.class.getDeclaredField("sms");
        sms.setAccessible(true);
        ((Map<?, ?>) sms.get(null)).remove(LISI); // a minute later: the server sends a new code
        getCode(bind, LISI, R.id.etcode);
        type(bind, R.id.etpwd, "li4pass");
        type(bind, R.id.etpwd2, "li4pass");
        click(bind, R.id.btnbind);
        waitFor(bind::isFinishing);
        assertEquals("绑定成功", toast());
        assertEquals(LISI, SPManagerUtil.getUser(app()).getPhone());
        assertEquals(SettingAct.class, next(bind).getClass());
        // The server now accepts the password given at binding.
        assertEquals("000", serverLogin(LISI, "li4pass"));
    }

    @Test
    public void bindChecksPasswordsAndSendsABoundPhoneToLogin() throws Exception {
        BindAct bind = open(BindAct.class);
        getCode(bind, PHONE, R.id.etcode);
        type(bind, R.id.etpwd, "abc123");
        type(bind, R.id.etpwd2, "abc124");
        click(bind, R.id.btnbind);
        assertEquals("两次密码不一致!", toast());
        type(bind, R.id.etpwd2, "abc123");
        click(bind, R.id.btnbind);
        // With equal passwords and an already bound phone, the user is sent to LoginAct, and both
        // the stored user and the server password stay as they were.
        waitFor(() -> "该手机已绑定，请直接登录".equals(toast()));
        assertEquals(LoginAct.class, next(bind).getClass());
        assertEquals("", SPManagerUtil.getUser(app()).getPhone());
        assertEquals("000", serverLogin(PHONE, "123456"));
    }

    @Test
    public void forgottenPasswordSetsTheNewOneAndReturnsToLogin() throws Exception {
        Activity reset = resetScreen(PHONE);
        submitPassword(reset, "zhang3new");
        assertEquals("设置成功，请重新登录!", toast());
        assertEquals(LoginAct.class, next(reset).getClass());
        assertEquals("000", serverLogin(PHONE, "zhang3new"));
        // The replaced password is refused, which proves the reset reached the server.
        assertEquals("102", serverLogin(PHONE, "123456"));
    }

    @Test
    public void forgottenPasswordRejectsWrongCodeAndUnequalPasswords() throws Exception {
        BackPwdAct back = open(BackPwdAct.class);
        getCode(back, PHONE, R.id.etcode);
        String code = BackendServer.smsCode(PHONE);
        type(back, R.id.etcode, code.equals("111111") ? "222222" : "111111");
        click(back, R.id.btnLogin);
        waitFor(() -> "验证码错误或已失效".equals(toast()));
        assertFalse(back.isFinishing());

        type(back, R.id.etcode, code);
        click(back, R.id.btnLogin);
        waitFor(back::isFinishing);
        Activity reset = next(back);
        type(reset, R.id.etpwd, "abc123");
        click(reset, R.id.btnsubmit);
        // Only the first field is filled, so the empty check fires before the equality check.
        assertEquals("密码不能为空", toast());
        type(reset, R.id.etpwd2, "abc321");
        click(reset, R.id.btnsubmit);
        assertEquals("两次密码输入不相同!", toast());
        assertFalse(reset.isFinishing());
        // The failed attempts leave the server password unchanged.
        assertEquals("000", serverLogin(PHONE, "123456"));
    }

    @Test
    public void logoutClearsUserHeadImageAndCachesAndTheNextStartShowsLogin() throws Exception {
        Activity login = login(PHONE);
        Activity home = next(login);
        open(SettingAct.class); // the next start's home screen caches what it shows
        // Waiting until SettingDao has rows lets the later zero-row check prove that logout
        // cleared them.
        waitFor(() -> new SettingDao(app()).findAll().size() > 0);
        assertNotEquals("", SPManagerUtil.getheadUrl(app()));
        // Clears the activities started so far, so the next call on home returns what the settings
        // click starts.
        shadowOf(home).clearNextStartedActivities();
        click(home, R.id.ivsetting);
        Activity settings = next(home);
        assertEquals(UseSettingAct.class, settings.getClass());
        click(settings, R.id.btnexit);
        assertEquals(LoginAct.class, next(settings).getClass());
        assertTrue(settings.isFinishing());
        assertEquals("", SPManagerUtil.getUser(app()).getPhone());
        assertEquals("", SPManagerUtil.getUser(app()).getSessionId());
        assertEquals("", SPManagerUtil.getheadUrl(app()));
        assertEquals(0, new SettingDao(app()).findAll().size());
        // With no user stored, a fresh launch goes through the splash screen to LoginAct.
        assertEquals(LoginAct.class, start().getClass());
    }
}
