/*
 * Shows and edits the user's profile. onCreate registers with EventBus and fills bean from stored
 * preferences, falling back to the logged-in user. It shows that at once, then loadInfo replaces
 * it with the server's copy. The name, sex and sign rows open editor screens with bean as
 * "userinfotag". Sex and sign answer through result codes, while a profile arriving as
 * UpdateUserInfoEvent replaces bean and is stored and shown. The avatar goes through the image
 * picker and uploadHead, and finish hands the avatar URL back.
 */
package syletra.sknewmedia.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.yongchun.library.view.ImageSelectorActivity;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;

import de.greenrobot.event.EventBus;
import syletra.sknewmedia.R;
import syletra.sknewmedia.base.BaseActivity;
import syletra.sknewmedia.bean.UserBean;
import syletra.sknewmedia.bean.ZUserBean;
import syletra.sknewmedia.event.BaseEvent;
import syletra.sknewmedia.event.UpdateUserInfoEvent;
import syletra.sknewmedia.net.AsyncHttpClientUtils;
import syletra.sknewmedia.util.LogUtil;
import syletra.sknewmedia.util.SPManagerUtil;
import syletra.sknewmedia.util.UrlConStringUtil;
import syletra.sknewmedia.util.ValidateUtil;
import syletra.sknewmedia.view.CircleBitmapDisplayer;

/**
 * 个人资料: shows the stored profile, then the server's, and opens the name, sex and sign editors. A profile saved by
 * the server (UpdateUserInfoEvent) is stored and shown. The avatar opens the image picker and uploads the picture
 * picked. Returns the avatar URL as "url".
 */
public class UserInfoAct extends BaseActivity {
    /**
     * Bound to the txtback view: it carries the title text and, through onClick, also closes the
     * screen.
     */
    @ViewInject(R.id.txtback)
    private TextView txttitle;
    @ViewInject(R.id.ivavatar)
    private ImageView ivavatar;
    @ViewInject(R.id.txtphone)
    private TextView txtphone;
    @ViewInject(R.id.txtname)
    private TextView txtname;
    @ViewInject(R.id.txtsex)
    private TextView txtsex;
    @ViewInject(R.id.txtsign)
    private TextView txtsign;

