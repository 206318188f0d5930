/*
 * Activity that shows a paged list of income records, cash or points as picked by an intent extra,
 * split into own reading and forwarded reading by two segment buttons. initView reads the extra,
 * asks for page 1 and highlights the left button. Button clicks and pull-down reset to page 1, and
 * pull-up asks for the next page while page * rows is below total. Every path ends in
 * getIncomeList, which appends the parsed rows to the shared data list and hands it to the
 * adapter. The fields page, total, data, ownReading and tag/incomeKind are shared by all these
 * handlers.
 */
package syletra.sknewmedia.income;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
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
import syletra.sknewmedia.adapter.IncomeAdapter;
import syletra.sknewmedia.base.BaseNewActivity;
import syletra.sknewmedia.bean.IncomeBean;
import syletra.sknewmedia.net.AsyncHttpClientUtils;
import syletra.sknewmedia.util.LogUtil;
import syletra.sknewmedia.util.SPManagerUtil;
import syletra.sknewmedia.util.UIShowUtils;
import syletra.sknewmedia.util.UrlConStringUtil;
import syletra.sknewmedia.view.PullToRefreshView;

/**
 * 此类是用于展示用户收益统计的详情
 * 前台传入标志，用于区分是现金收益还是积分收益
 * 上面两个按钮，用来区分是自己阅读的收益还是别人转发的收益
 */
public class IncomeAct extends BaseNewActivity {
    /**
     * Intent extra key; the value "cash" selects cash income, and any other value selects points.
     */
    public static final String IncomeTag = "Income";

    @ViewInject(R.id.pulltorefresh)
    private PullToRefreshView pullToRefreshView;
    @ViewInject(R.id.incomelistview)
    private ListView listView;
    private IncomeAdapter incomeAdapter;
    /**
     * Rows of every page loaded so far; each path that reloads page 1 clears it first, so the list
     * never mixes two queries.
     */
    private List<IncomeBean> data = new ArrayList<>();

    /**
     * page is 1-based, rows is the page size sent to the server, and total is the server's total
     * count, used to decide whether another page exists.
     */
    private int page = 1;
    private int rows = 10;
    private int total = 0;

    // 标记两个按钮是否是第一次被填值
    private boolean isFirst = true;
    // 标记是自己阅读还是别人转发为了阅读
    private boolean ownReading = true;

