/*
 * Shows the signed-in user's original articles as a paged, pull-to-refresh list and caches them in
 * a local table through OriginalDao. onCreate wires the views and refresh listeners, then initview
 * either shows cached rows and fetches at once, or plays a header animation whose end triggers the
 * first fetch. getOriginalArticalList requests one page, appends the parsed rows to data, marks
 * month headers, rewrites the cache and rebuilds the adapter with open, delete, share and
 * copy-link handlers. page, rows, total and data are shared by every path: each reload (pull-down,
 * upload event, finished delete) sets page to 1 and clears data first, and paging relies on data
 * holding exactly the rows of pages 1 to page.
 */
package syletra.sknewmedia.original;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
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

import de.greenrobot.event.EventBus;

import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import syletra.sknewmedia.R;
import syletra.sknewmedia.adapter.OriginalAdapter;
import syletra.sknewmedia.artical.ArticalDetailAct;
import syletra.sknewmedia.base.BaseNewActivity;
import syletra.sknewmedia.bean.ArticalBean;
import syletra.sknewmedia.bean.ArticalReadBean;
import syletra.sknewmedia.bean.ShareInfoBean;
import syletra.sknewmedia.bean.ShareRecordEntity;
import syletra.sknewmedia.bean.SimpleArticalIdBean;
import syletra.sknewmedia.db.bean.Original;
import syletra.sknewmedia.db.dao.OriginalDao;
import syletra.sknewmedia.event.BaseEvent;
import syletra.sknewmedia.event.OriginalUploadSuccessEvent;
import syletra.sknewmedia.net.AsyncHttpClientUtils;
import syletra.sknewmedia.net.UserNetManager;
import syletra.sknewmedia.util.DateUtil;
import syletra.sknewmedia.util.LogUtil;
import syletra.sknewmedia.util.SPManagerUtil;
import syletra.sknewmedia.util.UIShowUtils;
import syletra.sknewmedia.util.UrlConStringUtil;
import syletra.sknewmedia.util.Utilities;
import syletra.sknewmedia.view.PullToRefreshView;
import syletra.sknewmedia.view.WhiteDialog;

/**
 * 我的原创页面
 * @ClassName: OriginalListAct
 */
public class OriginalListAct extends BaseNewActivity {
    @ViewInject(R.id.pulltorefresh)
    private PullToRefreshView pullToRefreshView;
    @ViewInject(R.id.lv)
    private ListView lv;
    /**
     * Bound to the back button's id; initview writes the page title into it, and a click on it
     * closes the page through onclick.
     */
    @ViewInject(R.id.txtback)
    private TextView txttitle;
    @ViewInject(R.id.txt_publish)
    private TextView txtpublish;
    /**
     * Replaced by a new adapter after every successful fetch; initview's cached path builds one
     * from the DAO alone.
     */
    private OriginalAdapter adapter;
    /**
     * Local cache of the list; initview picks its path from whether findAll returns rows, and each
     * successful fetch clears the original table and writes data back into it.
     */
    public OriginalDao originalDao = new OriginalDao(this);
    /**
     * Every loaded row across all pages in display order; each successful fetch appends to it,
     * each reload clears it, and the click, delete, share and copy handlers index it by list
     * position.
     */
    private List<ArticalBean> data = new ArrayList<ArticalBean>();
    private SimpleArticalIdBean simpleArticalIdBean;
    private ShareInfoBean shareInfoBean;
    private ArticalReadBean articalReadBean;
    /**
     * 1-based page number sent with each request; it moves forward only in the footer-refresh
     * handler.
     */
    private int page = 1;
    private int rows = 10;
    /**
     * Server's total count from the last successful response; while it is 0 the footer handler
     * never asks for another page.
     */
    private int total = 0;
    private boolean listLoaded;

