/*
 * Signs a user in with a phone number and an SMS verification code. The code button checks the
 * phone number, asks the server to send a code, then runs a one-second countdown on a Timer that
 * keeps the button disabled. The login button checks both fields and drops double taps. It then
 * posts the phone, the code and the device ID to the bind endpoint. A successful reply is parsed
 * into a UserBean, stored through SPManagerUtil, and the screen is replaced by SettingAct. Other
 * reply codes show the server message and either restore the button or open another screen. One
 * Timer serves every countdown and is cancelled when the screen is destroyed.
 */
package syletra.sknewmedia;

import android.content.Context;
import android.graphics.Paint;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.lang.reflect.Modifier;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

import syletra.sknewmedia.base.BaseActivity;
import syletra.sknewmedia.bean.UserBean;
import syletra.sknewmedia.net.AsyncHttpClientUtils;
import syletra.sknewmedia.setting.SettingAct;
import syletra.sknewmedia.util.LogUtil;
import syletra.sknewmedia.util.SPManagerUtil;
import syletra.sknewmedia.util.UIShowUtils;
import syletra.sknewmedia.util.UrlConStringUtil;
import syletra.sknewmedia.util.Utilities;
import syletra.sknewmedia.util.ValidateUtil;

public class LoginAct extends BaseActivity {

    @ViewInject(R.id.etPhone)
    private EditText edtPhone;
    @ViewInject(R.id.etpwd)
    private EditText etPwd;
    @ViewInject(R.id.btnLogin)
    private Button btnLogin;
    @ViewInject(R.id.cbPwd)
    private CheckBox checkBox;
    @ViewInject(R.id.tvBind)
    private TextView tvBind;

