/*
 * Shows the user's point total and a list of companies fetched from the server, with
 * pull-to-refresh. onCreate binds the views and calls initView, which starts the first fetch, and
 * only then registers the pull listeners. A header pull waits one second and fetches again, while
 * a footer pull loads nothing and only closes after one second. getJifenData sends a GET request
 * with the stored session id and parses the JSON reply. On success it sets the total and replaces
 * the list adapter, and it ends the header refresh after both success and failure.
 */
package syletra.sknewmedia.jifen;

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

public class JifenAct extends BaseNewActivity {

    @ViewInject(R.id.txtback)
    private TextView txttitle;
    @ViewInject(R.id.txtjifen)
    private TextView txtjifen;
    @ViewInject(R.id.lv)
    private ListView listView;
    @ViewInject(R.id.pulltorefresh)
    private PullToRefreshView pullToRefreshView;

    private JifenAdapter jifenAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jifen);
        ViewUtils.inject(this);
        initView();
        // The header refresh is not completed here; getJifenData's callbacks call
        // onHeaderRefreshComplete when the request ends.
        pullToRefreshView.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {
            @Override
            public void onHeaderRefresh(PullToRefreshView view) {
                pullToRefreshView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getJifenData();
                    }
                }, 1000);
            }
        });
        // Footer pulls fetch no further page; they only dismiss the footer after the delay.
        pullToRefreshView.setOnFooterRefreshListener(new PullToRefreshView.OnFooterRefreshListener() {
            @Override
            public void onFooterRefresh(PullToRefreshView view) {
                pullToRefreshView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        pullToRefreshView.onFooterRefreshComplete();
                    }
                }, 1000);
            }
        });
        // Seeds the "last updated" label before any refresh has finished.
        pullToRefreshView.setLastUpdated(new Date().toLocaleString());
    }

    void initView() {
        txttitle.setText("积分");
        getJifenData();
    }

    @OnClick({R.id.txtback, R.id.jifen})
    public void onclick(View view) {
        switch (view.getId()) {
            case R.id.txtback:
                finish();
                break;
            case R.id.jifen:
                // Opens IncomeAct, passing "Income" and "jifen" through
                // Utilities.startNewActivity.
                Utilities.startNewActivity(this, IncomeAct.class, "Income", "jifen");
                break;
        }
    }

    private void getJifenData(){
        // The session id comes from the user stored by SPManagerUtil and is built into the request
        // URL.
        String urladdress = UrlConStringUtil.getJifenHome(SPManagerUtil.getUser(this).getSessionId());
        Log.d("Tag", "积分接口" + urladdress);
        LogUtil.error("getJifenData", urladdress);
        AsyncHttpClientUtils.get(urladdress, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    // The body is decoded with the platform default charset.
                    String jsondata = new String(responseBody);
                    LogUtil.error("onSuccess", jsondata);
                    JSONObject object = new JSONObject(jsondata);
                    JSONObject header = object.getJSONObject("header");
                    // Success is only the string "000"; any other code, including a non-string
                    // value, takes the else branch and just logs the server message.
                    if (header.get("code").equals("000")) {
                        JSONObject rows = object.getJSONObject("rows");
                        // getDouble always yields a double, so a total of 120 is shown as "120.0".
                        txtjifen.setText(rows.getDouble("totalScore") + "");
                        JSONArray cmparray = rows.getJSONArray("cmpyList");
                        // Fields declared protected in SimpleCmpBean are excluded, so Gson leaves
                        // them unfilled.
                        Gson gson = new GsonBuilder().excludeFieldsWithModifiers(Modifier.PROTECTED).create();
                        List<SimpleCmpBean> temp = gson.fromJson(cmparray.toString(), new TypeToken<ArrayList<SimpleCmpBean>>() {
                        }.getType());
                        // A new adapter is built on every successful fetch, so the list is
                        // replaced rather than appended to.
                        jifenAdapter = new JifenAdapter(JifenAct.this, 0, temp);
                        listView.setAdapter(jifenAdapter);
                    } else {
                        LogUtil.error("error code", header.getString("message"));
                    }
                } catch (JSONException e) {
                    LogUtil.error("JSONException", e.toString());
                }
                // Runs after parsing whatever the outcome, so the spinner closes even when the
                // code is not "000" or the JSON is malformed.
                pullToRefreshView.onHeaderRefreshComplete("更新于:" + new Date().toLocaleString());
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // A network failure only closes the refresh and shows the time; no message is
                // shown to the user.
                pullToRefreshView.onHeaderRefreshComplete("更新于:" + new Date().toLocaleString());
            }
        });
    }
}
