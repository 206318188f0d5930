/*
 * Shows the user's personal-center screen: name, circular avatar, and totals for earnings, reads,
 * points, shares and original posts. onCreate takes one of two paths. If the launching intent
 * carries a non-empty "headimg" extra, initView draws the avatar, starts getHomeData and checks
 * for an app update. Otherwise, when a phone and session id are stored, rows cached by settingDao
 * are shown first and postLogin then refreshes them from the server and replaces the cache. Later
 * resumes repeat the cache-then-postLogin step, and every resume shows or hides a no-network
 * banner.
 */
package syletra.sknewmedia.setting;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import syletra.sknewmedia.R;
import syletra.sknewmedia.base.BaseActivity;
import syletra.sknewmedia.bean.VersionBean;
import syletra.sknewmedia.cash.CashAct;
import syletra.sknewmedia.db.bean.Setting;
import syletra.sknewmedia.db.dao.SettingDao;
import syletra.sknewmedia.influence.InfluenceAct;
import syletra.sknewmedia.jifen.JifenAct;
import syletra.sknewmedia.net.AsyncHttpClientUtils;
import syletra.sknewmedia.original.OriginalListAct;
import syletra.sknewmedia.original.PublishOriginalAct;
import syletra.sknewmedia.service.UpdateVersionService;
import syletra.sknewmedia.share.HuiShareAct;
import syletra.sknewmedia.util.LogUtil;
import syletra.sknewmedia.util.SPManagerUtil;
import syletra.sknewmedia.util.UIShowUtils;
import syletra.sknewmedia.util.UrlConStringUtil;
import syletra.sknewmedia.util.Utilities;
import syletra.sknewmedia.view.CircleBitmapDisplayer;
import syletra.sknewmedia.view.SimpleHUD;
import syletra.sknewmedia.view.WhiteDialog;

public class SettingAct extends BaseActivity {
    /**
     * Built as a field with this activity as context. It is read before each refresh, and
     * postLogin replaces its rows after a successful login response.
     */
    SettingDao settingDao = new SettingDao(this);
    /**
     * Overwritten with the "url" result extra in onActivityResult and with the server's imgUrl in
     * postLogin.
     */
    String url = "";
    @ViewInject(R.id.ivivatar)
    private ImageView ivatar;
    @ViewInject(R.id.ivnewmessage)
    private ImageView ivnewmessage;
    @ViewInject(R.id.txtname)
    private TextView txtname;
    @ViewInject(R.id.txttotalcash)
    private TextView txttotalcash;
    @ViewInject(R.id.txtreadcount)
    private TextView txtreadcount;
    @ViewInject(R.id.txttotaljifen)
    private TextView txttotaljifen;
    @ViewInject(R.id.txtsharecount)
    private TextView txtsharecount;
    @ViewInject(R.id.txtoriginalcount)
    private TextView txtoriginalcount;
    /**
     * Not injected, so onCreate looks it up by id. onResume needs it non-null, which holds because
     * onCreate always runs before the first onResume.
     */
    private LinearLayout network_layout;