    /**
     * Static, so it is shared by every instance. Holds the time of the last click that isFastClick
     * accepted. It starts at 0, so the first tap is never treated as fast.
     */
    private static long lastClickTime;
    /**
     * Looked up by hand in initView rather than injected.
     */
    private Button btncode;
    /**
     * Seconds shown on the code button. setCodeTime resets it to 60 and each tick lowers it by
     * one, always on the UI thread.
     */
    private int time = 60;
    /**
     * onDestroy cancels this Timer, and a cancelled java.util.Timer throws IllegalStateException
     * on any later schedule call.
     */
    private Timer timer = new Timer();
    @ViewInject(R.id.telline)
    private View telline;
    @ViewInject(R.id.pwdline)
    private View pwdline;
    private boolean isBind = true;
    /**
     * Kept in a field so the UI-thread runnable can cancel the very task that posted it.
     */
    TimerTask task;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before ViewUtils.inject so the @ViewInject fields resolve.
        // initView relies on those fields being filled.
        setContentView(R.layout.activity_login);
        ViewUtils.inject(this);
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the countdown thread so no more ticks are posted to a screen that is gone.
        timer.cancel();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only warns each time the screen comes back; the login tap checks the network again on
        // its own.
        if (!isNetworkAvailable(this)) {
            Toast.makeText(this, "网络连接不可用！", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 判断网络状态是否可用。
     */
    public static boolean isNetworkAvailable(Context context) {
        // Returns true only when an active network exists, reports itself connected and is in
        // state CONNECTED. A missing ConnectivityManager or no active network gives false.
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity != null) {
            NetworkInfo info = connectivity.getActiveNetworkInfo();
            if (info != null && info.isConnected()) {
                if (info.getState() == NetworkInfo.State.CONNECTED) {
                    return true;
                }
            }
        }
        return false;
    }

    void initView() {
        btncode = (Button) findViewById(R.id.btncode);
        btncode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Greys the button before the request so the tap shows as taken; getVerifyCode
                // turns it orange again when a send fails.
                if(validatePhone()){
                    btncode.setBackgroundDrawable(getResources().getDrawable(R.drawable.corners_btn_bg_greay));
                    getVerifyCode(edtPhone.getText().toString());
                }

            }
        });
        tvBind.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
        // setFlags replaced every paint flag with the underline alone, so anti-aliasing has to be
        // switched back on afterwards.
        tvBind.getPaint().setAntiAlias(true);//抗锯齿
        System.out.println("");
        // Prefills the saved phone even when no password was kept; with nothing saved the default
        // empty string leaves the field blank.
        edtPhone.setText(SPManagerUtil.getremember(this).getString("phone", ""));
        // A saved value under pwd means the remember box was ticked last time. So the box is
        // ticked again and both fields are restored.
        if (!SPManagerUtil.getremember(this).getString("pwd", "").equals("")) {//判断记住秘密是否为空
            checkBox.setChecked(true);
            edtPhone.setText(SPManagerUtil.getremember(this).getString("phone", ""));
            etPwd.setText(SPManagerUtil.getremember(this).getString("pwd", ""));//设置保存的值
            Log.d("Tag", "账户：" + SPManagerUtil.getremember(this).getString("phone", ""));
            //输出Log提到以前记住的账户
        } else if (!SPManagerUtil.getremember(this).getString("phone", "").equals("")) {
            edtPhone.setText(SPManagerUtil.getremember(this).getString("phone", ""));
            Log.d("Tag", "账号:" + SPManagerUtil.getremember(this).getString("phone", ""));
        }


        // While the phone field has focus its underline turns orange, otherwise white. The cursor
        // is moved to the end of any prefilled number.
        edtPhone.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus){
                    telline.setBackgroundColor(getResources().getColor(R.color.orange_fontcolor_ed7e00));
                    edtPhone.setSelection(edtPhone.getText().length());

                }else {
                    telline.setBackgroundColor(getResources().getColor(R.color.white_ffffff));
                }
            }
        });
        // Same focus handling for the password field and its underline.
        etPwd.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus){
                    pwdline.setBackgroundColor(getResources().getColor(R.color.orange_fontcolor_ed7e00));
                    etPwd.setSelection(etPwd.getText().length());
                }else {
                    pwdline.setBackgroundColor(getResources().getColor(R.color.white_ffffff));
                }
            }
        });
        // Tapping the background hides the soft keyboard for whichever view holds focus.
        findViewById(R.id.login_up_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager manager = ((InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE));
                manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);

            }
        });
    }

    @OnClick({R.id.btnLogin, R.id.cbPwd, R.id.txtForgetPwd, R.id.tvBind, R.id.btncode, R.id.login_up_layout})
    public void onclick(View view){
        // Ids listed in @OnClick that have no case below fall to default and do nothing here.
        switch (view.getId()) {
            case R.id.btnLogin:
                if (isNetworkAvailable(this)){
                    // validateLogin shows its own toast and resets the button label when a field
                    // is rejected.
                    if (!btnLogin.getText().equals("登录中") && validateLogin()) {
                        Log.d("Tag","登录");
                        // A tap within one second of the last accepted tap is dropped. Otherwise
                        // the button is greyed and made unclickable, and only the submitBind
                        // callbacks make it clickable again.
                        if (!isFastClick()){
                            btnLogin.setText("登录中....");
                            btnLogin.setClickable(false);
                            btnLogin.setBackgroundColor(getResources().getColor(R.color.data));
                            btnLogin.setBackgroundDrawable(getResources().getDrawable(R.drawable.corners_btn_bg_greay));
                            submitBind(edtPhone.getText().toString().trim(),etPwd.getText().toString().trim());
                        }
                    }
                }else {
                    UIShowUtils.showToas(LoginAct.this, "网络连接不可用！");
                }
                break;
            case R.id.cbPwd:
                // Unticking clears the remembered data at once; ticking stores nothing here.
                if (!checkBox.isChecked()) {
                    SPManagerUtil.deleteRemember(this);
                }
                break;
            case R.id.txtForgetPwd:
                Utilities.startNewActivity(LoginAct.this, BackPwdAct.class);
                break;
            case R.id.tvBind:
                Utilities.startNewActivity(LoginAct.this, BeingInjectorAct.class);
                break;
            default:
                break;
        }

    }


    /**
     * Returns true only for a non-empty number that ValidateUtil.isMoblie accepts and a password
     * field of exactly six digits. For example 123456 passes, while 12345 or 12a456 fails. The
     * phone is checked first, so at most one toast appears.
     */
    private boolean validateLogin() {
        boolean flag = false;
        String phone = edtPhone.getText().toString().trim();
        String pwd = etPwd.getText().toString().trim();
        if (!ValidateUtil.isEmpty(phone) && ValidateUtil.isMoblie(phone)) {
            if (!ValidateUtil.isEmpty(pwd) && pwd.matches("^[0-9]{6,6}+$")) {
                flag = true;
            } else {
                UIShowUtils.showToas(LoginAct.this, "验证码不能为空或者格式不正确!");
                btnLogin.setText("登          录");
            }
        } else {
            UIShowUtils.showToas(LoginAct.this, "手机号码不能为空/格式有误!");
            btnLogin.setText("登          录");
        }

        return flag;
    }

    /**
     * Posts phone and password to the login endpoint. Code 000 in the reply header logs the user
     * in; 104 and 404 open other screens. A network failure is only logged.
     */
    private void submitLogin(String phone, final String pwd) {
        RequestParams params = new RequestParams();
        params.add("phone", phone);
        params.add("password", pwd);
        LogUtil.error("submitLogin", UrlConStringUtil.getUserLogin());
        Log.d("Tag",  UrlConStringUtil.getUserLogin()+"phone="+phone);
        AsyncHttpClientUtils.post(this, UrlConStringUtil.getUserLogin(), params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                LogUtil.error("onSuccess submitLogin", new String(responseBody));
                Log.d("Tag","返回数据"+new String(responseBody));
                try {
                    JSONObject object = new JSONObject(new String(responseBody));
                    JSONObject jsonHead = object.getJSONObject("header");
                    if (jsonHead.get("code").equals("000")) {

                        JSONObject jsonBody = object.getJSONObject("rows");
                        // excludeFieldsWithModifiers replaces Gson's default exclusions. So
                        // protected fields are skipped when mapping rows, while transient and
                        // static ones are no longer excluded.
                        Gson gson = new GsonBuilder().excludeFieldsWithModifiers(Modifier.PROTECTED).create();
                        UserBean bean = gson.fromJson(jsonBody.toString(), new TypeToken<UserBean>() {
                        }.getType());
                        // The typed password is put on the bean only when the remember box is
                        // ticked.
                        if (checkBox.isChecked()) {
                            bean.setPwd(etPwd.getText().toString().trim());
                        }
                        SPManagerUtil.saveUser(LoginAct.this,bean);
                        // finish follows the start so that back does not return to the login
                        // screen.
                        Utilities.startNewActivity(LoginAct.this,SettingAct.class,"headimg",bean.getImgUrl());
                        finish();
                        UIShowUtils.showToas(LoginAct.this, jsonHead.getString("message"));

                    } else if (jsonHead.get("code").equals("104")) {
                        // 104 sends the user to BeingInjectorAct and 404 to BindAct. Any other
                        // code just shows the server message and resets the label.
                        Utilities.startNewActivity(LoginAct.this, BeingInjectorAct.class);
                        UIShowUtils.showToas(LoginAct.this, jsonHead.getString("message"));
                        btnLogin.setText("登          录");
                    } else if (jsonHead.get("code").equals("404")) {
                        Utilities.startNewActivity(LoginAct.this, BindAct.class);
                        UIShowUtils.showToas(LoginAct.this, jsonHead.getString("message"));
                        btnLogin.setText("登          录");
                    } else {
                        UIShowUtils.showToas(LoginAct.this, jsonHead.getString("message"));
                        btnLogin.setText("登          录");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                LogUtil.error("onFailure submitLogin", "onFailure");
            }
        });
    }

    /**
     * 是否是快速点击
     */
    public static boolean isFastClick() {
        // Example: lastClickTime is T. A tap at T+400 returns true and leaves T in place. A tap at
        // T+1200 returns false and records T+1200.
        boolean bf = false;
        long time = System.currentTimeMillis();
        long intervalTime = time - lastClickTime;
        // An interval of 0 or less, as when the clock moves back, counts as a new accepted click.
        if (0 < intervalTime && intervalTime < 1000) {
            bf = true;
        } else {
            lastClickTime = time;
            bf = false;
        }
        return bf;
    }

    private boolean validatePhone() {
        boolean flag = false;
        // Unlike validateLogin this does not trim, so leading or trailing spaces reach
        // ValidateUtil.isMoblie.
        String phoneNum = edtPhone.getText().toString();
        if (TextUtils.isEmpty(phoneNum)) {
            UIShowUtils.showToas(this, "电话号码不能为空！");
        } else if (!ValidateUtil.isMoblie(phoneNum)) {
            UIShowUtils.showToas(this, "电话号码格式不正确！");
        } else
            flag = true;
        return flag;
    }

    private void getVerifyCode(String phone) {

        // The phone number is appended to the query string exactly as typed.
        AsyncHttpClientUtils.get("http://api.example/newmedia/mobile/smsClient/sendSmsCode.action?phoneNo=" + phone, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                System.out.println("getVerifyCode==" + new String(responseBody));
                try {
                    JSONObject jsonObject = new JSONObject(new String(responseBody));
                    // SUCCESS starts the countdown. FAIL means a code was sent too recently, and
                    // msg carries the seconds left; the button stays grey but enabled. Any other
                    // status turns the button orange again.
                    if(jsonObject.getString("status").equals("SUCCESS")) {
                        UIShowUtils.showToas(LoginAct.this, "验证码已发送！");
                        setCodeTime();
                    }else if(jsonObject.getString("status").equals("FAIL")){
                        UIShowUtils.showToas(LoginAct.this, "验证码下次发送还需"+jsonObject.getString("msg")+"s");
                    }else{
                        UIShowUtils.showToas(LoginAct.this, "验证码发送失败！");
                        btncode.setBackgroundDrawable(getResources().getDrawable(R.drawable.corners_btn_bg_orange));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                System.out.println("getVerifyCode error==");
                // On a transport failure the button turns orange again so the user can retry.
                UIShowUtils.showToas(LoginAct.this, "验证码已发送失败！");
                btncode.setBackgroundDrawable(getResources().getDrawable(R.drawable.corners_btn_bg_orange));
            }
        });
    }

    private void setCodeTime() {
        // The code's answer can come after the screen is gone, and with it the timer.
        if (isDestroyed()) {
            return;
        }
        // Disabled before scheduling so a second tap cannot start a parallel countdown on the
        // shared Timer.
        btncode.setEnabled(false);
        task = new TimerTask() {
            @Override
            public void run() {

                // A TimerTask runs on the Timer's own thread, so view updates are posted to the UI
                // thread. time is changed there too, so only one thread ever touches it.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // With time reset to 60, the first tick shows 60 at once and the 61st
                        // shows 0. The 62nd sees -1, restores the orange enabled button and
                        // cancels the task, about 61 seconds after scheduling.
                        if(time<0){
                            btncode.setBackgroundDrawable(getResources().getDrawable(R.drawable.corners_btn_bg_orange));
                            btncode.setEnabled(true);
                            btncode.setText("获取验证码");
                            task.cancel();
                        }else {
                            btncode.setText("重新获取( " + time + " )");
                        }
                        time--;

                    }
                });
            }
        };
        // Reset just before scheduling because the previous countdown left time below zero.
        time = 60;
        // A delay of 0 shows the first count immediately, then one tick follows each second.
        timer.schedule(task, 0, 1000);
    }

    private void submitBind(String phone,String msgcode) {

        // Posts the phone, the six-digit code, a fixed systemcode of 1 and the device ID from
        // TelephonyManager.getDeviceId to the bind endpoint. getDeviceId needs the phone-state
        // permission.
        TelephonyManager telephonyManager = (TelephonyManager)getSystemService(TELEPHONY_SERVICE);
        String deviceId = telephonyManager.getDeviceId();//获取唯一标示
        RequestParams params = new RequestParams();
        params.add("phone", phone);
        params.add("verifycode", msgcode);
        params.add("systemcode", "1");
        params.add("deviceId", deviceId);
        AsyncHttpClientUtils.post(this, UrlConStringUtil.getUserBind(), params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                isBind = true;
                LogUtil.error("onSuccess Bind", new String(responseBody));
                try {
                    JSONObject jsonObject = new JSONObject(new String(responseBody));

                    JSONObject jsonHead = jsonObject.getJSONObject("header");
                    // Codes 100, 101 and 000 all count as success. rows is mapped into a UserBean
                    // and saved, and the trimmed phone is remembered. SettingAct then opens with
                    // the head image URL under headimg, and this screen finishes.
                    if(jsonHead.get("code").equals("100")||jsonHead.get("code").equals("101")||jsonHead.get("code").equals("000")){
                        JSONObject jsonBody = jsonObject.getJSONObject("rows");
                        Gson gson =  new GsonBuilder().excludeFieldsWithModifiers(Modifier.PROTECTED).create();
                        UserBean bean = gson.fromJson(jsonBody.toString(),new TypeToken<UserBean>(){}.getType());
                        String sessionId = jsonBody.getString("sessionId");
                        SPManagerUtil.saveUser(LoginAct.this,bean);
                        SPManagerUtil.remember(LoginAct.this,edtPhone.getText().toString().trim());
                        Utilities.startNewActivity(LoginAct.this, SettingAct.class,"headimg",bean.getImgUrl());
                        finish();

                    }else{
                        if (!jsonHead.get("code").equals("101")) {
                            // 103 adds a hint to check parameters. 104 shows the message but opens
                            // BeingInjectorAct and resets the label only when the message contains
                            // 传播者. Other codes show the message and reset the label.
                            if (jsonHead.get("code").equals("103")) {
                                UIShowUtils.showToas(LoginAct.this, jsonHead.getString("message") + "请检查参数");
                            }else if (jsonHead.get("code").equals("104")) {
                                UIShowUtils.showToas(LoginAct.this, jsonHead.getString("message"));
                                if(jsonHead.getString("message").contains("传播者")) {
                                    btnLogin.setText("登          录");
                                    Utilities.startNewActivity(LoginAct.this, BeingInjectorAct.class);
                                }
                            } else {
                                UIShowUtils.showToas(LoginAct.this, jsonHead.getString("message"));
                                btnLogin.setText("登          录");
                            }
                        }
                    }
                    // Runs after every parsed reply, success included, so the button is clickable
                    // and orange again whatever the code. Its label is reset only in the branches
                    // above.
                    btnLogin.setClickable(true);
                    btnLogin.setBackgroundDrawable(getResources().getDrawable(R.drawable.corners_btn_bg_orange));
                } catch (JSONException e) {
                    e.printStackTrace();
                    // An unparseable reply restores the whole button so the user can retry.
                    resetLoginButton();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                LogUtil.error("onFailure Bind", "onFailure");
                isBind = true;
                // A transport failure also restores the whole button.
                resetLoginButton();

            }
        });
    }

    /** Puts the login button back as it is before a tap: its text, clickable and orange. */
    private void resetLoginButton() {
        btnLogin.setText("登          录");
        btnLogin.setClickable(true);
        btnLogin.setBackgroundDrawable(getResources().getDrawable(R.drawable.corners_btn_bg_orange));
    }
}
