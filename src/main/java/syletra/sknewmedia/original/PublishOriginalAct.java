/*
 * Lets the user compose and publish an original post (title, rich html content with local
 * pictures, company, position and tags), then offers to share the published item through
 * ShareSDK's Wechat platforms. Choices made on other screens arrive as EventBus events in
 * onEventMainThread, which fills the views and the static html, srcPath and selectedTags. Local
 * image paths are pulled out of the html and re-saved through FileUtils under their base file
 * names. Publishing validates the form, uploads each picture by base name, collects the returned
 * URLs in hashMap, and submits the article once every picture has a URL, with local paths in the
 * html swapped for those URLs. A successful submit opens a dialog that leads either to the share
 * sheet or to the list screen, and onDestroy resets the static state.
 */
package syletra.sknewmedia.original;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

import syletra.sknewmedia.R;
import syletra.sknewmedia.SKApplication;
import syletra.sknewmedia.base.BaseNewActivity;
import syletra.sknewmedia.bean.OriginalCmpBean;
import syletra.sknewmedia.bean.OriginalShareWetMomentBean;
import syletra.sknewmedia.bean.OriginalTagBean;
import syletra.sknewmedia.bean.ShareRecordEntity;
import syletra.sknewmedia.event.BaseEvent;
import syletra.sknewmedia.event.OriginalChoosePhotoEvent;
import syletra.sknewmedia.event.OriginalCompanyEvent;
import syletra.sknewmedia.event.OriginalPostionEvent;
import syletra.sknewmedia.event.OriginalTagEvent;
import syletra.sknewmedia.event.OriginalUploadSuccessEvent;
import syletra.sknewmedia.event.RichHtmlEvent;
import syletra.sknewmedia.net.AsyncHttpClientUtils;
import syletra.sknewmedia.net.UserNetManager;
import syletra.sknewmedia.util.FileUtils;
import syletra.sknewmedia.util.LocationUtil;
import syletra.sknewmedia.util.LogUtil;
import syletra.sknewmedia.util.SPManagerUtil;
import syletra.sknewmedia.util.UIShowUtils;
import syletra.sknewmedia.util.UrlConStringUtil;
import syletra.sknewmedia.util.Utilities;
import syletra.sknewmedia.util.ValidateUtil;
import syletra.sknewmedia.view.SimpleHUD;
import syletra.sknewmedia.view.WhiteDialog;

/**
 * Registered with EventBus in onCreate and unregistered in onDestroy, so the event handler runs
 * only while this screen exists.
 */
public class PublishOriginalAct extends BaseNewActivity {

