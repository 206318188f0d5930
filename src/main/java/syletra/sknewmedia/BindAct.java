/*
 * Phone binding screen: the user enters a phone number, an SMS code and a password twice, then
 * submits all of them to the bind endpoint. The header code of the reply decides the next step.
 * For "100" the returned user is stored and SettingAct opens in place of this screen, "101" opens
 * LoginAct, "104" may open BeingInjectorAct, and any other code only shows the server message. The
 * isBind flag blocks duplicate submissions while a request is in flight. The SMS code button uses
 * the same one-second Timer countdown as the password recovery screen.
 */
package syletra.sknewmedia;

import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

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

import org.json.JSONException;
import org.json.JSONObject;

import syletra.sknewmedia.base.BaseNewActivity;
import syletra.sknewmedia.bean.UserBean;
import syletra.sknewmedia.net.AsyncHttpClientUtils;
import syletra.sknewmedia.setting.SettingAct;
import syletra.sknewmedia.util.LogUtil;
import syletra.sknewmedia.util.SPManagerUtil;
import syletra.sknewmedia.util.UIShowUtils;
import syletra.sknewmedia.util.UrlConStringUtil;
import syletra.sknewmedia.util.Utilities;
import syletra.sknewmedia.util.ValidateUtil;

public class BindAct extends BaseNewActivity {

    @ViewInject(R.id.etPhone)
    private EditText etPhone;
    @ViewInject(R.id.etcode)
    private EditText etcode;
    @ViewInject(R.id.etpwd)
    private EditText etpwd;
    @ViewInject(R.id.etpwd2)
    private EditText etpwd2;
    @ViewInject(R.id.btncode)
    private Button btncode;
    @ViewInject(R.id.tvexitlogin)
    private TextView tvexitlogin;