    /**
     * Set from the login response's "imgUrl" and passed to add as the cached avatar URL.
     */
    private String imageurl;
    private boolean hasResumed = false; //判断是否是第一次进入

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_home);
        ViewUtils.inject(this);
        Intent intent=getIntent();
        network_layout = findViewById(R.id.network_layout);
        // A missing or empty "headimg" extra takes the else branch. The stored head URL is written
        // only when none is stored yet, so an existing value is kept.
        if (intent.getStringExtra("headimg")!=null&&!intent.getStringExtra("headimg").equals("")){
            if (SPManagerUtil.getheadUrl(this).equals("")){
                SPManagerUtil.headUrl(this,intent.getStringExtra("headimg"));
            }
            initView();
        }else{
            // Refreshes only when both the stored phone and session id are non-empty. Otherwise
            // the views keep their layout defaults.
            if(!SPManagerUtil.getUser(SettingAct.this).getPhone().equals("")&& !SPManagerUtil.getUser(SettingAct.this).getSessionId().equals("")){
                //先显示本地 sqlite 存储的数据，再请求刷新
                List<Setting> settingList = settingDao.findAll();
                // showStoredData reads get(0), so an empty table must skip it.
                if (settingList.size()!=0){
                    showStoredData(settingList);
                }
                // Runs even when the cache is empty, so a first visit shows blank fields until the
                // response arrives.
                postLogin();
            }
        }

        Log.d("Tag","图片地址"+intent.getStringExtra("headimg"));
        // Runs on both paths and writes only when no head URL is stored yet.
        if (SPManagerUtil.getheadUrl(this).equals("")){
            SPManagerUtil.headUrl(this,intent.getStringExtra("headimg"));
        }
    }
    //显示本地存储的数据
    private void showStoredData(List<Setting> settingList){
        // Only the first row is used, and callers must pass a non-empty list. The values are the
        // display strings postLogin saved, units included, so they are set as they are.
        Setting setting = settingList.get(0);
        String imgUrl = setting.getImgUrl();
        String userName = setting.getUserName();
        String totalAmount = setting.getTotalAmount();
        String readTotal = setting.getReadTotal();
        String scoreTotal = setting.getScoreTotal();
        String shareTotal = setting.getShareTotal();
        String originialTotal = setting.getOriginialTotal();

        txtname.setText(userName);//用户名
        txttotalcash.setText(totalAmount);//累计收益
        txtreadcount.setText(readTotal);
        txttotaljifen.setText(scoreTotal);//累计积分
        // postLogin saves an empty share total when the count is zero, so both "" and "0" show
        // a zero count without the new-message icon.
        if (!shareTotal.equals("") && !shareTotal.equals(String.valueOf(0))){
            txtsharecount.setText(shareTotal);//分享朋友
            ivnewmessage.setVisibility(View.VISIBLE);
        } else {
            txtsharecount.setText("0");
            ivnewmessage.setVisibility(View.GONE);
        }
        txtoriginalcount.setText(originialTotal);//原创数量
        // Circular avatar cached in memory and on disk. initView, showAvatar and postLogin build
        // the same options.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .displayer(new CircleBitmapDisplayer())
                .build();
        ImageLoader.getInstance().displayImage(imgUrl, ivatar, options);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The first resume comes right after onCreate has already loaded the data, so the refresh
        // is skipped until the second resume.
        if (hasResumed){
            if(!SPManagerUtil.getUser(SettingAct.this).getPhone().equals("")&& !SPManagerUtil.getUser(SettingAct.this).getSessionId().equals("")){
            //先显示本地 sqlite 存储的数据，再请求刷新
            List<Setting> settingList = settingDao.findAll();
            if (settingList.size()!=0){
                showStoredData(settingList);
            }
            postLogin();

             }
            Log.d("Tag","走了刷新逻辑");
        }

        // Checked on every resume, including the first, so the banner follows connectivity changes
        // made while the screen was in the background.
        if (isNetworkAvailable(SettingAct.this)) {
            network_layout.setVisibility(View.GONE);
        } else {
            network_layout.setVisibility(View.VISIBLE);
        }

        hasResumed = true;


    }

    /**
     * Returns true only when a ConnectivityManager exists, an active network is present, and it
     * reports both isConnected and state CONNECTED. A null manager or no active network gives
     * false.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            NetworkInfo info = cm.getActiveNetworkInfo();
            if (info != null && info.isConnected() && info.getState() == NetworkInfo.State.CONNECTED) {
                return true;
            }
        }

        return false;
    }


    /**
     * Draws the avatar from the stored head URL; the user record's imgUrl is only logged.
     * getHomeData then fills the totals asynchronously, the name comes from the stored user, and
     * the installed version code is sent to checkUpdate.
     */
    void initView() {

        Log.d("Tag", "头像地址" + SPManagerUtil.getUser(this).getImgUrl());
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .displayer(new CircleBitmapDisplayer())
                .build();

        ImageLoader.getInstance().displayImage(SPManagerUtil.getheadUrl(SettingAct.this), ivatar, options);
        getHomeData();// 获取个人中心数据
        txtname.setText(SPManagerUtil.getUser(this).getUserName());
        String versionCode = "" + Utilities.getVersionCode(this);
        Log.d("Tag", "版本" + versionCode);
        checkUpdate(versionCode);

    }

    @Override
    protected void onDestroy() {
        // Empties both the memory and disk caches of the shared ImageLoader instance when this
        // screen is destroyed, so cached avatars are downloaded again on the next visit.
        ImageLoader.getInstance().clearMemoryCache();
        ImageLoader.getInstance().clearDiskCache();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d("Tag", "返回码" + resultCode + data);

        // Without result data nothing happens. With data, url is always updated, but a refresh
        // runs only for RESULT_CANCELED or result code 6. The request code is not checked, so any
        // started activity that returns these codes triggers it.
        if (data != null) {

            url = data.getStringExtra("url");
            if (resultCode == RESULT_CANCELED || resultCode == 6) {
                Log.d("Tag", "返回头像地址" + url);
                postLogin();

            }
        }
    }

    /**
     * llread and rleffect both open InfluenceAct. ivivatar is the only target started for a result
     * (request code 2), and its return is handled in onActivityResult.
     */
    @OnClick({R.id.ivwriteoriginal, R.id.ivsetting, R.id.llread, R.id.lljifen, R.id.llcash, R.id.rloriginal, R.id.rlshare, R.id.ivivatar, R.id.rleffect})

    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.ivsetting:
                Utilities.startNewActivity(this, UseSettingAct.class);
                break;
            case R.id.ivivatar:
                Intent intent = new Intent(this, UserInfoAct.class);
                startActivityForResult(intent, 2);
                break;
            case R.id.llread:
                Utilities.startNewActivity(this, InfluenceAct.class);
                break;
            case R.id.lljifen:
                Utilities.startNewActivity(this, JifenAct.class);
                break;
            case R.id.llcash:
                Utilities.startNewActivity(this, CashAct.class);
                break;
            case R.id.rloriginal:
                Intent toOriginalList = new Intent(this, OriginalListAct.class);
                startActivity(toOriginalList);
                break;
            case R.id.rlshare:
                Utilities.startNewActivity(this, HuiShareAct.class);
                break;
            case R.id.rleffect:
                Utilities.startNewActivity(this, InfluenceAct.class);
                break;
            case R.id.ivwriteoriginal:
                Intent toWrite = new Intent(this, PublishOriginalAct.class);
                startActivity(toWrite);
                break;
            default:
                break;
        }

    }


    /**
     * GETs the home data for the stored session id. Only a header code of "000" updates the views,
     * using fields of the "rows" object.
     */
    private void getHomeData() {
        AsyncHttpClientUtils.get(UrlConStringUtil.getHomeData(SPManagerUtil.getUser(this).getSessionId()), new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    String jsondata = new String(responseBody);
                    LogUtil.error("getHomeData onSuccess", jsondata);
                    Log.d("Tag", "主页数据:" + new String(responseBody));
                    JSONObject jsonObject = new JSONObject(jsondata);
                    JSONObject header = jsonObject.getJSONObject("header");
                    if (header.get("code").equals("000")) {
                        JSONObject record = jsonObject.getJSONObject("rows");
                        // getDouble always yields decimal text, for example 12 gives "12.0 元" and
                        // 12.5 gives "12.5 元".
                        txttotalcash.setText(record.getDouble("total_amount") + " 元");
                        String readt = "" + record.getDouble("readTotal");
                        // Trailing zeros are stripped and then a trailing dot is removed. For
                        // example, 30.0 becomes "30." and then "30 次", and 12.50 arrives as 12.5
                        // and shows "12.5 次". The else branch runs only when the text has no dot
                        // after its first character.
                        if (readt.indexOf(".") > 0) {
                            readt = readt.replaceAll("0+?$", "");//去掉多余的0
                            txtreadcount.setText(readt.replaceAll("[.]$", "") + " 次");
                        } else {
                            txtreadcount.setText(("" + record.getDouble("readTotal")).replaceAll("0+?$", "") + " 次");
                        }

                        txttotaljifen.setText(record.getDouble("scoreTotal") + " 分");
                        //shareTotal 如果不为零 则是有朋友分享
                        if ((int) record.getDouble("shareTotal") != 0) {
                            txtsharecount.setText("" + (int) record.getDouble("shareTotal"));
                            ivnewmessage.setVisibility(View.VISIBLE);
                        } else {
                            txtsharecount.setText("0");
                            ivnewmessage.setVisibility(View.GONE);
                        }
                        txtoriginalcount.setText("" + (int) record.getDouble("originialTotal"));

                    } else {
                        // On a non-"000" code the message is only logged, and the views keep their
                        // earlier values.
                        LogUtil.error("getHomeData error code", header.getString("message"));
                    }
                } catch (JSONException e) {
                    LogUtil.error("JSONException", e.toString());
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // Only a toast appears; the views keep whatever the cache or an earlier response
                // showed.
                Toast.makeText(SettingAct.this, "刷新失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void checkUpdate(String versionCode) {//检查app是否有更新
        // The version parameters are appended directly to checkAppUpdate()'s result, with no
        // separator added here.
        final String url = UrlConStringUtil.checkAppUpdate() + "versionCode=" + versionCode + "&deveiceType=1";
        LogUtil.error("checkUpdate=", url);
        Log.d("Tag", "地址" + url);
        AsyncHttpClientUtils.getInstance();
        AsyncHttpClientUtils.get(url, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                SimpleHUD.dismiss();
                try {
                    String jsondata = new String(responseBody);
                    LogUtil.error(" checkUpdate onSuccess", jsondata);
                    Log.d("Tag", "返回接口" + jsondata);
                    JSONObject jsonObject = new JSONObject(jsondata);
                    JSONObject header = jsonObject.getJSONObject("header");
                    if (header.get("code").equals("000")) {
                        JSONArray record = jsonObject.getJSONArray("rows");
                        // Protected fields are excluded when mapping "rows" into VersionBean
                        // objects. Only the first entry is compared below.
                        Gson gson = new GsonBuilder().excludeFieldsWithModifiers(Modifier.PROTECTED).create();
                        List<VersionBean> versionBeens = gson.fromJson(record.toString(), new TypeToken<ArrayList<VersionBean>>() {
                        }.getType());
                        if (versionBeens.size() != 0) {
                            Log.d("Tag", "地址" + versionBeens.get(0).getVersionCode());
                            int codeserver = versionBeens.get(0).getVersionCode();
                            int codenow = Utilities.getVersionCode(SettingAct.this);
                            Log.d("Tag", "现在" + codenow + "服务:" + codeserver);
                            // While a download is in progress, a toast shows whatever the versions
                            // are. Otherwise the dialog appears only when the server code is
                            // strictly higher, so server 12 against installed 11 shows it and 11
                            // against 11 does nothing.
                            if (!UpdateVersionService.isDownloadIng) {
                                if (codeserver > codenow)
                                    createUnforceDialog(versionBeens.get(0));
                            } else {
                                UIShowUtils.showToas(SettingAct.this, "正在下载中...");
                            }
                        }

                    } else {
                        LogUtil.error("checkUpdate error code", header.getString("message"));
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

    /**
     * The dialog can be dismissed. isDownloadIng is checked again at click time, because a
     * download may have started after the dialog opened. Both buttons close the dialog.
     */
    void createUnforceDialog(final VersionBean versionBean) {
        final WhiteDialog dialog = new WhiteDialog(this);
        String message = versionBean.getContent() + "\n更新时间" + versionBean.getCreateTime();
        dialog.setDialogType(true).builder().setTitle("新版本发布")
                .setTitleColor(R.color.orange_fontcolor_ed7e00).setTextGravity(Gravity.LEFT)
                .setMsg("检测到有新版本！更新内容：\n" + message)
                .setNegativeButton("关闭", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 取消
                        dialog.setClose();
                    }
                }).setPositiveButton("立即升级", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 确定
                if (!UpdateVersionService.isDownloadIng) {
                    Intent intent = new Intent(SettingAct.this, UpdateVersionService.class);
                    intent.putExtra("url", versionBean.getDownloadUrl());
                    startService(intent);
                } else {
                    UIShowUtils.showToas(SettingAct.this, "正在下载中...");
                }

                dialog.setClose();
            }
        }).show();
    }

    /**
     * Shows the given URL in the avatar view with the same circular, cached options used
     * elsewhere.
     */
    private void showAvatar(String imageurl) throws JSONException {
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .displayer(new CircleBitmapDisplayer())
                .build();
        ImageLoader.getInstance().displayImage(imageurl, ivatar, options);
    }

    /**
     * POSTs the stored phone and session id in the URL with empty params. On "000" it refreshes
     * every view and the avatar from "rows", then rewrites the cache. A failure is ignored
     * silently, leaving the cached values on screen.
     */
    protected void postLogin() {
        AsyncHttpClientUtils.post(SettingAct.this, UrlConStringUtil.login(SPManagerUtil.getUser(SettingAct.this).getPhone(),SPManagerUtil.getUser(SettingAct.this).getSessionId()), new RequestParams(), new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    Log.d("Tag", "登录返回" + new String(responseBody));
                    JSONObject jsonObject = new JSONObject(new String(responseBody));
                    JSONObject header = jsonObject.getJSONObject("header");
                    if (header.get("code").equals("000")) {
                        JSONObject record = jsonObject.getJSONObject("rows");
                        imageurl = record.getString("imgUrl");
                        txtname.setText(record.getString("userName"));
                        txttotalcash.setText(record.getDouble("totalAmount") + " 元");
                        //获取阅读量
                        String readt = "";
                        // Stays empty when the share count truncates to zero. That empty string is
                        // what gets cached and what showStoredData treats as no shares.
                        String sharet = "";
                        // Uses the same formatting as getHomeData. For example, 7.0 gives "7 次",
                        // and that exact string is cached.
                        if (("" + record.getDouble("readTotal")).indexOf(".") > 0) {
                            readt = "" + record.getDouble("readTotal");
                            readt = readt.replaceAll("0+?$", "");//去掉多余的0
                            readt = (readt.replaceAll("[.]$", "") + " 次");
                        } else {
                            readt = "" + record.getDouble("readTotal");
                            readt = readt.replaceAll("0+?$", "") + " 次";
                        }
                        txtreadcount.setText(readt);
                        txttotaljifen.setText(record.getDouble("scoreTotal") + " 分");
                        //shareTotal 如果不为零 则是有朋友分享
                        if ((int) record.getDouble("shareTotal") != 0) {
                            sharet = "" + (int) (record.getDouble("shareTotal"));
                            txtsharecount.setText(sharet);
                            ivnewmessage.setVisibility(View.VISIBLE);
                        } else {
                            txtsharecount.setText("0");
                            ivnewmessage.setVisibility(View.GONE);
                        }
                        // Truncated to int, so 4.0 shows and is cached as "4".
                        txtoriginalcount.setText("" + (int) record.getDouble("originialTotal"));
                        // The same image URL is also kept in imageurl, and imageurl is the value
                        // passed to add.
                        url = record.getString("imgUrl");

                        DisplayImageOptions options = new DisplayImageOptions.Builder()
                                .cacheInMemory(true)
                                .cacheOnDisk(true)
                                .displayer(new CircleBitmapDisplayer())
                                .build();
                        ImageLoader.getInstance().displayImage(record.getString("imgUrl"), ivatar, options);
                        // Old rows are cleared before the new one is added, since showStoredData shows
                        // only the first row. The values saved are the display strings with their
                        // units.
                        if (settingDao.findAll().size()!=0){
                            settingDao.deleteTableByDBName("info.db","setting");
                        }
                        // The argument order must match settingDao.add: image, name, amount,
                        // reads, score, shares, originals. A share total of 3.0 is saved as "3"
                        // and one of 0 as "".
                        add(imageurl,record.getString("userName"),record.getDouble("totalAmount") + " 元",readt,record.getDouble("scoreTotal") + " 分",sharet,""+(int) record.getDouble("originialTotal"));
                    } else {
                        // On an error code nothing is written, so the previous cached row stays.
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



//存储到数据
    public void add(String imageurl, String userName, String totalAmount, String readTotal, String scoreTotal, String shareTotal , String originialTotal) {
        // The parameters pass through unchanged and in the same order to settingDao.add.
        settingDao.add(imageurl,userName,totalAmount,readTotal,scoreTotal,shareTotal,originialTotal);
    }

}
