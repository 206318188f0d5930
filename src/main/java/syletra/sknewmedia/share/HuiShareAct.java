/*
 * Shows a paged, searchable list of shared articles fetched from the server and mirrored into a
 * local table through HuiShareDao. At start the cached rows decide the path: with rows the list is
 * rendered and page 1 is fetched at once, otherwise a header animation runs and starts the fetch
 * when it ends. Every load goes through getHuiShareListData, which reads the shared page, rows and
 * title fields, appends each response to data, rewrites the table from it and rebuilds the list in
 * dataFY. Pulling down, searching, emptying the search box and returning from a detail screen all
 * reset page to 1 and clear data first. Pulling up advances page while the server reports more
 * rows.
 */
package syletra.sknewmedia.share;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import syletra.sknewmedia.R;
import syletra.sknewmedia.adapter.ShareAdapter;
import syletra.sknewmedia.artical.ArticalDetailAct;
import syletra.sknewmedia.base.BaseNewActivity;
import syletra.sknewmedia.bean.HuiShareBean;
import syletra.sknewmedia.bean.SimpleArticalIdBean;
import syletra.sknewmedia.db.bean.HuiShare;
import syletra.sknewmedia.db.dao.HuiShareDao;
import syletra.sknewmedia.net.AsyncHttpClientUtils;
import syletra.sknewmedia.util.LogUtil;
import syletra.sknewmedia.util.SPManagerUtil;
import syletra.sknewmedia.util.UIShowUtils;
import syletra.sknewmedia.util.UrlConStringUtil;
import syletra.sknewmedia.util.ValidateUtil;
import syletra.sknewmedia.view.AutoEdt;
import syletra.sknewmedia.view.PullToRefreshView;

/**
 * Activity behind the shared-article list; its fields hold the paging state that every load,
 * refresh and search reads and changes.
 */
public class HuiShareAct extends BaseNewActivity {

    /**
     * Although named as a title, it is bound to the back view, whose click finishes the activity;
     * initView sets its text.
     */
    @ViewInject(R.id.txtback)
    private TextView txttitle;
    /**
     * Search input whose trimmed text becomes the title filter when the search button is pressed.
     */
    @ViewInject(R.id.atxt_info)
    private AutoEdt autoEdt;
    @ViewInject(R.id.lv)
    private ListView listView;
    /**
     * Recreated on every dataFY call and given the DAO, not the data list.
     */
    private ShareAdapter shareAdapter;
    @ViewInject(R.id.pulltorefresh)
    private PullToRefreshView pullToRefreshView;

    /**
     * Rows cached in the table at start; only its size is used afterwards.
     */
    private List<HuiShare> list;
    /**
     * Snapshot of the table taken in dataFY; item clicks index it by list position, so position n
     * opens the n-th row of this snapshot.
     */
    private List<HuiShare> all;
    /**
     * Total row count from the last response that parsed; pulling up fetches another page only
     * while page * rows is below it.
     */
    private int total;
    /**
     * Created during field initialisation with the activity as context, before onCreate runs.
     */
    private HuiShareDao huiShareDao = new HuiShareDao(this);

    private RelativeLayout pull_to_refresh_header;
    private TextView pull_to_refresh_text;
    private ImageView pull_to_refresh_image;
    private ProgressBar pull_to_refresh_progress;
    /**
     * Cached row count from initView; it is assigned nowhere else, so it alone decides whether
     * getHuiShareListData renders the cached table before each request.
     */
    private int size;

    /**
     * Page size sent as rows in every request and used in the paging arithmetic.
     */
    private int rows = 10;
    /**
     * One-based page number; every reset sets it back to 1 and a failed request above page 1 steps
     * it back.
     */
    private int page = 1;
    /** The title filter of the list shown, which the next pages keep. */
    private String title = "";