    /**
     * Underline views, one under each input field; the focus listeners in initView recolor them.
     */
    @ViewInject(R.id.telline)
    private View telline;
    @ViewInject(R.id.codeline)
    private View codeline;
    @ViewInject(R.id.pwdline)
    private View pwdline;
    @ViewInject(R.id.pwd2line)
    private View pwd2line;
    /**
     * A single background timer for the countdown, cancelled in onDestroy.
     */
    private Timer timer = new Timer();
    TimerTask task;
    /**
     * Seconds left on the code button; the countdown decrements it on the UI thread.
     */
    private int time = 60;
    /**
     * true means no bind request is in flight. onclick sets it to false before submitting, and
     * both response callbacks set it back to true.
     */
    private boolean isBind=true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind);
        ViewUtils.inject(this);
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        timer.cancel();
    }

    void initView() {
        // setFlags replaces every paint flag with underline alone, which clears anti-aliasing, so
        // the next line turns it back on.
        tvexitlogin.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tvexitlogin.getPaint().setAntiAlias(true);//抗锯齿
        // Each field turns its underline orange while focused and white when focus leaves; the
        // four listeners differ only in the field and line they use.
        etPhone.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    telline.setBackgroundColor(getResources().getColor(R.color.orange_fontcolor_ed7e00));
                } else {
                    telline.setBackgroundColor(getResources().getColor(R.color.white_ffffff));
                }
            }
        });
        etcode.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    codeline.setBackgroundColor(getResources().getColor(R.color.orange_fontcolor_ed7e00));
                } else {
                    codeline.setBackgroundColor(getResources().getColor(R.color.white_ffffff));
                }
            }
        });
        etpwd.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    pwdline.setBackgroundColor(getResources().getColor(R.color.orange_fontcolor_ed7e00));
                } else {
                    pwdline.setBackgroundColor(getResources().getColor(R.color.white_ffffff));
                }
            }
        });
        etpwd2.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    pwd2line.setBackgroundColor(getResources().getColor(R.color.orange_fontcolor_ed7e00));
                } else {
                    pwd2line.setBackgroundColor(getResources().getColor(R.color.white_ffffff));
                }
            }
        });
    }

    @OnClick({R.id.btncode, R.id.btnbind, R.id.tvexitlogin})
    public void onclick(View v) {
        switch (v.getId()) {
            case R.id.btncode:
                // The countdown starts before the request and does not depend on its result; the
                // disabled button blocks repeat taps until it ends.
                if (validatePhone()) {
                    setCodeTime(); //验证码时间读秒
                    getVerifyCode(etPhone.getText().toString());//获取验证码
                }
                break;
            case R.id.btnbind:
                // The && short-circuits, so validatePwd runs only if the code passes, and at most
                // one error toast appears. The phone number is not validated again here.
                if(validateMsgCode(etcode.getText().toString()) && validatePwd())
                {
                    // For example, the first valid tap sets isBind to false and sends the request;
                    // a second tap before any reply only shows the "binding in progress" toast.
                    if(isBind)
                    {
                        isBind=false;
                        submitBind(etPhone.getText().toString(),etcode.getText().toString(),etpwd.getText().toString());
                    }
                    else
                    {
                        UIShowUtils.showToas(this,"正在绑定中...");
                    }

                }
                break;
            case R.id.tvexitlogin:
                finish();
                break;
        }
    }

    /**
     * 验证验证码
     */
    private boolean validateMsgCode(String msgcode)
    {
        boolean isflag=true;
        // Only the length is checked, without trimming. "123456" passes, while "12345", "1234567"
        // and an empty string are rejected; any characters are allowed.
        if(msgcode.isEmpty() || msgcode.length()!=6 ) {
            UIShowUtils.showToas(BindAct.this, "验证码不能为空/不是六位验证码");
            isflag=false;
        }
        return isflag;
    }


    /**
     * 判断密码
     */
    private boolean validatePwd() {
        boolean isflag = false;
        // Either field being empty is reported first, then any mismatch between the two; there is
        // no length or strength rule for the password.
        if (ValidateUtil.isEmpty(etpwd.getText().toString())
                || ValidateUtil.isEmpty(etpwd2.getText().toString())) {
            UIShowUtils.showToas(BindAct.this, "密码不能为空!");
        } else if ((etpwd.getText().toString()).equals(etpwd2.getText().toString()) == false) {
            UIShowUtils.showToas(BindAct.this, "两次密码不一致!");
        } else {
            isflag = true;
        }
        return isflag;
    }

    /**
     * 验证电话号码
     */
    private boolean validatePhone() {
        // Checks emptiness first, then format through ValidateUtil.isMoblie; the result is true
        // only when both pass.
        boolean flag = false;
        String phoneNum = etPhone.getText().toString();
        if (TextUtils.isEmpty(phoneNum)) {
            UIShowUtils.showToas(BindAct.this, "电话号码不能为空！");
        } else if (!ValidateUtil.isMoblie(phoneNum)) {
            UIShowUtils.showToas(BindAct.this, "电话号码格式不正确！");
        } else {
            flag = true;
        }
        return flag;
    }

    /**
     * 获取电话验证码
     */
    private void getVerifyCode(String phone) {
        // On success the reply's status decides the toast: "FAIL" puts in msg the seconds before
        // another code may be sent.
        AsyncHttpClientUtils.get("http://media-api.example/newmedia/mobile/smsClient/sendSmsCode.action?phoneNo=" + phone, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, org.apache.http.Header[] headers, byte[] responseBody) {
                System.out.println("getVerifyCode==" + new String(responseBody));
                try {
                    JSONObject jsonObject = new JSONObject(new String(responseBody));
                    if (jsonObject.getString("status").equals("SUCCESS")) {
                        UIShowUtils.showToas(BindAct.this, "验证码已发送！");
                    } else if (jsonObject.getString("status").equals("FAIL")) {
                        UIShowUtils.showToas(BindAct.this, "验证码下次发送还需" + jsonObject.getString("msg") + "s");
                    } else {
                        UIShowUtils.showToas(BindAct.this, "exception!");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, org.apache.http.Header[] headers, byte[] responseBody, Throwable error) {
                // A failed code request is only printed; the countdown already running keeps the
                // button disabled all the same.
                System.out.println("getVerifyCode error==");
            }
        });
    }

    /**
     * 提交绑定
     */
    private void submitBind(String phone,String msgcode,String pwd){
        RequestParams param=new RequestParams();
        param.add("phone",phone);
        param.add("verifycode",msgcode);
        // systemcode is always sent as "1", and the password is sent exactly as typed.
        param.add("systemcode","1");
        param.add("passWord",pwd);
        AsyncHttpClientUtils.getInstance().post(this, UrlConStringUtil.getUserBind(), param, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, org.apache.http.Header[] headers, byte[] responseBody) {
                // Resetting at the start of the response re-enables submission on every outcome,
                // including a JSON parse error below.
                isBind=true;
                LogUtil.error("onSuccess Bind","statusCode=" + statusCode);
                try {
                    JSONObject mainobj = new JSONObject(new String(responseBody));
                    JSONObject header=mainobj.getJSONObject("header");
                    // get returns the raw JSON value, so each branch matches only when code is a
                    // JSON string such as "100"; a numeric code falls through to the final else.
                    if(header.get("code").equals("100")){
                        JSONObject rowsobj=mainobj.getJSONObject("rows");
                        // Protected fields of UserBean are skipped during mapping and keep their
                        // defaults. Gson's default exclusion of transient and static fields is
                        // replaced by this setting, not added to.
                        Gson gson=new GsonBuilder().excludeFieldsWithModifiers(Modifier.PROTECTED).create();
                        UserBean userBean=gson.fromJson(rowsobj.toString(),new TypeToken<UserBean>(){}.getType());
                        // The value is discarded, but getString throws JSONException when
                        // sessionId is missing, which aborts before the user is saved or any
                        // screen opens.
                        rowsobj.getString("sessionId");

                        // The user is stored before SettingAct starts, and finish removes this
                        // screen so back does not return to it.
                        SPManagerUtil.saveUser(BindAct.this,userBean);
                        UIShowUtils.showToas(BindAct.this, header.getString("message"));
                        Utilities.startNewActivity(BindAct.this, SettingAct.class);
                        finish();
                    }else if (header.get("code").equals("101")){
                        UIShowUtils.showToas(BindAct.this, header.getString("message"));
                        // For code "101" LoginAct opens, but this screen is not finished and stays
                        // on the back stack.
                        Utilities.startNewActivity(BindAct.this, LoginAct.class);
                    }else if(header.get("code").equals("103")){
                        UIShowUtils.showToas(BindAct.this, header.getString("message")+"请检查参数");
                    }else if(header.get("code").equals("104")){//提示涉及传播者时跳转传播者界面
                        UIShowUtils.showToas(BindAct.this, header.getString("message"));
                        // Navigation happens only when the message text contains the word checked
                        // here; otherwise code "104" only shows the toast.
                        if(header.getString("message").contains("传播者"))
                            Utilities.startNewActivity(BindAct.this, BeingInjectorAct.class);
                    }else{
                        UIShowUtils.showToas(BindAct.this, header.getString("message"));
                    }
                } catch (JSONException e) {
                    // Parse errors are only printed; isBind was already reset, so the user can
                    // submit again.
                    e.printStackTrace();

                }
            }

            @Override
            public void onFailure(int statusCode, org.apache.http.Header[] headers, byte[] responseBody, Throwable error) {
                LogUtil.error("onFailure Bind","onFailure");
                // Resetting on failure lets the user retry; no message is shown.
                isBind=true;
            }
        });

    }

    /**
     * 验证码时间定时器
     */
    private void setCodeTime() {
        // Disabled first so that repeat taps during the countdown can't schedule a second task.
        btncode.setEnabled(false);
        task = new TimerTask() {
            @Override
            public void run() {
                // Ticks run on the Timer thread, so view changes are posted to the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The first tick, at 0 s, shows 60, and the tick at about 60 s shows 0. At
                        // about 61 s time is -1: the button is re-enabled, its text restored and
                        // the task cancelled.
                        if (time < 0) {
                            btncode.setEnabled(true);
                            btncode.setText("获取验证码");
                            task.cancel();
                        } else {
                            btncode.setText("重新获取(" + " " + time + " )");
                        }
                        time--;
                    }
                });
            }
        };
        // The last tick leaves time at -2, so it must be reset, or the next countdown would end on
        // its first tick.
        time = 60;
        timer.schedule(task, 0, 1000);
    }


}