    @ViewInject(R.id.edttitle)
    private EditText edttitle;
    @ViewInject(R.id.txt_publish)
    private TextView txtpublish;
    @ViewInject(R.id.ivpic)
    private ImageView ivpic;
    @ViewInject(R.id.txtcontent)
    private TextView txtcontent;
    @ViewInject(R.id.txtcompany)
    private TextView txtcompany;
    @ViewInject(R.id.txtpostion)
    private TextView txtpostion;
    @ViewInject(R.id.txttag)
    private TextView txttag;
    /**
     * These three fields are static, so they outlive this screen. onDestroy resets all three, so
     * the next instance starts with no content, tags or pictures.
     */
    public static List<OriginalTagBean> selectedTags = new ArrayList<>();
    public static String html = "";
    public static List<String> srcPath = new ArrayList<String>();
    /**
     * Created once in onCreate and reused by every failure path to show the nonetwork_layout
     * popup; onDestroy dismisses it.
     */
    AlertDialog dialog;
    /**
     * Maps a picture's base file name (the path without directory or extension) to the URL its
     * upload returned. processPublish clears it before each round, and the submit starts once it
     * holds one entry per srcPath item.
     */
    HashMap<String, String> hashMap = new HashMap<String, String>();
    /**
     * Server reply from a successful submit; the share sheet's buttons hand it to toSharePlatform.
     */
    private OriginalShareWetMomentBean originalShareWetMomentBean;
    private boolean isPublish = true;
    /**
     * Set from OriginalCompanyEvent. validatePublish and the tag button both require it, and its
     * id is sent as cmpyid.
     */
    private OriginalCmpBean originalCompanyBean;
    /**
     * Holds the tag extra returned by the company chooser (request code 6) and is passed back to
     * it as cmyTag on the next launch; it is empty before the first result. requestCodes turns "Y"
     * once such a result has arrived.
     */
    String tag = "";
    String requestCodes = "N";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publish_original);
        // Fills the @ViewInject fields and binds the @OnClick handler, so it must run after
        // setContentView and before initView touches any view.
        ViewUtils.inject(this);
        // Paired with ShareSDK.stopSDK in onDestroy.
        ShareSDK.initSDK(this);
        // From here on, events posted by the chooser and editor screens reach onEventMainThread.
        EventBus.getDefault().register(this);
        dialog = new AlertDialog.Builder(this).create();
        initView();
    }

    void initView() {
        txtpublish.setText("发布");

    }

    /**
     * Checks content, then company, then tags, shows a toast for the first one missing and returns
     * false; it returns true only when all three pass. Content counts as present if visible text
     * survives the stripping or at least one picture exists. For example, html "<p>&nbsp;</p>"
     * strips to "&nbsp;" and then to "", yet passes if srcPath holds one path.
     */
    private boolean validatePublish() {
        boolean flag = false;
        String htmlStr = html;
        // Removes every <...> tag, so "<p>hi</p>" becomes "hi".
        Pattern p_str = Pattern.compile("<[^>]+>", Pattern.CASE_INSENSITIVE);
        Matcher m = p_str.matcher(htmlStr);
        htmlStr = m.replaceAll(""); // 过滤html标签
        if (htmlStr.indexOf("&nbsp;") != -1) {
            // Spaces are removed only when "&nbsp;" appears, so a plain space still counts as
            // content otherwise.
            htmlStr = htmlStr.replaceAll("&nbsp;", "").replaceAll(" ", "");
        } else if (htmlStr.indexOf("<br>") != -1) {
            htmlStr = htmlStr.replaceAll("<br>", "").replaceAll(" ", "");
        }
        Log.d("Tag", "字数" + htmlStr);
        if (ValidateUtil.isEmpty(edttitle.getText().toString())
                || (htmlStr.equals("") && srcPath.size() == 0)) {
            Log.d("Tag", "标题" + edttitle.getText().toString() + "内容:" + txtcontent.getText().toString().contains(" "));
            UIShowUtils.showToas(this, "原创标题或内容不能全部为空!");
        } else if (ValidateUtil.isEmpty(txtcompany.getText().toString()) || originalCompanyBean == null) {
            UIShowUtils.showToas(this, "请选择所属企业!");
        } else if (selectedTags.size() == 0) {
            UIShowUtils.showToas(this, "请选择标签!");
        } else {
            flag = true;
        }

        return flag;
    }



    /**
     * EventBus calls this on the main thread for every BaseEvent posted while the screen is
     * registered, so views can be updated directly. Each branch handles one event type, and a
     * company event without a bean is ignored.
     */
    public void onEventMainThread(BaseEvent event) {
        if (event instanceof OriginalPostionEvent) {
            String postionStr = ((OriginalPostionEvent) event).getPostion();
            txtpostion.setText(postionStr);
        } else if (event instanceof OriginalTagEvent) {
            // The event's list replaces the static selection, so submitOriginalArtical sends
            // exactly these tags.
            selectedTags = ((OriginalTagEvent) event).getBeans();
            StringBuffer stringBuffer = new StringBuffer();
            String realStr = null;
            for (OriginalTagBean bean : selectedTags) {
                // Joins display values with single spaces: ["A", "B"] builds "A B ", and cutting
                // the last character gives "A B".
                stringBuffer.append(bean.getDictValue() + " ");
            }
            realStr = stringBuffer.substring(0, stringBuffer.length() - 1);
            // A non-empty label is remembered through SPManagerUtil. Otherwise the label
            // remembered earlier is shown.
            if (!realStr.equals("")) {
                SPManagerUtil.tag(PublishOriginalAct.this, realStr);
                txttag.setText(realStr);
            } else {
                txttag.setText(SPManagerUtil.getTag(PublishOriginalAct.this));
            }

            Log.d("Tag", selectedTags.get(0).getDictName());
        } else if (event instanceof OriginalCompanyEvent && ((OriginalCompanyEvent) event).getBean() != null) {
            originalCompanyBean = ((OriginalCompanyEvent) event).getBean();
            txtcompany.setText(originalCompanyBean.getCmpyName());
        } else if (event instanceof RichHtmlEvent) {
            // Kept in the static html so validatePublish, getNewHtml and submitOriginalArtical all
            // read the latest editor output.
            html = ((RichHtmlEvent) event).getHtmlStr();
            Log.d("Tag", "DIV网页源码" + html);
            if (!TextUtils.isEmpty(html)) {
                txtcontent.setText(getHtmlWord(html));
                ivpic.setVisibility(View.VISIBLE);
                // The old paths are dropped and replaced by those found in the new html, so
                // pictures removed in the editor no longer get uploaded.
                if (srcPath.size() > 0) {
                    srcPath.clear();
                }
                srcPath = getSrcPatternMatch(html);
                // Re-saves each picture under its base name; uploadImage later fetches the file by
                // that same name.
                processImgList(srcPath);
                if (!srcPath.isEmpty()) {
                    ImageLoader.getInstance().displayImage("file://" + srcPath.get(0), ivpic, SKApplication.getInstance().instanceOption());
                }
            } else {
                txtcontent.setText("");
            }
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results for request code 6, the company chooser, are read here; tag choices are
        // taken from OriginalTagEvent instead.
        if (data != null && requestCode == 6) {
            requestCodes = "Y";
            tag = data.getStringExtra("tag");
            Log.d("Tag", "标记" + tag);
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        ShareSDK.stopSDK(this);
        EventBus.getDefault().unregister(this);
        // html, selectedTags and srcPath are static, so they are cleared here so the next screen starts
        // with empty content, no tags and no pictures.
        html = "";
        selectedTags = new ArrayList<>();
        srcPath = new ArrayList<String>();
        // Dismissing the shared popup before the window goes away keeps it from outliving the
        // activity.
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * xUtils routes clicks on the six listed view ids to this handler.
     */
    @OnClick(value = {R.id.txtback, R.id.txt_publish, R.id.rlcompany, R.id.rltag, R.id.rlwrite, R.id.rlposition})
    public void onclick(View view) {
        switch (view.getId()) {
            case R.id.txtback:
                finish();
                break;

            case R.id.rlwrite:
                // Before opening the editor, reposts every current picture path as its own
                // OriginalChoosePhotoEvent from a background thread.
                if (srcPath.size() > 0) {
                    Log.d("Tag", "返回记录图片长度" + srcPath.size() + "+++" + srcPath.get(0));
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            for (int i = 0; i < srcPath.size(); i++) {
                                Log.d("Tag", i + "图片" + srcPath.size() + "+++---" + srcPath.get(i));
                                EventBus.getDefault().post(new OriginalChoosePhotoEvent(srcPath.get(i)));
                            }

                        }
                    }).start();

                } else {
                    EventBus.getDefault().post(new OriginalChoosePhotoEvent("/storage/sdcard0/sknewthumnbil/2016-04-11 15-15-41.png"));
                }
                // The editor gets the current preview text as its html extra only when that text
                // is non-empty.
                Intent rich = new Intent(this, RichHtmlEditorAct.class);
                if (!txtcontent.getText().toString().equals("") && txtcontent.getText().toString() != null) {
                    rich.putExtra("html", txtcontent.getText().toString());
                }
                startActivity(rich);
                break;

            case R.id.rlcompany:
                // Opens the company chooser for result code 6, which onActivityResult reads, and
                // passes the last returned tag as cmyTag.
                Intent intent = new Intent();
                intent.setClass(this, ChooseCompanyAct.class);
                Log.d("Tag", "记录" + requestCodes + "和" + tag);
                if (requestCodes.equals("Y")) {
                    intent.putExtra("cmyTag", tag);
                } else {
                    intent.putExtra("cmyTag", tag);
                }

                startActivityForResult(intent, 6);

                break;

            case R.id.rlposition:
                // The chosen position comes back as OriginalPostionEvent and is shown in
                // txtpostion.
                Utilities.startNewActivity(this, ChoosePositionAct.class);
                break;

            case R.id.rltag:
                // Tags can be chosen only after a company, since validatePublish also requires a
                // company.
                if (originalCompanyBean != null) {
                    Intent tag = new Intent();
                    tag.setClass(this, ChooseTagAct.class);
                    startActivityForResult(tag, 9);
                } else {
                    UIShowUtils.showToas(this, "请先选择企业!");
                }
                break;

            case R.id.txt_publish:
                Log.d("Tag", "标题" + edttitle.getText().toString() + "内容:" + txtcontent.getText().toString().contains(" "));
                // Publishing needs a non-blank title, and a preview text that is empty or not only
                // spaces.
                if (!edttitle.getText().toString().trim().equals("") && (txtcontent.getText().toString().equals("") || !txtcontent.getText().toString().trim().equals(""))) {
                    // validatePublish runs the stricter checks. Only when it passes does
                    // processPublish start the uploads or the direct submit.
                    if (validatePublish()) {
                        isPublish = true;
                        isPublish = false;
                        processPublish();
                    }
                } else {
                    UIShowUtils.showToas(this, "原创标题或内容不能全部为空格!");
                }

                break;

            default:
                break;
        }
    }

    /**
     * Clears hashMap, then either submits at once when there are no pictures or fires one upload
     * per picture. For example, "/x/y/img1.jpg" is uploaded as "img1". With pictures, the submit
     * happens later, in the upload callback that stores the last URL.
     */
    public void processPublish() {
        hashMap.clear();
        if (srcPath.size() == 0) {
            submitOriginalArtical();
        } else {
            for (int i = 0; i < srcPath.size(); i++) {
                String imgName = srcPath.get(i).substring(srcPath.get(i).lastIndexOf("/") + 1, srcPath.get(i).lastIndexOf("."));
                uploadImage(imgName);

            }

        }

    }

    /**
     * Takes a base file name, not a path, and posts the file FileUtils.getBitmapFile returns for
     * it as the multipart field "file", together with pic=Y. Every call shows the loading HUD,
     * which stays up until the submit ends or a failure callback dismisses it. The uploads for
     * several pictures run side by side.
     */
    public void uploadImage(final String path) {
        SimpleHUD.showLoadingMessage(PublishOriginalAct.this, "发布中", 1, true);
        // The constructor argument is the xUtils connection timeout, in milliseconds.
        HttpUtils http = new HttpUtils(40000);
        RequestParams params = new RequestParams();
        LogUtil.error("img name = ", path);
        params.addBodyParameter("file", FileUtils.getBitmapFile(path));
        Log.d("Tag", "获取上传的图片路径" + FileUtils.getBitmapFile(path));
        params.addBodyParameter("pic", "Y");

        http.send(HttpRequest.HttpMethod.POST,
                "http://fm.publisher.example/newmedia/app/pic/add.action",
                params,
                new RequestCallBack<String>() {


                    @Override
                    public void onStart() {
                        LogUtil.error("onStart", "onStart");
                    }

                    @Override
                    public void onLoading(long total, long current, boolean isUploading) {
                        if (isUploading) {
                            LogUtil.error("onLoading", current + "");
                        } else {
                            LogUtil.error("onLoading", current + "");
                        }
                        Log.d("Tag", "下载中");
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        try {
                            LogUtil.error("now url=", responseInfo.result);
                            Log.d("Tag", "返回新的图片" + responseInfo.result);
                            JSONObject jsonObject = new JSONObject(responseInfo.result);
                            // A reply counts only when header.code is "000". Its rows value is
                            // then the picture's URL, stored under the base name.
                            if (jsonObject.getJSONObject("header").get("code").equals("000")) {
                                String picStr = jsonObject.getString("rows");
                                // An empty "rows" is not stored and counts as a failed upload.
                                if (!ValidateUtil.isEmpty(picStr)) {
                                    hashMap.put(path, picStr);
                                } else {
                                    onFailure(null, "empty url " + path);
                                }
                                // Checked after every reply, so whichever upload finishes last
                                // triggers the submit. With three pictures, the third stored URL
                                // makes hashMap size 3 equal srcPath size 3.
                                if (hashMap.size() == srcPath.size()) {
                                    submitOriginalArtical();
                                }
                            } else {
                                // A refused upload is shown as a failure; publishing again
                                // uploads every picture anew.
                                LogUtil.error("retry", "error retry" + path);
                                onFailure(null, jsonObject.getJSONObject("header").optString("message"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // A reply that is not valid JSON is handled like a network failure.
                            onFailure(null, e.toString());
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        LogUtil.error("onFailure", "尝试重新传" + msg);
                        SimpleHUD.dismiss();
                        if (dialog != null) {
                            dialog.show();
                            Window window = dialog.getWindow();
                            window.setContentView(R.layout.nonetwork_layout);
                            window.findViewById(R.id.confirm).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    if (dialog != null) {
                                        dialog.dismiss();
                                    }
                                }
                            });
                        }
                    }
                });
    }

    /**
     * For example, html holding "/x/y/img1.jpg" with hashMap {img1 → returned URL} comes back with
     * that URL in place of the path. String.replace swaps every occurrence, not just the first.
     */
    private String getNewHtml(String oldHtml) {
        String newhtml = oldHtml;
        for (int i = 0; i < srcPath.size(); i++) {
            String newStr = srcPath.get(i).substring(srcPath.get(i).lastIndexOf("/") + 1, srcPath.get(i).lastIndexOf("."));
            // Swaps each picked picture's path in the html for the URL the server returned. Every
            // name in srcPath needs a hashMap entry first. With no images the html passes through
            // unchanged.
            newhtml = newhtml.replace(srcPath.get(i), hashMap.get(newStr));
        }
        return newhtml;
    }

    /**
     * Posts the title, the rewritten html, the address, optional coordinates, tags, session id and
     * company id to the submit URL. It runs either straight from processPublish when there are no
     * pictures, or from the last upload callback. That is why the HUD is shown here only when
     * there are no pictures: the upload path has already shown it.
     */
    private void submitOriginalArtical() {
        if (srcPath.size() == 0) {
            SimpleHUD.showLoadingMessage(PublishOriginalAct.this, "发布中", 1, true);
        }
        com.loopj.android.http.RequestParams params = new com.loopj.android.http.RequestParams();

        params.add("originaltiltle", edttitle.getText().toString().trim());
        params.add("content", getNewHtml(html));
        params.add("address", txtpostion.getText().toString().trim());
        // Coordinates are sent only when LocationUtil has a location.
        if (LocationUtil.newInstance().getBdLocation() != null) {
            params.add("longitude", LocationUtil.newInstance().getBdLocation().getLongitude() + "");
            params.add("latitude", LocationUtil.newInstance().getBdLocation().getLatitude() + "");
        }

        // Tags are sent wrapped in commas: names A, B and C build ",A" then ",B" then ",C," and
        // give ",A,B,C,".
        if (selectedTags.size() != 0) {
            StringBuffer stringBuffer = new StringBuffer();
            for (int i = 0; i < selectedTags.size(); i++) {
                if (i != selectedTags.size() - 1) {
                    stringBuffer.append("," + selectedTags.get(i).getDictName());
                } else {
                    stringBuffer.append("," + selectedTags.get(i).getDictName() + ",");
                }
            }

            params.add("labels", stringBuffer.toString());
        }

        // The session id is added only when the stored user has a non-empty one.
        if (!SPManagerUtil.getUser(this).getSessionId().equals("")) {
            params.add("sessionid", SPManagerUtil.getUser(this).getSessionId());
        }
        if (originalCompanyBean != null) {
            params.add("cmpyid", originalCompanyBean.getCmpyId() + "");
        }

        LogUtil.error("parma", params.toString());

        AsyncHttpClientUtils.post(this, UrlConStringUtil.submitOriginalArtical(), params,
                new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int i, Header[] headers, byte[] bytes) {
                        SimpleHUD.dismiss();
                        LogUtil.error("onSuccess submitOriginalArtical", new String(bytes));
                        try {
                            JSONObject jsonObject = new JSONObject(new String(bytes));
                            // On code "000", rows is mapped with Gson into the share bean,
                            // skipping protected fields.
                            if (jsonObject.getJSONObject("header").get("code").equals("000")) {
                                JSONObject object = jsonObject.getJSONObject("rows");
                                Gson gson = new GsonBuilder().excludeFieldsWithModifiers(Modifier
                                        .PROTECTED).create();
                                originalShareWetMomentBean = gson.fromJson(object.toString(), new TypeToken<OriginalShareWetMomentBean>() {
                                }.getType());
                                // srcPath and html are reset before the share dialog, so a later
                                // publish from this screen does not resend these pictures. The
                                // cache directories are deleted whenever the code is "000".
                                if (originalShareWetMomentBean != null) {
                                    srcPath.clear();
                                    createShareDialog(originalShareWetMomentBean);
                                    html = "";
                                }
                                cleanClipZipPic();
                            } else {
                                // A refused submit resets isPublish and shows the same popup as a
                                // network failure.
                                isPublish = true;
                                SimpleHUD.dismiss();
                                if (dialog != null) {
                                    dialog.show();
                                    Window window = dialog.getWindow();
                                    window.setContentView(R.layout.nonetwork_layout);
                                    window.findViewById(R.id.confirm).setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            if (dialog != null) {
                                                dialog.dismiss();
                                            }
                                        }
                                    });
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // Unparseable submit replies take the same path as a refused submit.
                            isPublish = true;
                            SimpleHUD.dismiss();
                            if (dialog != null) {
                                dialog.show();
                                Window window = dialog.getWindow();
                                window.setContentView(R.layout.nonetwork_layout);
                                window.findViewById(R.id.confirm).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        if (dialog != null) {
                                            dialog.dismiss();
                                        }
                                    }
                                });
                            }
                        }
                    }

                    @Override
                    public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                        LogUtil.error("onFailure submitOriginalArtical", "onFailure");
                        isPublish = true;
                        SimpleHUD.dismiss();
                        if (dialog != null) {
                            dialog.show();
                            Window window = dialog.getWindow();
                            window.setContentView(R.layout.nonetwork_layout);
                            window.findViewById(R.id.confirm).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    if (dialog != null) {
                                        dialog.dismiss();
                                    }
                                }
                            });
                        }
                    }
                });
    }

    /**
     * Shown after a successful submit, using a local WhiteDialog separate from the dialog field.
     * Cancel deletes the caches, posts OriginalUploadSuccessEvent, opens OriginalListAct and
     * finishes. The positive button opens the share sheet instead and leaves this screen open.
     * Both buttons clear the tag remembered by SPManagerUtil.
     */
    void createShareDialog(final OriginalShareWetMomentBean originalShareWetMomentBean) {
        final WhiteDialog dialog = new WhiteDialog(this);
        String updateInfo = "分享到朋友圈?";
        dialog.setDialogType(true).builder().
                setTitle("发布成功!")
                .setImageViewLineVisible(View.INVISIBLE)
                .setContentTextColor(R.color.orange_fontcolor_ed7e00)
                .setMsg(updateInfo)
                .setNegativeButton("取消", new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dialog.setClose();
                        cleanClipZipPic();
                        EventBus.getDefault().post(new OriginalUploadSuccessEvent());
                        Utilities.startNewActivity(PublishOriginalAct.this, OriginalListAct.class);
                        finish();
                        SPManagerUtil.cleanTag(PublishOriginalAct.this);
                    }
                })
                .setPositiveButton("前往分享", new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dialog.setClose();
                        isPublish = true;
                        cleanClipZipPic();
                        shareDialog(PublishOriginalAct.this);
                        SPManagerUtil.cleanTag(PublishOriginalAct.this);
                    }
                }).
                show();

    }

    /**
     * Both callbacks only log, so a failed record has no effect the user can see.
     */
    public void submitShareRecord(ShareRecordEntity entity) {

        UserNetManager.submitShareRecord(this, entity, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                LogUtil.error("onSuccess", "submitShareRecord");
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                LogUtil.error("onFailure", "submitShareRecord");
            }
        });
    }

    /**
     * shareType "0" picks WechatMoments and "1" picks Wechat. The item is shared as a webpage
     * linking to the bean's audioUrl, with its title, content and picUrl as the text and image.
     */
    private void toSharePlatform(final OriginalShareWetMomentBean bean, final String shareType) {
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setTitle(bean.getMediaTiltle());
        sp.setTitleUrl(bean.getAudioUrl());
        sp.setText(bean.getContent());
        sp.setImageUrl(bean.getPicUrl());
        sp.setUrl(bean.getAudioUrl());
        sp.setShareType(Platform.SHARE_WEBPAGE);
        Platform wechatmoments = null;
        int type = Integer.parseInt(shareType);
        switch (type) {
            case 0: {
                wechatmoments = ShareSDK.getPlatform(WechatMoments.NAME);
            }
            break;
            case 1: {
                wechatmoments = ShareSDK.getPlatform(Wechat.NAME);
            }
            break;
            default: {

            }

        }
        wechatmoments.setPlatformActionListener(new PlatformActionListener() {
            // A completed share posts OriginalUploadSuccessEvent, then opens OriginalListAct and
            // finishes this screen.
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                //分享成功时回调
                LogUtil.error("onComplete", "分享成功！！");
                EventBus.getDefault().post(new OriginalUploadSuccessEvent());
                // 上传分享成功的记录
                if (type == 0) {
                    ShareRecordEntity entity = new ShareRecordEntity();
                    entity.setCmpyid(bean.getCompanyId() + "");
                    entity.setMediaid(bean.getMediaId() + "");
                    entity.setOpid("0");
                    entity.setDuration("0");
                    entity.setReadtime(System.currentTimeMillis() + "");
                    entity.setForwardtype(bean.getMediaType());
                    entity.setLevel("1");
                    entity.setReadlogid("0");
                    entity.setRecordid("0");
                    entity.setSessionid(SPManagerUtil.getUser(PublishOriginalAct.this).getSessionId());
                    entity.setType("0");
                    submitShareRecord(entity);
                }
                Utilities.startNewActivity(PublishOriginalAct.this, OriginalListAct.class);
                finish();
            }

            public void onError(Platform platform, int i, Throwable throwable) {
                //失败时回调
                LogUtil.error("onError", "onError分享出错");
                // Error code 9 gets a toast; every other error is only logged.
                if (i == 9) {
                    UIShowUtils.showToas(PublishOriginalAct.this, "您尚未安装微信客服端！");
                }
            }

            // Cancelling reopens the share sheet, so the user can pick again or leave through its
            // button.
            public void onCancel(Platform platform, int i) {
                //分享取消时回调
                LogUtil.error("onCancel", "onCancel分享出错");
                Log.d("Tag", "取消分享");
                shareDialog(PublishOriginalAct.this);
            }

        });

        wechatmoments.share(sp);
    }


    /**
     * Deletes two directories under the external storage root. It is called after a successful
     * submit and again from each button of the success dialog.
     */
    public void cleanClipZipPic() {
        FileUtils.deleteDir(Environment.getExternalStorageDirectory() + "/sknewmedia/caches/formats/");
        FileUtils.deleteDir(Environment.getExternalStorageDirectory() + "/sknewthumnbil/");
    }

    /**
     * Captures whatever lies between "src=" and the next "alt", then trims one leading and two
     * trailing characters. For example, src="/x/y/a.png" alt captures "/x/y/a.png" with its quotes
     * and the following space (a quote, the path, a quote and a space), and the trim leaves
     * /x/y/a.png. This relies on that exact quote-and-space layout.
     */
    private List<String> getSrcPatternMatch(String str) {
        List<String> tempList = new ArrayList<String>();
        Pattern pattern = Pattern.compile("src=(.+?)alt");
        Matcher matcher = pattern.matcher(str);
        while (matcher.find()) {
            String result = matcher.group(1);
            tempList.add(result.substring(1, result.length() - 2));
        }

        return tempList;
    }

    /**
     * Loads each local picture through FileUtils.revitionImageSize and saves it under its base
     * name, so /x/y/img1.jpg becomes img1. An IOException is printed and the loop moves on to the
     * next picture.
     */
    private void processImgList(List<String> tempList) {
        for (String str : tempList) {
            try {
                Bitmap bm = FileUtils.revitionImageSize(str);
                String newStr = str.substring(str.lastIndexOf("/") + 1, str.lastIndexOf("."));
                FileUtils.saveBitmap(bm, newStr + "");
            } catch (IOException e) {
                e.printStackTrace();

            }
        }
    }

    /**
     * Same tag and space stripping as validatePublish; the result becomes the content preview text.
     */
    private String getHtmlWord(String html) {
        String htmlString = html;
        Pattern p_html = Pattern.compile("<[^>]+>", Pattern.CASE_INSENSITIVE);
        Matcher m = p_html.matcher(htmlString);
        htmlString = m.replaceAll(""); // 过滤html标签

        if (htmlString.indexOf("&nbsp;") != -1) {
            htmlString = htmlString.replaceAll("&nbsp;", "").replaceAll(" ", "");
        } else if (htmlString.indexOf("<br>") != -1) {
            htmlString = htmlString.replaceAll("<br>", "").replaceAll(" ", "");
        }

        Log.d("Tag", "过滤值" + htmlString);
        // The result becomes txtcontent's text, which the publish button then checks for
        // spaces-only content.
        return htmlString;
    }

    /**
     * 递归删除 n重html标签
     *
     * @param content
     * @return
     */
    public static String removeHtmlTag(String content) {
        // Each pass unwraps matching open/close pairs and recurses until none remain. For example,
        // "<b><i>x</i></b>" becomes "<i>x</i>" and then "x".
        Pattern p = Pattern.compile("<([a-zA-Z]+)[^<>]*>(.*?)</\\1>");
        Matcher m = p.matcher(content);
        if (m.find()) {
            return removeHtmlTag(content.replaceAll("<([a-zA-Z]+)[^<>]*>(.*?)</\\1>", "$2"));
        }
        return content.toString();
    }

    /**
     * Builds a bottom share sheet from shared_pop. Its cancel button goes to the list screen, and
     * the other two buttons start a Wechat or moments share with the stored share bean.
     */
    public void shareDialog(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        final Dialog dialog = new Dialog(context, R.style.ActionSheetDialogStyle);
        View view = LayoutInflater.from(context).inflate(R.layout.shared_pop, null);
        // A minimum width equal to the screen width makes the sheet span the full display.
        view.setMinimumWidth(display.getWidth());
        Button btnCancel = (Button) view.findViewById(R.id.btn_submit);
        btnCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Leaving the sheet this way goes to OriginalListAct and finishes this screen
                // without sharing.
                dialog.dismiss();
                Utilities.startNewActivity(PublishOriginalAct.this, OriginalListAct.class);
                finish();
            }
        });
        //微信好友
        TextView tvWetcat = (TextView) view.findViewById(R.id.weixin);
        tvWetcat.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Type "1" selects the Wechat platform in toSharePlatform. The sheet closes right
                // after the share starts.
                toSharePlatform(originalShareWetMomentBean, "1");
                dialog.dismiss();
            }
        });
        //朋友圈
        TextView wetmement = (TextView) view.findViewById(R.id.wetmement);
        wetmement.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Type "0" selects WechatMoments, the only type whose successful share is also
                // recorded through submitShareRecord.
                toSharePlatform(originalShareWetMomentBean, "0");
                dialog.dismiss();


            }
        });
        dialog.setContentView(view);
        Window dialogWindow = dialog.getWindow();
        // Bottom-left gravity with zero x and y offsets pins the sheet to the bottom edge of the
        // screen.
        dialogWindow.setGravity(Gravity.BOTTOM | Gravity.LEFT);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.x = 0;
        lp.y = 0;
        dialogWindow.setAttributes(lp);
        // Taps outside the sheet do not close it, so it closes through its buttons or the back
        // key.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }
}
