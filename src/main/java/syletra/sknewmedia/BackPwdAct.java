/*
 * Password recovery screen: the user enters a phone number, asks for an SMS code, and submits that
 * code. When the server answers with header code "100" and a session id, the trimmed phone number
 * and the session id are passed to ResetPwdAct and this screen closes. While a code request is
 * pending, a single Timer drives a once-per-second countdown on the code button through the shared
 * time counter. That timer is cancelled in onDestroy.
 */
package syletra.sknewmedia;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

import syletra.sknewmedia.base.BaseNewActivity;
import syletra.sknewmedia.net.AsyncHttpClientUtils;
import syletra.sknewmedia.util.LogUtil;
import syletra.sknewmedia.util.UIShowUtils;
import syletra.sknewmedia.util.UrlConStringUtil;
import syletra.sknewmedia.util.ValidateUtil;

public class BackPwdAct extends BaseNewActivity {

    @ViewInject(R.id.txtback)
    private TextView txtback;
    @ViewInject(R.id.btncode)
    private Button btncode;
    @ViewInject(R.id.etPhone)
    private EditText etPhone;
    @ViewInject(R.id.etcode)
    private EditText etcode;
    /**
     * processToNext puts the phone number and session id into the Intent under USERTEL and
     * USERSESS, so the receiving screen must read these same keys.
     */
    public static final String USERTEL = "usertel";
    public static final String USERSESS = "usersess";
    public static final String MSGCODEFLAG = "msgcodeflag";
    /**
     * Holds the countdown task currently running; each call to setCodeTime replaces it with a new
     * one.
     */
    TimerTask task;
    /**
     * Seconds left on the code button, counted down from 60 on the UI thread by the timer task.
     */
    private int time = 60;
    /**
     * One background Timer thread for the whole activity. It is cancelled in onDestroy so no tick
     * reaches the views after teardown.
     */
    private Timer timer = new Timer();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_back_pwd);
        // Must run after setContentView, because the annotated fields are looked up in the
        // inflated layout; initView would otherwise hit null fields.
        ViewUtils.inject(this);
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        timer.cancel();
    }

    /**
     * 初始化
     */
    void initView() {
        txtback.setText("找回密码");
    }


    @OnClick({R.id.btnLogin, R.id.btncode, R.id.txtback})
    public void onclick(View v) {
        switch (v.getId()) {
            case R.id.btncode:
                // The countdown starts before the request is sent and does not depend on its
                // result. The button is disabled at once, so a second tap can't start a second
                // task.
                if (validatePhone()) { //电话号码是否正确
                    setCodeTime(); //验证码时间读秒
                    getVerifyCode(etPhone.getText().toString());//获取验证码

                }
                break;
            case R.id.btnLogin: // 提交验证码
                // The code is only checked for being non-empty after trimming; the phone field is
                // sent as it stands, without being validated again.
                if(!ValidateUtil.isEmpty(etcode.getText().toString().trim())){
                    submitMsgCode(etPhone.getText().toString(),etcode.getText().toString().trim());
                }
                break;
            case R.id.txtback:
                finish();
                break;
        }
    }

    /**
     * 提交验证码
     */
    private void submitMsgCode(String phone,String msgcode){
        RequestParams param=new RequestParams();
        param.add("phone",phone);
        param.add("verifycode",msgcode);

        AsyncHttpClientUtils.getInstance().post(this, UrlConStringUtil.getSubmitBackPwd(),param,new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, org.apache.http.Header[] headers, byte[] responseBody) {
                String jsondata=new String(responseBody);
                LogUtil.error("onSuccess","statusCode=" + statusCode);
                try {
                    JSONObject jsonObject=new JSONObject(jsondata);
                    JSONObject headerJson=jsonObject.getJSONObject("header");
                    // get returns the raw JSON value, so this test passes only when code is the
                    // JSON string "100"; a numeric 100 falls into the else branch and its message
                    // is shown.
                    if(headerJson.get("code").equals("100")){
                        JSONObject rowsJson=jsonObject.getJSONObject("rows");
                        // getString throws JSONException if sessionId is missing; the catch below
                        // then only logs it, and the screen does not move on.
                        String sessionId=rowsJson.getString("sessionId");

                        processToNext(sessionId);
                    }else{
                        LogUtil.error("error code",headerJson.getString("message"));
                        UIShowUtils.showToas(BackPwdAct.this,headerJson.getString("message"));
                    }

                } catch (JSONException e) {
                    LogUtil.error("JSONException",e.toString());
                }


            }

            // Network failures give no feedback, so the user stays here and can tap submit again.
            @Override
            public void onFailure(int statusCode, org.apache.http.Header[] headers, byte[] responseBody, Throwable error) {

            }
        });
    }

    private void processToNext(String sessionId)
    {
        Intent intent=new Intent(this,ResetPwdAct.class);
        intent.putExtra(USERTEL,etPhone.getText().toString().trim());
        intent.putExtra(USERSESS,sessionId);
        startActivity(intent);
        // Finishing after starting ResetPwdAct removes this screen from the back stack, so
        // pressing back from the reset screen does not return here.
        finish();
    }



    /**
     * 验证电话号码
     */
    private boolean validatePhone() {
        // Checks emptiness first, then format through ValidateUtil.isMoblie, and shows a toast
        // naming whichever check failed; the result is true only when both pass.
        boolean flag = false;
        String phoneNum = etPhone.getText().toString();
        if (TextUtils.isEmpty(phoneNum)) {
            UIShowUtils.showToas(BackPwdAct.this, "电话号码不能为空！");
        } else if (!ValidateUtil.isMoblie(phoneNum)) {
            UIShowUtils.showToas(BackPwdAct.this, "电话号码格式不正确！");
        } else {
            flag = true;
        }
        return flag;
    }

    /**
     * 获取电话验证码
     */
    private void getVerifyCode(String phone) {
        // On success the reply carries a status: "SUCCESS" confirms sending, while "FAIL" puts in
        // msg the seconds to wait before another send, which the toast shows.
        AsyncHttpClientUtils.get("http://media-api.example/newmedia/mobile/smsClient/sendSmsCode.action?phoneNo=" + phone, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, org.apache.http.Header[] headers, byte[] responseBody) {
                System.out.println("getVerifyCode==" + new String(responseBody));
                try {
                    JSONObject jsonObject = new JSONObject(new String(responseBody));
                    if (jsonObject.getString("status").equals("SUCCESS")) {
                        UIShowUtils.showToas(BackPwdAct.this, "验证码已发送！");
                    } else if (jsonObject.getString("status").equals("FAIL")) {
                        UIShowUtils.showToas(BackPwdAct.this, "验证码下次发送还需" + jsonObject.getString("msg") + "s");
                    } else {
                        UIShowUtils.showToas(BackPwdAct.this, "exception!");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, org.apache.http.Header[] headers, byte[] responseBody, Throwable error) {
                System.out.println("getVerifyCode error==" + (responseBody == null ? "" : new String(responseBody)));
            }
        });
    }

    /**
     * 验证码时间定时器
     */
    private void setCodeTime() {
        // Disabling first keeps the button from being tapped again until the countdown re-enables
        // it.
        btncode.setEnabled(false);
        task = new TimerTask() {
            @Override
            public void run() {
                // TimerTask.run executes on the Timer's background thread, and views may only be
                // changed on the UI thread, so every tick is posted with runOnUiThread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // With a delay of 0 and a period of 1000 ms, the first tick shows 60, and
                        // the tick at about 60 s shows 0. The tick at about 61 s sees -1,
                        // re-enables the button and cancels the task, so the button stays disabled
                        // for about 61 seconds.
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
        // The last tick of a countdown leaves time at -2, since it decrements after the reset
        // branch. Without this reset, the next countdown would end on its very first tick.
        time = 60;
        timer.schedule(task, 0, 1000);
    }


}
