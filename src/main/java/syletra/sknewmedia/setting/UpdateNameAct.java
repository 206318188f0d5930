/*
 * Lets the user edit their name. The user bean comes from the "userinfotag" extra and pre-fills
 * the field with the cursor at the end, and an underline changes color with focus. On complete, a
 * non-blank name is written into the bean and sent through UserNetManager.updateUserInfo. The
 * screen then closes at once, without waiting for the request. The class also holds a request that
 * binds a company by id.
 */
package syletra.sknewmedia.setting;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

import syletra.sknewmedia.R;
import syletra.sknewmedia.base.BaseNewActivity;
import syletra.sknewmedia.bean.BindCmpBean;
import syletra.sknewmedia.bean.ZUserBean;
import syletra.sknewmedia.net.AsyncHttpClientUtils;
import syletra.sknewmedia.net.UserNetManager;
import syletra.sknewmedia.util.LogUtil;
import syletra.sknewmedia.util.SPManagerUtil;
import syletra.sknewmedia.util.UIShowUtils;
import syletra.sknewmedia.util.UrlConStringUtil;
import syletra.sknewmedia.util.ValidateUtil;

/**
 * 更改名字
 */
public class UpdateNameAct extends BaseNewActivity {
    @ViewInject(R.id.txtback)
    private TextView txttitle;
    @ViewInject(R.id.etname)
    private EditText etname;
    @ViewInject(R.id.textView12)
    private TextView textView12;
    @ViewInject(R.id.telline)
    private View line;

    /**
     * Read in initView from the launching intent. If it is null, saving shows a failure toast
     * instead of sending.
     */
    private ZUserBean bean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_name);
        ViewUtils.inject(this);
        initView();
    }

    @OnClick({ R.id.ivcomplete,R.id.txtback})
    public void onclick(View v) {
        switch (v.getId()) {
            case R.id.txtback:
                finish();
                break;
            case R.id.ivcomplete:
                // Blankness is tested on the trimmed text, but the bean receives the untrimmed
                // text. So "  ab " passes and is sent with its spaces.
                if (!ValidateUtil.isEmpty(etname.getText().toString().trim())) {

                    if (bean != null) {
                        bean.setUserName(etname.getText().toString());
                        Log.d("Tag","用户信息" + bean.getUserName()+bean.getPhone()+bean.getPersonalId());
                        updateUserName(bean);
                    } else {
                        Toast.makeText(this, "修改失败！" , Toast.LENGTH_SHORT).show();
                    }
                    // Runs after both the update call and the failure toast, so either way the
                    // screen closes straight away.
                    finish();
                } else {
                    Toast.makeText(this, "姓名不能为空！" , Toast.LENGTH_SHORT).show();
                }

                break;
        }
    }

    void initView() {
        txttitle.setText("姓名");
        textView12.setText("名字一定要取得有意义");

       // The launching intent must carry extras, because getExtras() is dereferenced directly. The
       // field is pre-filled only for a non-empty name.
       bean = (ZUserBean) getIntent().getExtras().getSerializable("userinfotag");
        if (bean!=null && bean.getUserName()!=null && !bean.getUserName().equals("")){
            etname.setText(bean.getUserName());
            etname.setSelection(bean.getUserName().length());
        }

        // On gaining focus the underline turns orange only if text is present, so focusing an
        // empty field leaves the color as it was. Losing focus always turns it gray.
        etname.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    if (etname.length() >= 1) {
                        line.setBackgroundColor(getResources().getColor(R.color.orange_fontcolor_ed7e00));}
                }else{
                    line.setBackgroundColor(getResources().getColor(R.color.gray_ccc));
                }
            }
        });
   }

    /**
     * Delegates to UserNetManager. Any handling of the response happens there.
     */
    private void updateUserName(ZUserBean bean) {
       UserNetManager.updateUserInfo(this,bean);
    }

    /**
     * POSTs the company id with the stored session id. On "000" it shows the server message and
     * closes. Other codes are only logged, and a network failure is ignored.
     */
    private void submitBind(BindCmpBean bean) {
        AsyncHttpClientUtils.post(this, UrlConStringUtil.bindCmp(SPManagerUtil.getUser(this).getSessionId(), "" + bean.getCmpyId()), new RequestParams(), new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    String jsondata = new String(responseBody);
                    JSONObject jsonObject = new JSONObject(jsondata);
                    JSONObject header = jsonObject.getJSONObject("header");
                    if (header.get("code").equals("000")) {
                        UIShowUtils.showToas(UpdateNameAct.this, header.getString("message"));
                        finish();
                    } else {
                        LogUtil.error("onSuccess error code", header.getString("message"));
                    }
                } catch (JSONException e) {
                    LogUtil.error("JSONException", e.toString());
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

            }
        });
    }
}
