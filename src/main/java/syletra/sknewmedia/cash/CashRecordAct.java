/*
 * Shows the user's withdrawal records page by page: the first page is requested on creation, and
 * each successful reply appends its rows to data and rebinds the list over all rows so far. The
 * fields page, rows and total are shared between the footer listener, which decides whether
 * another page exists, and the response handler, which sets total and steps page back on failure.
 * A header pull only closes the header after one second and fetches nothing.
 */
package syletra.sknewmedia.cash;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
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
import syletra.sknewmedia.adapter.CashRecordAdapter;
import syletra.sknewmedia.base.BaseNewActivity;
import syletra.sknewmedia.bean.CashRecordBean;
import syletra.sknewmedia.net.AsyncHttpClientUtils;
import syletra.sknewmedia.util.LogUtil;
import syletra.sknewmedia.util.SPManagerUtil;
import syletra.sknewmedia.util.UIShowUtils;
import syletra.sknewmedia.util.UrlConStringUtil;
import syletra.sknewmedia.view.PullToRefreshView;

public class CashRecordAct extends BaseNewActivity {

    /**
     * Set from the top-level "total" of each successful reply and 0 until the first one.
     */
    private int total = 0;
    /**
     * One-based page index sent with each request; rows is the page size and also the threshold
     * for treating the list as complete.
     */
    private int page = 1;
    private int rows = 5;

    @ViewInject(R.id.txtback)
    private TextView txttitle;
    @ViewInject(R.id.lv)
    private ListView listView;
    private CashRecordAdapter cashRecordAdapter;
    /**
     * Every page is appended here and nothing in this class clears it.
     */
    private List<CashRecordBean> data = new ArrayList<>();
    @ViewInject(R.id.pulltorefresh)
    private PullToRefreshView pullToRefreshView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cash_record);
        ViewUtils.inject(this);
        initView();
        pullToRefreshView.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {

            @Override
            public void onHeaderRefresh(PullToRefreshView view) {
                pullToRefreshView.postDelayed(new Runnable() {

                    @Override
                    public void run() {

                        pullToRefreshView.onHeaderRefreshComplete("更新于:"
                                + new Date().toLocaleString());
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
                        // Fewer loaded rows than one page means no further page is assumed: with 3
                        // rows loaded the toast reports everything loaded and no request is sent.
                        if (data.size() < rows) {
                            UIShowUtils.showToas(CashRecordAct.this, "数据已全部加载");
                            pullToRefreshView.onFooterRefreshComplete();
                        } else {
                            // Another page exists only while page*rows is below total: with page
                            // 2, rows 5 and total 12, 10 < 12 loads page 3; with total 10 no
                            // request is sent and the footer just closes.
                            if (page * rows < total) {
                                // page is advanced before the request is sent, and onFailure
                                // steps it back so the next pull asks for it again.
                                ++page;
                                getCashRecordList();
                            }
                            // The footer closes as soon as the request is sent, not when it
                            // answers.
                            pullToRefreshView.onFooterRefreshComplete();

                        }
                    }
                }, 1000);

            }
        });
        pullToRefreshView.setLastUpdated(new Date().toLocaleString());

    }

    void initView() {
        txttitle.setText("提现记录");
        getCashRecordList();

    }

    @OnClick({R.id.txtback})
    public void onclick(View v) {
        switch (v.getId()) {
            case R.id.txtback:
                CashRecordAct.this.finish();
                break;

            default:
                break;
        }
    }


    public void getCashRecordList() {

        String sessionid = SPManagerUtil.getUser(CashRecordAct.this).getSessionId();
        // The paging parameters are appended straight onto the getCash result, which therefore has
        // to end where a query parameter can follow.
        String url = UrlConStringUtil.getCash(sessionid) + "page=" + page + "&rows=" + rows;
        AsyncHttpClientUtils.get(url, new AsyncHttpResponseHandler() {

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
                                  Throwable error) {
                System.out.println("getOriginalArticalList error==");
                // Stepping back is guarded so page never drops below 1 when the first page fails.
                if (page > 1) {
                    page--;
                }
                UIShowUtils.showToas(CashRecordAct.this, "亲，网络开小差了!");
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String str = new String(responseBody);

                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(str);
                    Log.d("Tag", "GETdate ");
                    JSONObject headerobj = jsonObject.getJSONObject("header");
                    // As on the cash screen, only the string "000" counts as success; otherwise
                    // the server message is logged and nothing changes.
                    if (headerobj.get("code").equals("000")) {
                        // total sits beside header at the top level, not inside rows; if it is
                        // missing, getInt throws and this page is dropped.
                        total = jsonObject.getInt("total");
                        JSONArray rowsobj = jsonObject.getJSONArray("rows");
                        Gson g = new GsonBuilder().excludeFieldsWithModifiers(
                                Modifier.PROTECTED)
                                .create();
                        List<CashRecordBean> list = g.fromJson(rowsobj.toString(),
                                new TypeToken<ArrayList<CashRecordBean>>() {
                                }.getType());
                        // The debug logs read index 1, so at least two rows are needed.
                        if (list.size() > 1) {
                            Log.d("Tag", "金钱" + list.get(1).getAmount());
                            Log.d("Tag", "时间" + list.get(1).getCreatetime());
                            Log.d("Tag", "状态" + list.get(1).getStatus());
                            Log.d("Tag", "ID" + list.get(1).getId());
                        }
                        data.addAll(list);

                        CashRecordAdapter cashRecordAdapter = new CashRecordAdapter(
                                CashRecordAct.this, data);
                        listView.setAdapter(cashRecordAdapter);

                    } else {

                        LogUtil.error("onSuccess code", headerobj.getString("message"));
                    }
                } catch (JSONException e) {
                    LogUtil.error("JSONException", e.toString());
                }


            }
        });
        // Logged as soon as the request is queued, before any callback, because the get call is
        // asynchronous.
        Log.d("Tag", "结束");
    }

}
