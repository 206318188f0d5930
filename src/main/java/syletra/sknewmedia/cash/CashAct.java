/*
 * Shows the user's cash balance: on creation it requests the cash home data for the stored
 * session, writes the cash, uncash and total amounts into three text views and lists the company
 * entries through a JifenAdapter. A pull on the header waits one second and requests the same data
 * again, while a pull on the footer only closes the footer, since the whole list arrives in one
 * response. Both network callbacks end the header refresh, and clicks open the cash record screen
 * or the income screen, or close this one.
 */
package syletra.sknewmedia.cash;

import android.os.Bundle;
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
import syletra.sknewmedia.adapter.JifenAdapter;
import syletra.sknewmedia.base.BaseNewActivity;
import syletra.sknewmedia.bean.SimpleCmpBean;
import syletra.sknewmedia.income.IncomeAct;
import syletra.sknewmedia.net.AsyncHttpClientUtils;
import syletra.sknewmedia.util.LogUtil;
import syletra.sknewmedia.util.SPManagerUtil;
import syletra.sknewmedia.util.UrlConStringUtil;
import syletra.sknewmedia.util.Utilities;
import syletra.sknewmedia.view.PullToRefreshView;

public class CashAct extends BaseNewActivity {

    /**
     * The txtback view doubles as the title text and as the back button handled in onclick.
     */
    @ViewInject(R.id.txtback)
    private TextView txttitle;
    @ViewInject(R.id.txtcash)
    private TextView txtcash;
    @ViewInject(R.id.txtuncash)
    private TextView txtuncash;
    @ViewInject(R.id.txttotal)
    private TextView txttotal;
    @ViewInject(R.id.lv)
    private ListView listView;
    private JifenAdapter jifenAdapter;
    @ViewInject(R.id.pulltorefresh)
    private PullToRefreshView pullToRefreshView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cash);
        // Injection must follow setContentView and precede initView, because initView and the
        // response handler write to these fields, which are null until injected.
        ViewUtils.inject(this);
        initView();
        pullToRefreshView.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {

            @Override
            public void onHeaderRefresh(PullToRefreshView view) {
                pullToRefreshView.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        // The header is marked complete right after the request is sent, and again
                        // when it answers.
                        getMoneyData();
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

                        // Nothing is loaded on a footer pull; the footer just closes after the
                        // delay.
                        pullToRefreshView.onFooterRefreshComplete();
                    }
                }, 1000);

            }
        });
        pullToRefreshView.setLastUpdated(new Date().toLocaleString());
    }

    void initView() {
        txttitle.setText("现金");
        getMoneyData();
    }

    @OnClick({R.id.txtback, R.id.txtincomerecord,
            R.id.txtcashrecord})
    public void onclick(View v) {
        switch (v.getId()) {
            case R.id.txtcashrecord:
                Utilities.startNewActivity(CashAct.this, CashRecordAct.class);

                break;

            case R.id.txtincomerecord:

                Utilities.startNewActivity(CashAct.this, IncomeAct.class, "Income", "cash");


                break;
            case R.id.txtback:
                finish();
                break;

            default:
                break;
        }
    }

    private void getMoneyData() {


        String url = UrlConStringUtil.getCashHome(SPManagerUtil.getUser(CashAct.this).getSessionId());
        AsyncHttpClientUtils.get(url, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    String str = new String(responseBody);
                    LogUtil.error("onSuccess", str);
                    JSONObject jsonObject = new JSONObject(str);
                    JSONObject headerobj = jsonObject.getJSONObject("header");
                    // The code must be the JSON string "000": a numeric 0 comes back as an Integer
                    // and fails equals, taking the error branch.
                    if (headerobj.get("code").equals("000")) {

                        JSONObject rowsobj = jsonObject.getJSONObject("rows");
                        // getDouble also accepts numeric strings; concatenation gives Java's
                        // double text, so 12 shows as "12.0". A missing key throws, which skips
                        // the list below.
                        txtcash.setText(rowsobj.getDouble("cashAmount")+"");
                        txtuncash.setText(rowsobj.getDouble("uncashAmount")+"");
                        txttotal.setText(rowsobj.getDouble("totalAmount")+"");
                        JSONArray array = rowsobj.getJSONArray("cmpyList");
                        // Setting PROTECTED replaces Gson's default exclusion of static and
                        // transient fields; the private fields of SimpleCmpBean are all mapped.
                        Gson g = new GsonBuilder().excludeFieldsWithModifiers(
                                Modifier.PROTECTED)
                                .create();
                        List<SimpleCmpBean> list = g.fromJson(array.toString(),
                                new TypeToken<ArrayList<SimpleCmpBean>>() {
                                }.getType());
                        // A fresh adapter replaces the old one each time, so the list shows only
                        // the latest response.
                        jifenAdapter = new JifenAdapter(CashAct.this, 1, list);
                        listView.setAdapter(jifenAdapter);
                    } else {


                        LogUtil.error("error code", headerobj.getString("message"));
                    }

                } catch (JSONException e) {
                    LogUtil.error("JSONException", e.toString());
                }
                // Reached after both the success and the JSON-error paths, so a bad reply still
                // ends the header refresh.
                pullToRefreshView.onHeaderRefreshComplete("更新于:"
                        + new Date().toLocaleString());
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // On failure the views keep their previous values; only the refresh indicator is
                // closed.
                pullToRefreshView.onHeaderRefreshComplete("更新于:"
                        + new Date().toLocaleString());
            }
        });
    }
}
