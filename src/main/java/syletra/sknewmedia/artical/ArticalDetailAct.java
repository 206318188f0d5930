/*
 * Shows a detail page for an article, event, free product or donation in a WebView, records the
 * read on the server and lets a logged-in user share the page to WeChat friends or Moments.
 * onCreate binds the views and starts ShareSDK. initView then builds the page URL from the
 * SimpleArticalIdBean passed in the launching intent, loads it and calls submitRead. A successful
 * read stores articalReadBean and triggers getShareInfo, whose reply fills shareInfoBean. The
 * share button needs shareInfoBean, and a finished Moments share posts a share record built from
 * articalReadBean. onResume enables or greys out the page and the share button by connectivity,
 * and a JavaScript alert from the page closes the activity with RESULT_OK_FLUSH.
 */
package syletra.sknewmedia.artical;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.lang.reflect.Modifier;
import java.util.HashMap;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

import syletra.sknewmedia.LoginAct;
import syletra.sknewmedia.R;
import syletra.sknewmedia.base.BaseNewActivity;
import syletra.sknewmedia.bean.ArticalDetailAddReadEntity;
import syletra.sknewmedia.bean.ArticalDetailGetShareEntity;
import syletra.sknewmedia.bean.ArticalReadBean;
import syletra.sknewmedia.bean.ShareInfoBean;
import syletra.sknewmedia.bean.ShareRecordEntity;
import syletra.sknewmedia.bean.SimpleArticalIdBean;
import syletra.sknewmedia.net.UserNetManager;
import syletra.sknewmedia.share.HuiShareAct;
import syletra.sknewmedia.util.LogUtil;
import syletra.sknewmedia.util.SPManagerUtil;
import syletra.sknewmedia.util.UIShowUtils;
import syletra.sknewmedia.util.UrlConStringUtil;
import syletra.sknewmedia.util.Utilities;
import syletra.sknewmedia.util.ValidateUtil;

/**
 * <p>类描述：文章详情列表页面,进入此页后将相应的bean里面的数据通过传递过来</p>
 */
public class ArticalDetailAct extends BaseNewActivity {
    /**
     * Intent extra key that initView reads the SimpleArticalIdBean from, so a caller must put the
     * bean under this exact key or the page stays empty.
     */
    public static final String ArticalDetailTag = "ArticalDetailAct";
    /**
     * Result code returned to the caller when the user confirms a JavaScript alert from the page,
     * so a caller using startActivityForResult can refresh.
     */
    public static final int RESULT_OK_FLUSH = 1005;//跳转到惠分享的页面包含的状态码
    /**标题*/
    @ViewInject(R.id.txtback)
    private TextView txttitle;
    /**分享*/
    @ViewInject(R.id.txt_publish)
    private TextView txtshare;
    /**url*/
    private String urlAddress;
    /**webview组件*/
    @ViewInject(R.id.webview)
    private WebView webview;
    /**SimpleArticalIdBean包含了一些目的操作属性的bean*/
    private SimpleArticalIdBean simpleArticalIdBean;
    /**提交阅读记录后返回的数据对象的bean*/
    private ArticalReadBean articalReadBean;
    /**文章的一些基本的bean*/
    private ShareInfoBean shareInfoBean;
    /**类型*/
    private int type;


    /**
     * ViewUtils.inject has to run before initView, because initView uses the injected txttitle,
     * txtshare and webview fields. ShareSDK is started here and stopped in onDestroy, so sharing
     * is only available while this activity lives.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_artical_detail);
        ViewUtils.inject(this);
        //初始化平台共享
        ShareSDK.initSDK(this);
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checked on every resume, so coming back after a connectivity change updates the UI.
        // Offline hides the page and turns the share button grey and unclickable. The page itself
        // is not reloaded here.
        if(!isNetworkAvailable(this)){
            webview.setVisibility(View.GONE);
            txtshare.setClickable(false);
            txtshare.setBackgroundResource(R.drawable.yuankuang2);
            txtshare.setTextColor(getResources().getColor(R.color.text_grey));
        }else{
            webview.setVisibility(View.VISIBLE);
            txtshare.setClickable(true);
            txtshare.setBackgroundResource(R.drawable.yuankuang);
            txtshare.setTextColor(getResources().getColor(R.color.text_orrgel));
        }
    }


    /**
     * Returns true only when a connectivity manager exists, it reports an active network, and that
     * network is both connected and in the CONNECTED state. A missing manager or no active network
     * gives false.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            NetworkInfo info = cm.getActiveNetworkInfo();
            if (info != null && info.isConnected()
                    && info.getState() == NetworkInfo.State.CONNECTED) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //结束平台分享的初始化
        ShareSDK.stopSDK(this);
    }

    /**
     * 点击事件
     */
    @OnClick({R.id.txtback, R.id.txt_publish})
    public void onclick(View v) {
        switch (v.getId()) {
            case R.id.txtback:
                // The view injected as txttitle has the same id, so the title area works as the
                // back control and just closes the page.
                finish();
                break;
            case R.id.txt_publish://分享功能
                // Sharing requires a logged-in user with a stored phone number. Otherwise the
                // login page opens instead. Until the share info has come back there is nothing to
                // share.
                if (!ValidateUtil.isEmpty(SPManagerUtil.getUser(this).getPhone())) {
                    // shareInfoBean is set only after both submitRead and getShareInfo succeed.
                    // Until then, or if either fails, a logged-in user gets a toast instead of the
                    // dialog.
                    if (shareInfoBean != null) {
                        shareDialog(this, shareInfoBean);
                    } else {
                        UIShowUtils.showToas(this, "亲，网络开小差了!");
                    }
                } else {
                    // A missing phone number is taken as not logged in, so the login screen opens
                    // and nothing is shared.
                    Utilities.startNewActivity(this,LoginAct.class);
                }
                break;
            default:
                break;
        }
    }

