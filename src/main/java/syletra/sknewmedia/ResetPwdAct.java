/*
 * Lets a user set a new password, given a phone number and session ID passed in as intent extras.
 * A submit tap checks that both password fields are filled and equal. It then posts phone, session
 * and new password to the update endpoint. The reply's top-level code decides whether the user
 * returns to LoginAct, goes to BindAct or just sees the server message.
 */
package syletra.sknewmedia;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

import syletra.sknewmedia.base.BaseNewActivity;
import syletra.sknewmedia.net.AsyncHttpClientUtils;
import syletra.sknewmedia.util.LogUtil;
import syletra.sknewmedia.util.UIShowUtils;
import syletra.sknewmedia.util.UrlConStringUtil;
import syletra.sknewmedia.util.Utilities;
import syletra.sknewmedia.util.ValidateUtil;

public class ResetPwdAct extends BaseNewActivity {
    @ViewInject(R.id.etpwd)
    private EditText etpwd;
    @ViewInject(R.id.etpwd2)
    private EditText etpwd2;
    @ViewInject(R.id.txtback)
    private TextView txtback;
    /**
     * Filled from the usertel and usersess extras in initView, so this screen must be started with
     * an extras bundle.
     */
    private String userTel;
    private String sessionId;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_pwd);
        ViewUtils.inject(this);
        initView();
    }

    void initView() {
        // The back label doubles as the screen title.
        txtback.setText("重置密码");
        userTel = getIntent().getExtras().getString("usertel");
        sessionId = getIntent().getExtras().getString("usersess");
    }

    @OnClick({R.id.btnsubmit, R.id.txtback})
    public void onclick(View view){
        switch (view.getId()){
            case R.id.btnsubmit:
                if(validatePwd()){
                    updatePwd(userTel,sessionId,etpwd.getText().toString().trim());
                }
                break;
            case R.id.txtback:
                finish();
                break;
        }
    }

    private boolean validatePwd() {
        boolean flag = false;
        // Both fields are trimmed before checking. So a password of only spaces counts as empty,
        // and entries that differ only in surrounding spaces match.
        if (!ValidateUtil.isEmpty(etpwd.getText().toString().trim()) && !ValidateUtil.isEmpty(etpwd2.getText().toString().trim()) ) {
            if (!etpwd.getText().toString().trim().equals(etpwd2.getText().toString().trim())) {
                UIShowUtils.showToas(ResetPwdAct.this, "两次密码输入不相同!");
            } else {
                flag = true;
            }
        } else {
            UIShowUtils.showToas(ResetPwdAct.this, "密码不能为空");

        }
        return flag;
    }

    private void updatePwd(String phone, String sessionId,String pwd){
        LogUtil.error("updatePwd", UrlConStringUtil.getUserUpdatePwd());
        RequestParams params = new RequestParams();
        params.add("phone",phone);
        params.add("sessionId",sessionId);
        params.add("password",pwd);
        // Sends the trimmed first field as the new password; the second field serves only for the
        // match check.
        AsyncHttpClientUtils.post(this, UrlConStringUtil.getUserUpdatePwd(), params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                LogUtil.error("onSuccess updatePwd", new String(responseBody));
                try {
                    JSONObject jsonObject = new JSONObject(new String(responseBody));
                    // Here code and message sit at the top level of the JSON, not inside a header
                    // object as in the login replies. 100 finishes this screen and reopens login;
                    // 104 opens BindAct instead.
                    if(jsonObject.getString("code").equals("100")){
                        finish();
                        Utilities.startNewActivity(ResetPwdAct.this, LoginAct.class);
                        UIShowUtils.showToas(ResetPwdAct.this, "设置成功，请重新登录!");

                    }else if(jsonObject.getString("code").equals("104")){
                        finish();
                        Utilities.startNewActivity(ResetPwdAct.this, BindAct.class);
                        UIShowUtils.showToas(ResetPwdAct.this, "该手机未绑定传播者，请先绑定!");
                    }else{
                        UIShowUtils.showToas(ResetPwdAct.this, jsonObject.getString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // Network failures are only logged; the user sees no message.
                LogUtil.error("onFailure updatePwd", "onFailure");
            }
        });
    }
}