    // 表面是现金收益还是积分收益
    private String incomeKind = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_income_detail);
        ViewUtils.inject(this);
        initView();
        pullToRefreshView.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {
            @Override
            public void onHeaderRefresh(PullToRefreshView view) {
                // Runs one second after the pull; page and data are reset before the request so
                // the reply lands in an empty list.
                pullToRefreshView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        page = 1;
                        data.clear();
                        // Own reading maps to flag 2 and forwarded to flag 1; incomeKind "cash"
                        // maps to income type 0 and anything else to 1.
                        if(ownReading){
                            if(incomeKind.equals("cash")){
                                txttitle.setText("收益明细");
                                getIncomeList(2,0);
                            } else{
                                txttitle.setText("积分赚取明细");
                                getIncomeList(2,1);
                            }
                        } else {
                            if(incomeKind.equals("cash")){
                                getIncomeList(1,0);
                            }else{
                                getIncomeList(1,1);
                            }

                        }
                        // Closes the header right after the request is sent; onSuccess and
                        // onFailure close it again when the reply comes.
                        pullToRefreshView.onHeaderRefreshComplete("更新于:" + new Date().toLocaleString());
                    }
                }, 1000);
            }
        });
        pullToRefreshView.setOnFooterRefreshListener(new PullToRefreshView.OnFooterRefreshListener() {
            @Override
            public void onFooterRefresh(PullToRefreshView view) {
                pullToRefreshView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        /** 不足下一页*/
                        if (data.size() < rows) {
                            pullToRefreshView.onFooterRefreshComplete();
                        } else {
                            // 动态计算页面 当前page * rows是否小于总数 小于则往上滑动 page++ 否则page不变
                            if ((page * rows) < total) {
                                page++;
                                if(ownReading){
                                    if(incomeKind.equals("cash")){
                                        txttitle.setText("收益明细");
                                        getIncomeList(2,0);
                                    } else {
                                        txttitle.setText("积分赚取明细");
                                        getIncomeList(2,1);
                                    }
                                } else {
                                    if(incomeKind.equals("cash")){
                                        getIncomeList(1,0);
                                    }else{
                                        getIncomeList(1,1);
                                    }
                                }
                            }
                            pullToRefreshView.onFooterRefreshComplete();
                        }
                    }
                }, 1000);
            }
        });
        // Seeds the header's last-updated label before any refresh.
        pullToRefreshView.setLastUpdated(new Date().toLocaleString());

    }

    void initView() {
        // The intent must carry this extra, because equals is called on it; tag drives the clicks
        // and the adapter mode, and incomeKind drives the refresh handlers.
        tag = getIntent().getStringExtra(IncomeTag);
        incomeKind = tag;// 正在阅读的是积分还是现金
        if (tag.equals("cash")) {
            txttitle.setText("收益明细");
            getIncomeList(2,0);
        } else {
            txttitle.setText("积分赚取明细");
            getIncomeList(2,1);
        }
        // The first load is own reading, so the left segment starts highlighted.
        processClick(0);
        // Created after the first request is sent; onSuccess uses it, so that reply must be
        // handled after initView returns.
        incomeAdapter = new IncomeAdapter(this);
    }

    @OnClick({R.id.rlleft, R.id.txtback, R.id.rlright})
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.rlleft:// 我阅读的
                // ownReading is set so that later pulls keep asking with flag 2.
                ownReading = true;
                processClick(0);
                data.clear();
                page = 1;
                processClick(0);
                if (tag.equals("cash")) {
                    getIncomeList(2,0);
                } else {
                    getIncomeList(2,1);
                }
                break;
            case R.id.rlright:// 我转发的
                // ownReading false makes later pulls ask with flag 1.
                ownReading = false;
                processClick(1);
                data.clear();
                page = 1;
                processClick(1);
                if (tag.equals("cash")) {
                    getIncomeList(1,0);
                } else {
                    getIncomeList(1,1);
                }
                break;
            case R.id.txtback:
                finish();
                break;
        }
    }

    /**
     * 0 paints the left segment selected (orange background, white text) and the right one plain;
     * any other value does the reverse.
     */
    private void processClick(int i) {
        if (i == 0) {
            rlleft.setBackgroundResource(R.drawable.corners_left_orangebg_whitetxt);
            txtleft.setTextColor(getResources().getColor(R.color.white_ffffff));
            rlright.setBackgroundResource(R.drawable.corners_right_whitebg_orangetxt);
            txtright.setTextColor(getResources().getColor(R.color.orange_fontcolor_ed7e00));
        } else {
            rlleft.setBackgroundResource(R.drawable.corners_left_whitebg_orangetxt);
            txtleft.setTextColor(getResources().getColor(R.color.orange_fontcolor_ed7e00));
            rlright.setBackgroundResource(R.drawable.corners_right_orangebg_whitetxt);
            txtright.setTextColor(getResources().getColor(R.color.white_ffffff));
        }
    }

    @ViewInject(R.id.txtleft)
    private TextView txtleft;
    @ViewInject(R.id.txtright)
    private TextView txtright;
    /**
     * The title text sits on the same view whose click finishes the activity.
     */
    @ViewInject(R.id.txtback)
    private TextView txttitle;
    @ViewInject(R.id.rlleft)
    private RelativeLayout rlleft;
    @ViewInject(R.id.rlright)
    private RelativeLayout rlright;

    private String tag;

        /**
         * flag 2 is own reading and 1 is forwarded; incomeType is 0 for cash and 1 for points.
         */
        private void getIncomeList(int flag, int incomeType) {
        // The session id comes from the stored user and is passed into the URL.
        String sid = SPManagerUtil.getUser(this).getSessionId();
            String url;
            // The paging query is appended straight after the helper's result, so that string must
            // already end where a parameter can follow; page 2 with rows 10 adds "page=2&rows=10".
            if(incomeType == 0){
                url = UrlConStringUtil.getUserIncomeCashReadList(sid, flag + "")
                        + "page=" + page + "&rows=" + rows;
            }else{
                url = UrlConStringUtil.getUserIncomeJifenReadList(sid,flag + "")
                        + "page=" + page + "&rows=" + rows;
            }

        LogUtil.error("getIncomeList", url);
        AsyncHttpClientUtils.get(url,
                new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int i, Header[] headers, byte[] bytes) {
                        // Decoded with the platform default charset.
                        String jsondata = new String(bytes);
                        LogUtil.error("onSuccess", jsondata);
                        try {
                            JSONObject jsonObject = new JSONObject(jsondata);
                            JSONObject header = jsonObject.getJSONObject("header");
                            // The success code is compared with equals on the raw value, so it
                            // matches only when code is the JSON string "000", not a number.
                            if (header.get("code").equals("000")) {
                                // total is read from the top level, and the items come from
                                // rows.result; Gson skips protected fields of IncomeBean.
                                total = jsonObject.getInt("total");
                                JSONObject rowsObject = jsonObject.getJSONObject("rows");
                                JSONArray jsonArray = rowsObject.getJSONArray("result");
                                Gson gson = new GsonBuilder().excludeFieldsWithModifiers(Modifier.PROTECTED).create();
                                List<IncomeBean> temp = gson.fromJson(jsonArray.toString(), new TypeToken<ArrayList<IncomeBean>>() {
                                }.getType());
                                // Appended rather than replaced, so each next page grows the shown
                                // list.
                                data.addAll(temp);
                                // The button counts are set once, from the first successful reply:
                                // the left one from total, the right one from rows.otherTotal.
                                if (isFirst) {
                                    txtleft.setText("阅读" + "(" + jsonObject.getString("total") + "次)");
                                    txtright.setText("转发" + "(" + rowsObject.getString("otherTotal") + "次)");
                                    isFirst = false;
                                }
                                // The adapter mode follows the launch tag, not the incomeType of
                                // this request. The adapter is set again for a first page only, so
                                // a next page keeps the list where it was scrolled.
                                if (IncomeAct.this.tag.equals("cash")) {
                                    incomeAdapter.setIncomeReadBeans(data, 0);
                                } else {
                                    incomeAdapter.setIncomeReadBeans(data, 1);
                                }
                                if (page == 1) {
                                    listView.setAdapter(incomeAdapter);
                                }
                            } else {
                                // Any other code leaves data and the list unchanged; only the
                                // server message is logged.
                                LogUtil.error("error code", header.getString("message"));
                            }
                        } catch (JSONException e) {
                            // A missing key or bad JSON ends the handler here; if it fails after
                            // addAll, the rows are kept but the adapter is not updated.
                            LogUtil.error("JSONException", e.toString());
                        }
                        // Runs for footer loads too, because the same handler serves every page.
                        pullToRefreshView.onHeaderRefreshComplete("更新于:" + new Date().toLocaleString());
                    }

                    @Override
                    public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                        System.out.println("getCashList error==");
                        // The failed page is asked for again on the next pull.
                        if (page > 1) {
                            // page never drops below 1, so a failed first page stays on page 1.
                            page--;
                        }
                        // The user sees a network toast; data keeps whatever was already loaded.
                        UIShowUtils.showToas(IncomeAct.this, "亲，网络开小差了!");
                        pullToRefreshView.onHeaderRefreshComplete("更新于:" + new Date().toLocaleString());
                    }
                });
    }

}