    /**
     * Header views for the loading animation, shown instead of the list only when the cache is
     * empty.
     */
    private RelativeLayout pull_to_refresh_header;
    private ImageView pull_to_refresh_image;
    private TextView pull_to_refresh_text;
    private ProgressBar pull_to_refresh_progress;

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.activity_original_list);
        // Must run before initview and the listener setup below, which all use the injected
        // fields.
        ViewUtils.inject(this);//注解
        ShareSDK.initSDK(this);
        // Paired with the unregister in onDestroy; while registered, onEventMainThread receives
        // posted BaseEvents.
        EventBus.getDefault().register(this);
        //先把数据库的数据读出来显示
        //在GET请求来的数据进行更新
        listLoaded = false;
        pull_to_refresh_header = (RelativeLayout) findViewById(R.id.pull_to_refresh_header);
        pull_to_refresh_image = (ImageView) findViewById(R.id.pull_to_refresh_image);
        pull_to_refresh_text = (TextView) findViewById(R.id.pull_to_refresh_text);
        pull_to_refresh_progress = (ProgressBar) findViewById(R.id.pull_to_refresh_progress);
        // Hidden by default; initview's empty-cache path is the only place that shows it.
        pull_to_refresh_header.setVisibility(View.GONE);

        // Called after the header views are found, since the empty-cache path animates them.
        initview();

        /**
         * 下拉刷新
         */
        pullToRefreshView.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {
            @Override
            public void onHeaderRefresh(PullToRefreshView view) {
                // The reload runs one second after the pull, and onHeaderRefreshComplete is called
                // as soon as the request is sent, before its response handler runs.
                pullToRefreshView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // page is reset before the clear, because onSuccess appends to data and
                        // the URL is built from page and rows.
                        page = 1;
                        data.clear();
                        getOriginalArticalList();
                        pullToRefreshView.onHeaderRefreshComplete("更新于:" + new Date().toLocaleString());
                    }
                }, 1000);
            }
        });
        /**
         * 上拉加载
         */
        pullToRefreshView.setOnFooterRefreshListener(new PullToRefreshView.OnFooterRefreshListener() {
            @Override
            public void onFooterRefresh(PullToRefreshView view) {
                pullToRefreshView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // A load that filled fewer rows than the pages asked for counts as the
                        // last one, so no request is sent.
                        if (data.size() < page * rows) {
                            UIShowUtils.showToas(OriginalListAct.this, "数据已全部加载");
                            pullToRefreshView.onFooterRefreshComplete();//底部刷新完成事件
                        } else {
                            // page*rows is the count the server has covered so far. With total 25,
                            // page 2 and rows 10, 20 is below 25, so page 3 brings the last 5.
                            if (page * rows < total) {
                                page++;
                                getOriginalArticalList();
                            }
                            // Completed in both branches, including when page*rows already reaches
                            // total and nothing is fetched: with total 20, page 2, rows 10 and 20
                            // rows loaded, 20 < 20 is false and no request goes out.
                            pullToRefreshView.onFooterRefreshComplete();
                        }
                    }
                }, 1000);
            }
        });
        // Sets the refresh view's last-updated label to the current local time when the page
        // opens.
        pullToRefreshView.setLastUpdated(new Date().toLocaleString());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases ShareSDK and stops EventBus delivery, mirroring the two calls in onCreate.
        ShareSDK.stopSDK(this);
        EventBus.getDefault().unregister(this);
    }

    /**
     * 页面的初始化
     */
    void initview() {
        // Also runs again after each answered delete, so these labels and the listeners below are
        // set anew each time.
        txttitle.setText("我的原创");
        txtpublish.setText("写原创");

        /**
         * 这里需要判断原创数据库是否存在
         */
        List<Original> originals = originalDao.findAll();
        // A non-empty cache gives a DAO-backed adapter with empty share handlers plus an immediate
        // fetch, which replaces that adapter on success; an empty cache hides the list and lets
        // the header animation fetch when it ends.
        if (originals.size() != 0) {
            Log.d("Tag", "走的这个方法");
            try {
                // Any exception while building the cached view is only logged; the fetch after
                // this block still runs.
                adapter = new OriginalAdapter(this, originalDao);
                lv.setAdapter(adapter);
                lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        Intent intentToDetail = new Intent(OriginalListAct.this, ArticalDetailAct.class);
                        SimpleArticalIdBean bean = new SimpleArticalIdBean();
                        intentToDetail.putExtra("ArticalDetailAct", bean);
                        startActivity(intentToDetail);
                    }
                });

                lv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                    @Override
                    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                        // Returning true consumes the long press, so on the cached view it neither
                        // deletes nor triggers the item click.
                        return true;
                    }
                });
                adapter.setmOnShareListener(new OriginalAdapter.onShareListener() {
                    @Override
                    public void onShare(View view, int pst) {

                    }
                });
                adapter.setmOnShareListeners(new OriginalAdapter.onShareListeners() {
                    @Override
                    public void onShares(View view, int pst) {

                    }
                });
            } catch (Exception e) {
                Log.d("Tag", "我的原创还没来得急加载");
            }
            getOriginalArticalList();
        } else {
            // The list is hidden until a response or a failure shows it again in
            // getOriginalArticalList.
            pullToRefreshView.setVisibility(View.GONE);
            pull_to_refresh_header.setVisibility(View.VISIBLE);
            playPullDownAnimation(pull_to_refresh_header, pull_to_refresh_image, pull_to_refresh_text, pull_to_refresh_progress);
            Log.d("Tag", "执行了下拉动画");
        }
    }

    /**
     * 发布成功后重新刷新
     * @param event
     */
    public void onEventMainThread(BaseEvent event) {
        // Only upload-success events reload the list, from page 1.
        if (event instanceof OriginalUploadSuccessEvent) {
            // The onEventMainThread name makes EventBus deliver this on the main thread, so data
            // and the views are only touched from the same thread as the other handlers here.
            page = 1;
            data.clear();
            getOriginalArticalList();
        }
    }

    /**
     * 判断应该显示的日期
     *
     * @param time
     * @return
     */
    public String getDateHeader(String time) {
        String head = "";
        Calendar tempDate = DateUtil.strToCalendar(time);
        // Calendar.MONTH is zero-based, hence the +1: a time in the current year with MONTH 2
        // gives 3月, while a time from any other year gets its year in front, giving that year
        // followed by 年3月.
        if (DateUtil.getNowCalendar().get(Calendar.YEAR) == (tempDate.get(Calendar.YEAR))) {
            head = (tempDate.get(Calendar.MONTH) + 1) + "月";
        } else {
            head = tempDate.get(Calendar.YEAR) + "年" + (tempDate.get(Calendar.MONTH) + 1) + "月";
        }
        return head;
    }

    /**
     * 本页面的所有点击事件
     *
     * @param view
     */
    @OnClick({R.id.txtback, R.id.txt_publish})
    public void onclick(View view) {
        // Registered for both ids by the OnClick annotation through ViewUtils.inject; back closes
        // this page, publish opens PublishOriginalAct, and an OriginalUploadSuccessEvent posted
        // later reloads the list here.
        switch (view.getId()) {
            case R.id.txtback:
                finish();
                break;
            case R.id.txt_publish:
                Utilities.startNewActivity(this, PublishOriginalAct.class);
                break;
            default:
                break;
        }
    }

    /**
     * 删除列表内的某条数据
     */
    void createDeleteDialog(final int pst) {
        // pst is a list position handed straight from the long-click listener and used as an index
        // into data.
        final WhiteDialog dialog = new WhiteDialog(this);
        String updateInfo = "是否删除该原创？";
        dialog.setDialogType(true).builder().setImageViewLineVisible(View.INVISIBLE)
                .setContentTextColor(R.color.orange_fontcolor_ed7e00).setMsg(updateInfo)
                .setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.setClose();
                    }
                }).setPositiveButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dialog.setClose();
                // The server delete is sent first, and the adapter drops the row at once without
                // waiting for the answer; all reads of data.get(pst) here come before deleteBean,
                // which gets the same position and media id.
                deleteItem(data.get(pst).getApporiginalid() + "", data.get(pst).getMediaId() + "");
                Log.d("Tag", "删除的条目" + data.get(pst).getMediaId());
                adapter.deleteBean(pst, data.get(pst).getMediaId());
            }
        }).show();
    }

    /**
     * 发送GET请求删除数据库数据
     *
     * @param apporiginalid
     */
    private void deleteItem(String apporiginalid, String mediaid) {
        // Both ids travel as query parameters of a GET request and are turned into strings by
        // concatenating with an empty string.
        String url = UrlConStringUtil.deleteOriginalArtical() + "apporiginalid=" + apporiginalid + "&mediaid=" + mediaid;
        LogUtil.error("deleteItem", url);
        AsyncHttpClientUtils.get(url, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // The list is cleared and rebuilt from page 1 as soon as the server answers, before
                // the header code is checked. initview() then reads the database and, if it holds
                // rows, fetches again.
                page = 1;
                data.clear();
                initview();
                String jsondata = new String(responseBody);
                try {
                    JSONObject jsonobj = new JSONObject(jsondata);
                    JSONObject head = jsonobj.getJSONObject("header");
                    // Only the exact string "000" counts as success and gets a toast; any other
                    // code just logs the server's message, although the list was already reloaded
                    // above.
                    if (head.get("code").equals("000")) {
                        UIShowUtils.showToas(OriginalListAct.this, "删除成功!");
                    } else {
                        LogUtil.error("onSuccess code", head.getString("message"));
                    }
                } catch (JSONException e) {
                    // A body that is not the expected JSON shows the generic network toast, even
                    // though the reload has already started.
                    UIShowUtils.showToas(OriginalListAct.this, "亲，网络开小差了!");
                    LogUtil.error("deleteItem", e.toString());
                }
            }

            public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                System.out.println("getOriginalArticalList error==");
                // On a network failure page and data stay as they were and no reload starts; only
                // the toast is shown.
                UIShowUtils.showToas(OriginalListAct.this, "亲，网络开小差了!");
            }
        });
    }

    /**
     * 获取列表数据
     */
    private void getOriginalArticalList() {
        Log.d("Tag", "我的数据库大小" + originalDao.findAll());
        long begin = System.currentTimeMillis();
        Log.d("Tag", "开始");
        // The session id is read from the stored user on every call and goes only into the request
        // URL.
        String sessionId = SPManagerUtil.getUser(this).getSessionId();
        String url = UrlConStringUtil.getOriginalList() + "page=" + page + "&rows=" + rows + "&sessionid=" + sessionId;
        // 日志中不输出sessionid
        String logUrl = UrlConStringUtil.getOriginalList() + "page=" + page + "&rows=" + rows;
        LogUtil.error("getOriginalArticalList", logUrl);
        Log.d("Tag", "URL " + logUrl);
        // The request is asynchronous, so this method returns, and logs its end, before either
        // handler below runs.
        AsyncHttpClientUtils.get(url, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // Any HTTP success shows the list and hides the loading header, even when the code
                // below is not 000.
                pull_to_refresh_header.setVisibility(View.GONE);
                pullToRefreshView.setVisibility(View.VISIBLE);
                listLoaded = true;
                String jsondata = new String(responseBody);
                try {
                    JSONObject jsonobj = new JSONObject(jsondata);
                    Log.d("Tag", "GETdate ");
                    JSONObject head = jsonobj.getJSONObject("header");
                    if (head.get("code").equals("000")) {
                        // Refreshed on every successful page, so the footer handler always
                        // compares against the server's latest count.
                        total = jsonobj.getInt("total");
                        JSONArray jsonarray = jsonobj.getJSONArray("rows");
                        // Protected fields are excluded, so any protected field of ArticalBean
                        // keeps its default instead of being filled from the JSON.
                        Gson gson = new GsonBuilder().excludeFieldsWithModifiers(Modifier.PROTECTED).create();

                        List<ArticalBean> temp = gson.fromJson(jsonarray.toString(), new TypeToken<ArrayList<ArticalBean>>() {
                        }.getType());
                        // Appended, not replaced, so data holds pages 1 to page; the footer check
                        // data.size() < page * rows depends on this.
                        data.addAll(temp);
                        Log.d("Tag", "ADDALL END ");
                        if (!(originalDao.findAll() == null)) {
                            // The original table in info.db is cleared before add writes the rows
                            // of data back, so the cache follows the list as a whole rather than
                            // only this page.
                            originalDao.deleteTableByDBName("info.db", "original");
                        }
                        for (int i = 0; i < data.size(); i++) {
                            data.get(i).setDateTag(getDateHeader(data.get(i).getCreateTime()));
                        }
                        String temp1 = "";
                        // isShow is true only where a row's month tag differs from the previous
                        // row's; tags 3月, 3月, 2月 give true, false, true. The first row always
                        // shows, since temp1 starts empty and every tag contains 月.
                        for (int i = 0; i < data.size(); i++) {
                            if (data.get(i).getDateTag().equals(temp1)) {
                                data.get(i).setIsShow(false);
                            } else {
                                data.get(i).setIsShow(true);
                            }
                            temp1 = data.get(i).getDateTag();
                        }
                        // Writes every row of data to the cache, stopping at the first media id
                        // the table already holds.
                        add(data);
                        List<Original> all = originalDao.findAll();
                        Log.d("Tag", "数据库大小--------------" + all.size());
                        for (int i = 0; i < data.size(); i++) {
                            ArticalBean articalBean = data.get(i);
                            String mediaId1 = String.valueOf(articalBean.getMediaId());
                            String apporiginalid1 = String.valueOf(articalBean.getApporiginalid());
                            String createTime1 = articalBean.getCreateTime();
                            String mediaTiltle1 = articalBean.getMediaTiltle();
                            String companyId1 = String.valueOf(articalBean.getCompanyId());
                            String readTotal1 = String.valueOf(articalBean.getReadTotal());
                            String address1 = articalBean.getAddress();
                            String picUrl1 = articalBean.getPicUrl();
                            String dateTag1 = articalBean.getDateTag();
                        }
                        Log.d("Tag", "ADDALL END ");

                        for (int i = 0; i < data.size(); i++) {
                            data.get(i).setDateTag(getDateHeader(data.get(i).getCreateTime()));
                        }
                        // A new adapter over data replaces the old one on every successful page,
                        // and each listener is attached again to the list and the new adapter.
                        adapter = new OriginalAdapter(OriginalListAct.this, data, originalDao);
                        lv.setAdapter(adapter);
                        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                Intent intentToDetail = new Intent(OriginalListAct.this, ArticalDetailAct.class);
                                SimpleArticalIdBean bean=new SimpleArticalIdBean();
                                // The detail page gets the tapped row's media id, company id and
                                // title, with type 0.
                                bean.setMediaId(data.get(position).getMediaId());
                                bean.setType(0);
                                bean.setCmpyId(data.get(position).getCompanyId());
                                bean.setArticalTitle(data.get(position).getMediaTiltle());
                                intentToDetail.putExtra("ArticalDetailAct", bean);
                                startActivity(intentToDetail);
                            }
                        });

                        /**
                         * 长按删除并且发送GET请求
                         */
                        lv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                            @Override
                            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                                LogUtil.error("onItemLongClick", position + "");
                                // Returning true consumes the press so no item click follows; the
                                // dialog does the actual delete.
                                createDeleteDialog(position);
                                return true;
                            }
                        });
                        adapter.setmOnShareListener(new OriginalAdapter.onShareListener() {
                            @Override
                            public void onShare(View view, int pst) {
                                // Share button on a row opens the bottom sheet for that row's
                                // position.
                                shareDialog(OriginalListAct.this, pst);
                            }
                        });
                        adapter.setmOnShareListeners(new OriginalAdapter.onShareListeners() {
                            @Override
                            public void onShares(View view, int pst) {
                                // Uses the android.text ClipboardManager API; the forward URL is
                                // trimmed before copying, so a null URL would throw here.
                                ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                                cm.setText(data.get(pst).getForwardUrl().trim());
                                UIShowUtils.showToas(OriginalListAct.this, "链接复制成功！");
                            }
                        });
                    } else {
                        // A non-000 code leaves data unchanged and only logs the message, though
                        // the list is already visible.
                        LogUtil.error("onSuccess code", head.getString("message"));
                    }
                } catch (JSONException e) {
                    // A malformed body is only logged; the list is shown but nothing is added.
                    LogUtil.error("JSONException", e.toString());
                }
            }

            public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                System.out.println("getOriginalArticalList error==");
                // The list comes back so a pull-down can try again.
                pull_to_refresh_header.setVisibility(View.GONE);
                pullToRefreshView.setVisibility(View.VISIBLE);
                UIShowUtils.showToas(OriginalListAct.this, "亲，网络开小差了!");
            }
        });
        Log.d("Tag", "结束");
    }


    /**
     * 分享给朋友
     *
     * @param bean
     * @param type
     */
    private void toSharePlatform(final ArticalBean bean, String type) {
        // The same forward URL is used as both the title link and the page link of the web-page
        // share.
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setTitle(bean.getMediaTiltle());// 标题
        sp.setTitleUrl(bean.getForwardUrl());
        Log.d("Tag", "链接" + bean.getForwardUrl());
        sp.setText(bean.getContent()); // 描述
        sp.setImageUrl(bean.getPicUrl());// 图片
        sp.setUrl(bean.getForwardUrl());
        sp.setShareType(Platform.SHARE_WEBPAGE); // 支持分享网页
        Platform wechatmoments = null;
        // type is parsed from a string: 0 selects WeChat Moments, 1 WeChat friends; shareDialog
        // passes only these two values, and any other would leave the platform null.
        final int type1 = Integer.parseInt(type);
        switch (type1) {
            case 0:
                wechatmoments = ShareSDK.getPlatform(WechatMoments.NAME);
                break;
            case 1:
                wechatmoments = ShareSDK.getPlatform(Wechat.NAME);
                break;
        }
        wechatmoments.setPlatformActionListener(new PlatformActionListener() {

            @Override
            public void onError(Platform platform, int action, Throwable t) {
                // 操作失败的处理代码
                UIShowUtils.showToas(OriginalListAct.this, "您尚未安装微信客服端！");
                LogUtil.error("onError", "onError分享出错");
            }

            @Override
            public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
                // 成功的处理代码
                LogUtil.error("onComplete", "分享成功！！");
                // Only Moments shares (type 0) are reported to the server; a successful share to a
                // friend is only logged.
                if (type1 == 0) {
                    ShareRecordEntity entity = new ShareRecordEntity();
                    entity.setCmpyid("" + bean.getCompanyId());
                    entity.setMediaid("" + bean.getMediaId());
                    entity.setOpid("" + 0);
                    entity.setDuration("" + 0);
                    // Read time is the current epoch time in milliseconds as a string; the other
                    // ids are fixed at 0 and the level at 1.
                    entity.setReadtime(System.currentTimeMillis() + "");
                    entity.setForwardtype("1_32");
                    entity.setLevel("" + 1);

                    entity.setReadlogid("" + 0);
                    entity.setRecordid("" + 0);
                    // The session id comes from the stored user, just as in the list request.
                    entity.setSessionid(SPManagerUtil.getUser(OriginalListAct.this).getSessionId());

                    entity.setType("0");
                    submitShareRecord(entity);

                }
            }

            @Override
            public void onCancel(Platform platform, int action) {
                // 操作取消的处理代码
                LogUtil.error("onCancel", "onCancel分享出错");
            }
        });
        // Starts the share; the result arrives later through the listener set above.
        wechatmoments.share(sp);
    }

    /**
     * 提交分享记录
     *
     * @param entity
     */
    public void submitShareRecord(ShareRecordEntity entity) {
        // The outcome is only logged either way; nothing on screen changes and no retry is made.
        UserNetManager.submitShareRecord(this, entity, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                LogUtil.error("onSuccess", "submitShareRecord");
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                LogUtil.error("onFailure", "submitShareRecord");
            }
        });
    }

    /**
     * 弹出分享的dialog
     * 点击微信直接分享到朋友
     * 点击微信朋友圈分享到朋友圈
     *
     * @param context
     * @param pst
     */
    public void shareDialog(Context context, final int pst) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        final Dialog dialog = new Dialog(context, R.style.ActionSheetDialogStyle);
        View view = LayoutInflater.from(context).inflate(R.layout.shared_pop, null);
        // The sheet's content is made as wide as the default display, so it spans the screen.
        view.setMinimumWidth(display.getWidth());
        // The btn_submit button acts as cancel here and only closes the sheet.
        Button btnCancel = (Button) view.findViewById(R.id.btn_submit);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        TextView tvWetcat = (TextView) view.findViewById(R.id.weixin);
        tvWetcat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // "1" means a direct share to a WeChat friend in toSharePlatform.
                toSharePlatform(data.get(pst), "1");
                dialog.dismiss();
            }
        });

        TextView wetmement = (TextView) view.findViewById(R.id.wetmement);
        wetmement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // "0" means WeChat Moments, the only type whose success is reported to the server.
                toSharePlatform(data.get(pst), "0");
                dialog.dismiss();
            }
        });

        dialog.setContentView(view);
        Window dialogWindow = dialog.getWindow();
        // Bottom-left gravity with zero x and y offsets pins the full-width sheet to the screen's
        // bottom edge.
        dialogWindow.setGravity(Gravity.BOTTOM | Gravity.LEFT);
        android.view.WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.x = 0; // 新位置X坐标
        lp.y = 0; // 新位置Y坐标
        dialogWindow.setAttributes(lp);
        // Touches outside do not close the sheet; only cancel or one of the two share choices
        // closes it.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * 把列表数据写入数据库
     *
     * @param data
     */
    public void add(List<ArticalBean> data) {
        //因为插入数据库的动作是由循环进行的，所以首先进行循环之前要判断这个数据是否存在
        for (int i = 0; i < data.size(); i++) {
            // data is the same list getOriginalArticalList passes in, already carrying its date
            // tags.
            ArticalBean articalBean = data.get(i);
            //如果已经存在了，那么就结束循环
            if (null != originalDao.find(String.valueOf(articalBean.getMediaId()))) {
                // This is a break rather than a skip: once a media id is found in the table, no
                // later row is written either.
                break;
            }
            //给所有参数转换成String
            String mediaId1 = String.valueOf(articalBean.getMediaId());
            Log.d("Tag", "mediaId----------" + mediaId1);
            String apporiginalid1 = String.valueOf(articalBean.getApporiginalid());
            Log.d("Tag", "apporiginalid-----------" + apporiginalid1);
            String createTime1 = articalBean.getCreateTime();
            Log.d("Tag", "createTime----------" + createTime1);
            String mediaTiltle1 = articalBean.getMediaTiltle();
            Log.d("Tag", "mediaTiltle-------" + mediaTiltle1);
            String companyId1 = String.valueOf(articalBean.getCompanyId());
            Log.d("Tag", "companyId--------------" + companyId1);
            String readTotal1 = String.valueOf(articalBean.getReadTotal());
            Log.d("Tag", "readTotal--------------" + readTotal1);
            String address1 = articalBean.getAddress();
            Log.d("Tag", "address----------" + address1);
            String picUrl1 = articalBean.getPicUrl();
            Log.d("Tag", "picUrl------------" + picUrl1);
            String dateTag1 = articalBean.getDateTag();
            Log.d("Tag", "dateTag------------" + dateTag1);
            String cmpyName1 = articalBean.getCmpyName();
            Log.d("Tag", "cmpyName------------" + cmpyName1);
            //然后添加到数据库
            long result = originalDao.add(mediaId1, apporiginalid1, createTime1, mediaTiltle1, companyId1, readTotal1, address1, picUrl1, dateTag1, cmpyName1);
            Log.d("Tag", "是否成功------------" + result);
        }
    }

    /**
     * 下拉动画
     *
     * @param relativeLayout
     * @param pull_to_refresh_image
     * @param pull_to_refresh_text
     * @param pull_to_refresh_progress
     */
    public void playPullDownAnimation(final RelativeLayout relativeLayout, final ImageView pull_to_refresh_image, final TextView pull_to_refresh_text, final ProgressBar pull_to_refresh_progress) {
        //在1秒内向下移动一个自身高度的位移
        AnimationSet translateDownAnim = new AnimationSet(true);//叠加动画
        // Moves the header down by its own height over 1000 ms; with fill-after the set holds that
        // end pose.
        TranslateAnimation translateDown_1 = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF,
                0f, TranslateAnimation.RELATIVE_TO_SELF, 0f,
                TranslateAnimation.RELATIVE_TO_SELF, 0f, TranslateAnimation.RELATIVE_TO_SELF, 1f);
        translateDown_1.setDuration(1000);
        translateDownAnim.setFillAfter(true);
        translateDownAnim.addAnimation(translateDown_1);
        translateDown_1.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                AnimationSet flipAnim = new AnimationSet(true);//叠加动画
                // Once the drop ends, the arrow turns -180 degrees around its centre in 250 ms and
                // keeps that angle.
                RotateAnimation mFlipAnimation = new RotateAnimation(0, -180, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
                mFlipAnimation.setDuration(250);
                flipAnim.setFillAfter(true);
                flipAnim.addAnimation(mFlipAnimation);
                pull_to_refresh_image.startAnimation(flipAnim);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        //延迟1.4秒后在1秒内向上移动一个自身高度的位移
        TranslateAnimation translateUp_2 = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF,
                0f, TranslateAnimation.RELATIVE_TO_SELF, 0f,
                TranslateAnimation.RELATIVE_TO_SELF, 0f, TranslateAnimation.RELATIVE_TO_SELF, -1f);
        translateUp_2.setDuration(1000);
        // Both translations belong to one set, so their effects add up: the header sits at +1
        // height from 1000 to 1400 ms, then the -1 move brings it back to its start by 2400 ms.
        translateUp_2.setStartOffset(1400);
        translateDownAnim.setFillAfter(true);
        translateDownAnim.addAnimation(translateUp_2);
        translateUp_2.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The animations are cleared and the arrow is swapped for the progress bar before
                // fetching. Only a response or a failure hides this header again.
                pull_to_refresh_text.setText("正在加载");
                pull_to_refresh_image.clearAnimation();
                relativeLayout.clearAnimation();
                pull_to_refresh_image.setVisibility(View.GONE);
                pull_to_refresh_progress.setVisibility(View.VISIBLE);
                getOriginalArticalList();

            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        // Starting the set starts both timings; the fetch happens only when the upward part ends.
        relativeLayout.startAnimation(translateDownAnim);
    }

}