    /**
     * <p>方法描述：底部分享弹窗</p>
     */

    public void shareDialog(Context context, final ShareInfoBean bean) {
        // The screen width from the default display is used as the sheet's minimum width, so the
        // bottom sheet spans the full screen.
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay(); // 获取屏幕宽、高用
        final Dialog dialog = new Dialog(context, R.style.ActionSheetDialogStyle);
        View view = LayoutInflater.from(context).inflate(R.layout.shared_pop, null);
        view.setMinimumWidth(display.getWidth());// 设置宽度
        Button btnCancel = (Button) view.findViewById(R.id.btn_submit);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        TextView tvWetcat = (TextView) view.findViewById(R.id.weixin);
        //分享到好友
        tvWetcat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // "1" makes toSharePlatform pick the WeChat friends platform. The Moments button
                // below passes "0". Each option starts the share, then closes the sheet.
                toSharePlatform(bean.getMediatiltle(), bean.getPicurl(), bean.getMediadesc(), bean.getForwardurl(), "1");
                dialog.dismiss();
            }
        });
        TextView wetmement = (TextView) view.findViewById(R.id.wetmement);
        //分享到朋友圈
        wetmement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toSharePlatform(bean.getMediatiltle(), bean.getPicurl(), bean.getMediadesc(), bean.getForwardurl(), "0");
                dialog.dismiss();
            }
        });
        dialog.setContentView(view);
        Window dialogWindow = dialog.getWindow();
        // Bottom-left gravity with zero x and y offsets pins the sheet to the bottom edge of the
        // screen.
        dialogWindow.setGravity(Gravity.LEFT | Gravity.BOTTOM);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes(); // 获取对话框当前的参数值
        lp.x = 0; // 新位置X坐标
        lp.y = 0; // 新位置Y坐标
        dialogWindow.setAttributes(lp);
        // Touches outside the sheet do not close it, so it closes through the cancel button or
        // after a share option is chosen.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * <p>方法描述：初始化文章UI界面</p>
     */
    void initView() {
        // If the extra is missing, everything inside the null check is skipped: no URL, no WebView
        // setup and no read record. shareInfoBean then never gets set.
        simpleArticalIdBean = (SimpleArticalIdBean) getIntent().getSerializableExtra(
                ArticalDetailAct.ArticalDetailTag);
        // The title text is cleared and the right-hand view is labelled as the share button.
        txttitle.setText("");
        txtshare.setText("分享");

        if (simpleArticalIdBean != null) {
            String sessionId = SPManagerUtil.getUser(this).getSessionId();
            // The type picks both the endpoint and the id parameter name. Example: type 1 with
            // mediaId 12 and cmpyId 3 gives getEventDetail() +
            // "sessionid=<session>&eventId=12&cmpyId=3&level=0". Type 0 uses lowercase
            // mediaid/cmpyid and adds zeroed parentopenid and recordid. Any other type leaves
            // urlAddress unchanged.
            switch (simpleArticalIdBean.getType()) {
                case 0:
                    urlAddress = UrlConStringUtil.getArticalDetail()
                            + "sessionid=" + sessionId
                            + "&mediaid=" + simpleArticalIdBean.getMediaId()
                            + "&cmpyid=" + simpleArticalIdBean.getCmpyId()
                            + "&level=0&parentopenid=0&recordid=0";
                    break;
                case 3:
                    urlAddress = UrlConStringUtil.getDonateDetail()
                            + "sessionid=" + sessionId
                            + "&donationId=" + simpleArticalIdBean.getMediaId()
                            + "&cmpyId=" + simpleArticalIdBean.getCmpyId()
                            + "&level=0";
                    break;
                case 2:
                    urlAddress = UrlConStringUtil.getFreeDetail()
                            + "sessionid=" + sessionId
                            + "&productId=" + simpleArticalIdBean.getMediaId()
                            + "&cmpyId=" + simpleArticalIdBean.getCmpyId()
                            + "&level=0";
                    break;
                case 1:
                    urlAddress = UrlConStringUtil.getEventDetail()
                            + "sessionid=" + sessionId
                            + "&eventId=" + simpleArticalIdBean.getMediaId()
                            + "&cmpyId=" + simpleArticalIdBean.getCmpyId()
                            + "&level=0";
                    break;
                default:
                    break;
            }
            LogUtil.error("urlAddress = ", urlAddress);

            WebSettings setting = webview.getSettings();
            setting.setJavaScriptEnabled(true);
            setting.setDefaultTextEncodingName("utf-8");

            //点击链接继续在当前browser中响应，而不是新开Android的系统browser中响应
            webview.setWebViewClient(new WebViewClient() {
                // Loading the URL in the same view and returning true keeps link clicks inside
                // this WebView, so its back history keeps working.
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    view.loadUrl(url);
                    return true;
                }
            });

            // This client is replaced further down by the one that handles alerts and confirms, so
            // the later one is the one in effect.
            webview.setWebChromeClient(new WebChromeClient() {
                @Override
                public void onProgressChanged(WebView view, int newProgress) {
                }
            });

            // The back key walks the WebView history first. The activity only gets the key, and
            // closes, once the page has no history left.
            webview.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK
                            && webview.canGoBack()) {
                        webview.goBack();
                        return true;
                    }
                    return false;
                }
            });
            //加载详情页
            webview.loadUrl(urlAddress);
            // The read record is sent right after loading starts, without waiting for the page to
            // finish. Its reply starts the chain that fills articalReadBean and then
            // shareInfoBean.
            submitRead();//提交阅读记录
            setting.setJavaScriptCanOpenWindowsAutomatically(true);
            // Setting a second chrome client replaces the earlier empty one. This one is kept for
            // the rest of the page's life.
            webview.setWebChromeClient(new WebChromeClient() {

                @Override
                public boolean onJsAlert(WebView view, String url,
                                         String message, JsResult result) {
                    Log.i("aaa", "onJsConfirm,url: " + url);
                    // Any alert() from the page appears as a native dialog with one confirm
                    // button. Confirming always ends the activity, so the page uses alerts as its
                    // way to signal that it is done.
                    AlertDialog.Builder builder = new AlertDialog.Builder(
                            ArticalDetailAct.this);

                    builder.setMessage(message)
                            .setNeutralButton("确定",
                                    new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialog,
                                                            int which) {
                                            dialog.dismiss();
                                            //返回结果并关闭页面
                                            Intent data=new Intent(ArticalDetailAct.this, HuiShareAct.class);
                                            // The caller sees result code 1005 with an intent
                                            // aimed at HuiShareAct. The intent only carries that
                                            // target, with no extras.
                                            setResult(RESULT_OK_FLUSH,data);
                                            ArticalDetailAct.this.finish();
                                        }
                                    }).show();

                    // The JavaScript alert is answered at once, before the user taps the native
                    // dialog. Returning true stops WebView from showing its own alert as well.
                    result.cancel();
                    return true; // 返回true，WebView不会弹出ALTER对话框
                }

                @Override
                public boolean onJsConfirm(WebView view, String url,
                                           String message, JsResult result) {

                    // Only logged. The confirm text is not shown in a native dialog like alerts
                    // are.
                    Log.i("aaa", "onJsConfirm,url: " + url);
                    // Returning false lets WebView show its own confirm dialog, which answers the
                    // page's confirm() call.
                    return false;
                }
            });
        }
    }

    /**
     * <p>方法描述：分享到微信,朋友圈</p>
     * <p>参数说明：
     *
     * @param shareType 0朋友圈，1好友</p>
     */
    private void toSharePlatform(String shareTitle, String shareImageUrl,
                                 String shareContent, String shareUrl,
                                 String shareType) {
        // The share URL is used as both the title link and the page link, and SHARE_WEBPAGE sends
        // the share as a link card with title, text and image.
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setTitle(shareTitle);//标题
        sp.setTitleUrl(shareUrl);
        sp.setText(shareContent);//内容
        sp.setImageUrl(shareImageUrl);
        sp.setUrl(shareUrl);
        sp.setShareType(Platform.SHARE_WEBPAGE);
        Platform wechatmoments = null;
        // Case 0 selects WeChat Moments and case 1 selects WeChat friends. The same string is kept
        // as an int for the completion handler below.
        final int type = Integer.parseInt(shareType);
        switch (type) {
            case 0://朋友圈
                wechatmoments = ShareSDK.getPlatform(WechatMoments.NAME);
                break;
            case 1://微信好友
                wechatmoments = ShareSDK.getPlatform(Wechat.NAME);
                break;
            default:
                break;
        }
        wechatmoments.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
                // Only error code 9 is treated as WeChat not installed and shown to the user. All
                // other errors are just logged.
                if (i == 9) {//未安装微信
                    UIShowUtils.showToas(ArticalDetailAct.this, "您尚未安装微信客服端！");
                }
                LogUtil.error("onError", "onError分享出错");
            }

            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                LogUtil.error("onComplete", "分享成功！！");
                Log.d("Tag", "操作成功");
                Log.d("Tag", "分享结束" + (articalReadBean != null ? articalReadBean.getCommunicators() : null));
                // Only Moments shares post a share record, and only once the read record has come
                // back. Friends shares just log the completion.
                if (type == 0 && articalReadBean != null) {//如果是朋友圈的分享
                    ShareRecordEntity entity = new ShareRecordEntity();
                    entity.setCmpyid("" + simpleArticalIdBean.getCmpyId());
                    if (articalReadBean.getCommunicators() != null) {
                        entity.setCommunicators(articalReadBean.getCommunicators());
                    }

                    entity.setMediaid("" + simpleArticalIdBean.getMediaId());
                    // An empty or missing parent open id from the read reply is sent as "0".
                    if (!ValidateUtil.isEmpty(articalReadBean.getParentOpenId())) {
                        entity.setOpid(articalReadBean.getParentOpenId());
                    } else {
                        entity.setOpid("0");
                    }

                    // Duration is fixed at "7500", read time is the current epoch milliseconds as
                    // a string, and level "1" and type "0" are fixed. Record id, read log id and
                    // forward type come from the read reply.
                    entity.setDuration("7500");
                    entity.setReadtime("" + System.currentTimeMillis());
                    entity.setForwardtype(articalReadBean.getMediaType());
                    entity.setLevel("1");
                    entity.setReadlogid(articalReadBean.getReadLogId());
                    entity.setRecordid(articalReadBean.getRecordId());
                    entity.setSessionid(SPManagerUtil.getUser(ArticalDetailAct.this).getSessionId());
                    entity.setType("0");
                    submitShareRecord(entity);
                }
            }

            @Override
            public void onCancel(Platform platform, int i) {
                LogUtil.error("onCancel", "onCancel分享出错");
                // Cancelling a share reopens the share sheet with the current shareInfoBean, so
                // the user can pick a channel again.
                shareDialog(ArticalDetailAct.this, shareInfoBean);
            }
        });
        //执行图文分享
        wechatmoments.share(sp);
    }

    /**
     * <p>方法描述：提交分享记录</p>
     */
    public void submitShareRecord(ShareRecordEntity shareRecordEntity) {
        // The server's answer is only logged. A failure is neither retried nor shown to the user.
        UserNetManager.submitShareRecord(this, shareRecordEntity, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
                LogUtil.error("onSuccess", "submitShareRecord");
                Log.d("Tag", "分享成功返回" + new String(arg2));
            }

            @Override
            public void onFailure(int arg0, Header[] arg1, byte[] arg2,
                                  Throwable arg3) {
                LogUtil.error("onFailure", "submitShareRecord");
            }
        });
    }

    /**
     * <p>方法描述：提交阅读记录</p>
     */
    private void submitRead() {
        // Each visit records a first-level read, with opid, level and recordid all "0". The type
        // comes from the intent bean.
        String sessionId = SPManagerUtil.getUser(this).getSessionId();
        ArticalDetailAddReadEntity addReadEntity = new ArticalDetailAddReadEntity();
        addReadEntity.setMediaid("" + simpleArticalIdBean.getMediaId());
        addReadEntity.setCmpyid("" + simpleArticalIdBean.getCmpyId());
        addReadEntity.setSessionid(sessionId);
        addReadEntity.setOpid("0");
        addReadEntity.setLevel("0");
        addReadEntity.setRecordid("0");
        addReadEntity.setType("" + simpleArticalIdBean.getType());
        LogUtil.error("submitRead", addReadEntity.toString());
        UserNetManager.submitReadRecord(ArticalDetailAct.this, addReadEntity, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
                // The reply is expected as a JSON object with a "header" holding "code" and
                // "message" and a "rows" object. Only code "000" counts as success.
                String jsondata = new String(arg2);
                LogUtil.error("onSuccess", jsondata);
                Log.d("Tag", "惠分享接口返回" + jsondata);
                try {
                    JSONObject jsonObject = new JSONObject(jsondata);
                    JSONObject jsonObject2 = jsonObject.getJSONObject("header");
                    if (jsonObject2.get("code").equals("000")) {
                        JSONObject jsonObject3 = jsonObject.getJSONObject("rows");
                        GsonBuilder gsonBuilder = new GsonBuilder();
                        // Gson skips protected fields, so only the bean's other fields are filled
                        // from "rows".
                        gsonBuilder.excludeFieldsWithModifiers(Modifier.PROTECTED);
                        Gson gson = gsonBuilder.create();
                        articalReadBean = gson.fromJson(jsonObject3.toString(),
                                new TypeToken<ArticalReadBean>() {
                                }.getType());
                        // getShareInfo needs the record id, communicators and level from this
                        // reply, so it runs only after a read bean has been parsed.
                        if (articalReadBean != null) {
                            getShareInfo();
                        }
                        LogUtil.error("onSuccess code", articalReadBean.toString());
                    } else if (!jsonObject2.get("code").equals("000")) {
                        LogUtil.error("onSuccess error code", jsonObject2.getString("message"));
                    }
                } catch (JSONException e) {
                    // A JSON error leaves articalReadBean as it was and skips getShareInfo, so
                    // sharing stays unavailable on this page.
                    LogUtil.error("JSONException", e.toString());
                }


            }

            @Override
            public void onFailure(int arg0, Header[] arg1, byte[] arg2,
                                  Throwable arg3) {
                // On a network failure getShareInfo is never called, and the share button keeps
                // showing the network toast.
                System.out.println("submitRead error==");
                Log.d("Tag","失败");
            }
        });

    }

    /**
     * <p>方法描述：获取文章初始化的基本数据</p>
     */
    private void getShareInfo() {
        String sessionId = SPManagerUtil.getUser(this).getSessionId();
        ArticalDetailGetShareEntity shareEntity = new ArticalDetailGetShareEntity();
        // The share info request links back to the read just recorded by reusing its record id and
        // communicators.
        shareEntity.setRecordid(articalReadBean.getRecordId());
        shareEntity.setMediaid("" + simpleArticalIdBean.getMediaId());
        shareEntity.setCmpyid("" + simpleArticalIdBean.getCmpyId());
        shareEntity.setCommunicators(articalReadBean.getCommunicators());
        // A null or empty level from the read reply is sent as "1", and any other value passes
        // through. Example: "" becomes "1", and "2" stays "2".
        if (ValidateUtil.isEmpty(articalReadBean.getLevel())) {
            shareEntity.setLevel("1");
        } else {
            shareEntity.setLevel(articalReadBean.getLevel());
        }
        shareEntity.setSessionid(sessionId);
        shareEntity.setType("" + simpleArticalIdBean.getType());
        LogUtil.error("getShareInfo", shareEntity.toString());
        UserNetManager.getShareInfo(this, shareEntity, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
                String jsondata = new String(arg2);
                LogUtil.error("getShareInfo onSuccess", jsondata);
                try {
                    JSONObject jsonObject = new JSONObject(jsondata);
                    JSONObject jsonObject2 = jsonObject.getJSONObject("header");
                    if (jsonObject2.get("code").equals("000")) {
                        JSONObject jsonObject3 = jsonObject.getJSONObject("rows");
                        GsonBuilder gsonBuilder = new GsonBuilder();
                        gsonBuilder.excludeFieldsWithModifiers(Modifier.PROTECTED);
                        Gson gson = gsonBuilder.create();
                        // Once set, the share button opens the sheet. Its title, picture URL,
                        // description and forward URL feed toSharePlatform.
                        shareInfoBean = gson.fromJson(jsonObject3.toString(),
                                new TypeToken<ShareInfoBean>() {
                                }.getType());
                        LogUtil.error("onSuccess code", shareInfoBean.toString());
                    } else if (!jsonObject2.get("code").equals("000")) {
                        LogUtil.error("onSuccess error code", jsonObject2.getString("message"));
                    }
                } catch (JSONException e) {
                    LogUtil.error("JSONException", e.toString());
                }

            }

            @Override
            public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
                // A failure leaves shareInfoBean untouched, so a page that never got share info
                // keeps showing the toast on share.
                System.out.println("getShareInfo error==");
            }
        });
    }


}