    /**
     * Serves both as the request code for the detail screen and as the result code that
     * onActivityResult reacts to.
     */
    public static final int RESULT_OK_FLUSH = 1005;
    /**
     * Beans from all pages loaded since the last reset; each success appends to it and writes the
     * whole list back to the table.
     */
    private List<HuiShareBean> data = new ArrayList<HuiShareBean>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_huishare);
        ViewUtils.inject(this);
        pull_to_refresh_header = (RelativeLayout) findViewById(R.id.pull_to_refresh_header);
        pull_to_refresh_image = (ImageView) findViewById(R.id.pull_to_refresh_image);
        pull_to_refresh_text = (TextView) findViewById(R.id.pull_to_refresh_text);
        pull_to_refresh_progress = (ProgressBar) findViewById(R.id.pull_to_refresh_progress);
        // Hidden by default; initView shows it only when the table held no rows.
        pull_to_refresh_header.setVisibility(View.GONE);
        initView();
        pullToRefreshView.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {
            @Override
            public void onHeaderRefresh(PullToRefreshView view) {
                // The reload runs after a one second delay; the refresh is marked complete right
                // after the request is sent, before its response arrives.
                pullToRefreshView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Clearing data before the fetch keeps the new page 1 from being appended
                        // to rows of earlier pages; the empty title also drops any search filter.
                        page = 1;
                        data.clear();
                        getHuiShareListData("");
                        pullToRefreshView.onHeaderRefreshComplete("更新于:" + new Date().toLocaleString());
                    }
                }, 1000);

            }
        });


        pullToRefreshView.setOnFooterRefreshListener(new PullToRefreshView.OnFooterRefreshListener() {
            @Override
            public void onFooterRefresh(PullToRefreshView view) {
                // Example with rows 10 and total 25: after page 1 data holds 10 and 10 < 25, so
                // page 2 is asked for; after page 2 data holds 20 and 20 < 25, so page 3 follows;
                // with 25 rows, 30 is not below 25 and no request is sent.
                pullToRefreshView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        //如果当前查询的条数小于一页显示的数据直接关闭上拉动作
                        if (data.size() < rows) {
                            UIShowUtils.showToas(HuiShareAct.this, "数据已全部加载");
                            pullToRefreshView.onFooterRefreshComplete();
                        } else {
                            //小于数据的总数的时候page++,查询下一页的数据
                            if (page * rows < total) {
                                page++;
                                // Uses the stored title so later pages keep the current search
                                // filter.
                                getHuiShareListData(title);
                            }
                            // Completed at once, while the request itself is still running.
                            pullToRefreshView.onFooterRefreshComplete();
                        }
                    }
                }, 1000);
            }
        });
        pullToRefreshView.setLastUpdated(new Date().toLocaleString());
        // The callback resets to page 1 and loads the unfiltered list, replacing any search
        // result.
        autoEdt.setmNoneContentListener(new AutoEdt.noneContentListener() {
            @Override
            public void onnoneContentListener() {
                page = 1;
                data.clear();
                getHuiShareListData("");
            }
        });

    }

    void initView() {
        // With cached rows the list shows at once and page 1 is fetched behind it, so that the
        // next pages can follow. With an empty table the list is hidden, and the header animation
        // triggers the first fetch when it ends.
        list = huiShareDao.findAll();
        size = list.size();
        txttitle.setText("惠分享");
        if (size != 0) {
            getHuiShareListData("");
        } else {
            pullToRefreshView.setVisibility(View.GONE);
            pull_to_refresh_header.setVisibility(View.VISIBLE);
            // The animation's end starts the first fetch, 2400 ms after this call (1400 ms offset
            // plus 1000 ms of the upward slide).
            playPullDownAnimation(pull_to_refresh_header, pull_to_refresh_image, pull_to_refresh_text, pull_to_refresh_progress);
            Log.d("Tag", "执行了下拉刷新动画");
        }
    }

    /**
     * Re-reads the whole table, replaces the adapter and click handler, and scrolls to the start
     * of the latest page; any exception during this setup is logged and swallowed.
     */
    private void dataFY() {
        try {
            all = huiShareDao.findAll();
            shareAdapter = new ShareAdapter(this, huiShareDao);
            listView.setAdapter(shareAdapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Intent intentToDetail = new Intent(HuiShareAct.this, ArticalDetailAct.class);
                    SimpleArticalIdBean bean = new SimpleArticalIdBean();
                    // Table rows keep ids and type as strings, so they are parsed back to ints for
                    // the detail bean.
                    bean.setMediaId(Integer.parseInt(all.get(position).getMediaId()));
                    bean.setType(Integer.parseInt(all.get(position).getType()));
                    bean.setCmpyId(Integer.parseInt(all.get(position).getCompanyId()));
                    bean.setArticalTitle(all.get(position).getMediaTiltle());
                    intentToDetail.putExtra("ArticalDetailAct", bean);
                    // Started for a result so that a return with RESULT_OK_FLUSH reloads the list
                    // from page 1.
                    startActivityForResult(intentToDetail, RESULT_OK_FLUSH);
                }
            });
            // Position of the first row of the current page, e.g. page 3 with 10 rows gives 20, so
            // after loading more the list lands on the new rows.
            listView.setSelection(page * rows - rows);
        } catch (Exception e) {
            Log.d("Tag", "" + e.getMessage());

        }
    }

    @OnClick({R.id.txtback, R.id.btnSearch})
    public void onclick(View view) {

        switch (view.getId()) {
            case R.id.txtback:
                finish();
                break;
            case R.id.btnSearch:
                // Hides the soft keyboard before the search request.
                handleInput();
                page = 1;
                data.clear();
                // Trimmed text; a blank entry becomes an empty string and sends no title
                // parameter.
                getHuiShareListData(autoEdt.getText().toString().trim());

                break;

        }
    }

    public void handleInput() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * Stores the filter for later pages, optionally renders the cached table, then requests page
     * number page with rows rows; only the response handler updates total, data and the table.
     */
    private void getHuiShareListData(String title) {
        this.title = title;
        // Shows the cached rows while the request is pending, but only when the table had rows at
        // start.
        if (size != 0) {
            dataFY();
        }
        String urlAddress;

        // With an empty title the title parameter is omitted so the server returns the unfiltered
        // list; otherwise the title is URL-encoded.
        if (ValidateUtil.isEmpty(title)) {
            urlAddress = UrlConStringUtil.getHuiShareList() + "sessionid=" + SPManagerUtil.getUser(this).getSessionId() + "&rows=" + rows + "&page=" + page;
        } else {
            urlAddress = UrlConStringUtil.getHuiShareList() + "sessionid=" + SPManagerUtil.getUser(this).getSessionId() + "&rows=" + rows + "&page=" + page + "&title=" + Uri.encode(title);
        }
        // the session id is left out of the logged address
        String logAddress = UrlConStringUtil.getHuiShareList() + "rows=" + rows + "&page=" + page;
        LogUtil.error("getHuiShareListData", logAddress);
        Log.d("Tag", "惠分享" + logAddress);
        // The request is asynchronous, so this method returns before data, total or the table
        // change.
        AsyncHttpClientUtils.get(urlAddress, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                try {
                    // Header hidden and list shown on any successful response, even when the
                    // server code is not "000".
                    pull_to_refresh_header.setVisibility(View.GONE);
                    pullToRefreshView.setVisibility(View.VISIBLE);

                    String jsondata = new String(bytes);
                    LogUtil.error("onSuccess", jsondata);
                    JSONObject object = new JSONObject(jsondata);
                    JSONObject headerObject = object.getJSONObject("header");
                    // Read before the code check, so a response without total ends in the
                    // JSONException handler and nothing is added.
                    total = object.getInt("total");//服务端返回的数据的总数
                    // Only the string "000" counts as success; any other code logs the server
                    // message and leaves data and the table unchanged.
                    if (headerObject.get("code").equals("000")) {
                        JSONArray array = object.getJSONArray("rows");
                        // Fields declared protected in HuiShareBean are skipped during parsing.
                        Gson gson = new GsonBuilder().excludeFieldsWithModifiers(Modifier.PROTECTED).create();
                        List<HuiShareBean> temp = gson.fromJson(array.toString(), new TypeToken<ArrayList<HuiShareBean>>() {
                        }.getType());
                        // data now holds every page since the last reset, e.g. 20 beans after page
                        // 2.
                        data.addAll(temp);
                        List<HuiShare> all = huiShareDao.findAll();
                        //清空本地数据添加服务器上返回的最新数据
                        if (all.size() != 0) {
                            // The table is wiped and then rebuilt from the accumulated data list,
                            // so after a reset it no longer keeps rows from earlier loads.
                            huiShareDao.deleteTableByDBName("info.db", "huishare");
                        }
                        // After the wipe no mediaId is present, so insertion stops early only if
                        // data holds the same mediaId twice.
                        add(data);
                        // Redraws from the rewritten table and scrolls to the first row of the
                        // current page.
                        dataFY();
                    } else {
                        LogUtil.error("error code", headerObject.getString("message"));
                    }
                } catch (JSONException e) {
                    LogUtil.error("JSONException", e.toString());
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                // The failed page is asked for again on the next pull, and a first load that
                // failed leaves the empty list to pull down.
                if (page > 1) {
                    page--;
                }
                pull_to_refresh_header.setVisibility(View.GONE);
                pullToRefreshView.setVisibility(View.VISIBLE);
                UIShowUtils.showToas(HuiShareAct.this, "亲，网络开小差了!");
            }
        });
    }

    /**
     * Rows are inserted in list order. Insertion stops at the first mediaId already in the table,
     * so rows after it are never added in this pass.
     */
    public void add(List<HuiShareBean> data) {
        // Each bean's values are turned into strings, the form in which they are passed to the
        // DAO.
        for (int k = 0; k < data.size(); k++) {
            HuiShareBean huiShareBean = data.get(k);
            // mediaId, as a string, is the key looked up to detect a row already stored.
            if (huiShareDao.find(String.valueOf(huiShareBean.getMediaId())) == null) {
                String readTotal = String.valueOf(huiShareBean.getReadTotal());
                Log.d("Tag", "阅读次数" + readTotal);
                String readFlag = String.valueOf(huiShareBean.isReadFlag());
                Log.d("Tag", "是否阅读" + readTotal);
                String type = huiShareBean.getType();
                Log.d("Tag", "类型" + type);
                String promoteType = String.valueOf(huiShareBean.getPromoteType());
                Log.d("Tag", "推广类型" + promoteType);
                String mediaId = String.valueOf(huiShareBean.getMediaId());
                Log.d("Tag", "文章id" + mediaId);
                String companyId = String.valueOf(huiShareBean.getCompanyId());
                Log.d("Tag", "企业id" + companyId);
                String mediaTiltle = huiShareBean.getMediaTiltle();
                Log.d("Tag", "文章名" + mediaTiltle);
                String picUrl = huiShareBean.getPicUrl();
                Log.d("Tag", "图片url" + picUrl);
                String mediaTypeName = huiShareBean.getMediaTypeName();
                Log.d("Tag", "文章类型" + mediaTypeName);
                String cmpyName = huiShareBean.getCmpyName();
                Log.d("Tag", "企业名称" + cmpyName);
                String simcmpyName = huiShareBean.getSimcmpyName();
                Log.d("Tag", "企业名称简称" + simcmpyName);
                String createTime = huiShareBean.getCreateTime();
                Log.d("Tag", "创建时间" + createTime);
                huiShareDao.add(readTotal, readFlag, type, promoteType, mediaId, companyId, mediaTiltle, picUrl, mediaTypeName, cmpyName, simcmpyName, createTime);
                Log.d("Tag", "创建时间" + createTime);
            } else {
                // Ends the whole loop, not just this bean.
                break;
            }
        }
    }

    /**
     * Slides the header down by its own height, flips the arrow, slides the header back up, then
     * switches to a loading state and starts the first fetch.
     */
    public void playPullDownAnimation(final RelativeLayout relativeLayout, final ImageView pull_to_refresh_image, final TextView pull_to_refresh_text, final ProgressBar pull_to_refresh_progress) {

        //定义一个动画集合类
        AnimationSet set = new AnimationSet(true);
        //y轴的移动坐标
        TranslateAnimation trans = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 1);
        // One second down; its end listener then flips the arrow.
        trans.setDuration(1000);
        set.setFillAfter(true);
        set.addAnimation(trans);
        trans.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            //移动完成后然箭头换过来
            @Override
            public void onAnimationEnd(Animation animation) {
                //翻转箭头
                AnimationSet set = new AnimationSet(true);
                RotateAnimation mFlipAnimation = new RotateAnimation(0, -180,
                        RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                        RotateAnimation.RELATIVE_TO_SELF, 0.5f);
                // 250 ms half-turn about the arrow's centre; fill-after keeps it turned until the
                // animation is cleared.
                mFlipAnimation.setDuration(250);
                set.setFillAfter(true);
                set.addAnimation(mFlipAnimation);
                pull_to_refresh_image.startAnimation(set);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        //动画坐标的移动
        TranslateAnimation trans1;
        // Moves up by the header's own height.
        trans1 = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, -1);

        // Starts 1400 ms in, 400 ms after the downward slide ends, so the whole sequence lasts
        // 2400 ms.
        trans1.setDuration(1000);
        //延迟时间执行
        trans1.setStartOffset(1400);
        set.setFillAfter(true);
        set.addAnimation(trans1);
        trans1.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                pull_to_refresh_text.setText("正在加载");
                //清除箭头动画
                pull_to_refresh_image.clearAnimation();
                //清除移动动画，即是在动画结束后回到原位置
                relativeLayout.clearAnimation();
                // The spinner replaces the arrow until a response hides the whole header.
                pull_to_refresh_image.setVisibility(View.GONE);
                pull_to_refresh_progress.setVisibility(View.VISIBLE);
                // First load for an empty table; both response handlers hide the header and show
                // the list.
                getHuiShareListData("");
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        // Both translations and their listeners run from this single start.
        relativeLayout.startAnimation(set);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Switches on the result code, not the request code; only RESULT_OK_FLUSH triggers a
        // reload from page 1 without a filter.
        switch (resultCode) {
            case RESULT_OK_FLUSH:
                page = 1;
                data.clear();
                getHuiShareListData("");
                break;
        }
    }
}