    /**
     * The profile shown and handed to the editors; never null after onCreate.
     */
    private ZUserBean bean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_info);
        ViewUtils.inject(this);
        EventBus.getDefault().register(this);
        txttitle.setText("个人资料");
        // getUser reads missing fields as "", so user and its phone are never null here.
        UserBean user = SPManagerUtil.getUser(this);
        bean = SPManagerUtil.getZuser(this);
        // No stored profile, or one of another user: start from the logged-in user.
        if (bean == null || ValidateUtil.isEmpty(bean.getPhone()) || !bean.getPhone().equals(user.getPhone())) {
            bean = new ZUserBean();
            bean.setPhone(user.getPhone());
            bean.setUserName(user.getUserName());
            // Saved so the next visit finds a profile matching this phone.
            SPManagerUtil.saveZuser(this, bean);
        }
        // The stored profile shows at once; loadInfo overwrites it only when the server answers
        // with code "000".
        showInfo();
        loadInfo();
    }

    /** The server's copy of the profile (login info: userName, phone, personalId, xb, sign). */
    private void loadInfo() {
        UserBean user = SPManagerUtil.getUser(this);
        // Phone and session travel in the query string; the POST body is empty.
        AsyncHttpClientUtils.post(this, UrlConStringUtil.login(user.getPhone(), user.getSessionId()), new RequestParams(), new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    JSONObject jsonObject = new JSONObject(new String(responseBody));
                    if (jsonObject.getJSONObject("header").get("code").equals("000")) {
                        // Gson fills ZUserBean from the "rows" object. Storing it makes the
                        // server's copy the starting point of the next visit.
                        bean = new Gson().fromJson(jsonObject.getJSONObject("rows").toString(), ZUserBean.class);
                        SPManagerUtil.saveZuser(UserInfoAct.this, bean);
                        showInfo();
                    }
                } catch (JSONException e) {
                    LogUtil.error("JSONException", e.toString());
                }
            }

            // A failed request leaves the stored profile on screen.
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            }
        });
    }

    private String headUrl() {
        String url = SPManagerUtil.getheadUrl(this);
        // An avatar uploaded here takes precedence. When none is stored, getheadUrl gives "" and
        // the login's imgUrl is used.
        return url.equals("") ? SPManagerUtil.getUser(this).getImgUrl() : url;
    }

    private void showInfo() {
        // The avatar is cached in memory and on disk and drawn as a circle by
        // CircleBitmapDisplayer.
        DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
                .displayer(new CircleBitmapDisplayer()).build();
        ImageLoader.getInstance().displayImage(headUrl(), ivavatar, options);
        txtphone.setText(bean.getPhone());
        txtname.setText(bean.getUserName());
        // xb "1" shows 男 and "2" shows 女; any other value, null included, shows nothing.
        txtsex.setText("1".equals(bean.getXb()) ? "男" : "2".equals(bean.getXb()) ? "女" : "");
        txtsign.setText(bean.getSign());
    }

    @OnClick({R.id.txtback, R.id.ivavatar, R.id.rlname, R.id.rlsex, R.id.rlsign})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txtback:
                finish();
                break;
            case R.id.ivavatar:
                // The picked paths come back in onActivityResult under
                // ImageSelectorActivity.REQUEST_IMAGE.
                ImageSelectorActivity.start(this, 1, 1, true, true, false);
                break;
            case R.id.rlname:
                // No result is read for the name editor; a new profile reaches this screen only as
                // UpdateUserInfoEvent.
                startActivity(new Intent(this, UpdateNameAct.class).putExtra("userinfotag", bean));
                break;
            case R.id.rlsex:
                Intent intent = new Intent(this, UpdateSexAct.class).putExtra("userinfotag", bean);
                // The sex label, as currently shown, goes along as "sex".
                intent.putExtra("sex", txtsex.getText().toString());
                startActivityForResult(intent, 5);
                break;
            case R.id.rlsign:
                startActivityForResult(new Intent(this, UpdateSignAct.class).putExtra("userinfotag", bean), 6);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled editor or picker returns no data, and nothing changes.
        if (data == null) {
            return;
        }
        // The sex and sign editors are told apart by the result code they set: 5 with "sexSet" and
        // 6 with "name". Only the labels change, not bean.
        if (resultCode == 5) {
            txtsex.setText(data.getStringExtra("sexSet"));
        } else if (resultCode == 6) {
            txtsign.setText(data.getStringExtra("name"));
        } else if (requestCode == ImageSelectorActivity.REQUEST_IMAGE) {
            ArrayList<String> images = data.getStringArrayListExtra(ImageSelectorActivity.REQUEST_OUTPUT);
            // Only the first picked path is uploaded.
            if (images != null && images.size() > 0) {
                uploadHead(images.get(0));
            }
        }
    }

    /** Uploads the picked picture; the server makes it the avatar and answers its URL, which is stored and shown. */
    private void uploadHead(String path) {
        RequestParams params = new RequestParams();
        try {
            // put fails when the file is missing, and then nothing is sent.
            params.put("file", new File(path));
        } catch (FileNotFoundException e) {
            LogUtil.error("uploadHead", e.toString());
            return;
        }
        AsyncHttpClientUtils.post(this, UrlConStringUtil.uploadHeadImg(SPManagerUtil.getUser(this).getSessionId()), params, new AsyFun(this) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                super.onSuccess(statusCode, headers, responseBody);
                try {
                    JSONObject jsonObject = new JSONObject(new String(responseBody));
                    if (jsonObject.getJSONObject("header").get("code").equals("000")) {
                        // Stored under headUrl, so headUrl() now prefers it, both here and in
                        // finish.
                        SPManagerUtil.headUrl(UserInfoAct.this, jsonObject.getString("rows"));
                        showInfo();
                    }
                } catch (JSONException e) {
                    LogUtil.error("JSONException", e.toString());
                }
            }
        });
    }

    /**
     * EventBus calls this on the main thread for each posted BaseEvent; other kinds of event are
     * ignored.
     */
    public void onEventMainThread(BaseEvent event) {
        if (event instanceof UpdateUserInfoEvent) {
            bean = ((UpdateUserInfoEvent) event).getBean();
            SPManagerUtil.saveZuser(this, bean);
            showInfo();
        }
    }

    @Override
    public void finish() {
        // SettingAct refreshes the profile on result code 6.
        setResult(6, new Intent().putExtra("url", headUrl()));
        super.finish();
    }

    @Override
    protected void onDestroy() {
        // Unregistering drops EventBus's reference to this activity, so events stop reaching a
        // destroyed screen.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
