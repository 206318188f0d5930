/*
 * Loads a company list from the server, lets the user pick one company and hands the choice back
 * to the caller. onCreate injects the views, registers with EventBus and calls initView, which
 * starts the first load with the "cmyTag" extra so the matching company is moved to the top of the
 * list. getCompanyList builds a GET URL from the session id and an optional name filter, parses
 * the JSON rows into data, passes them to the adapter and may show the bottom register row. The
 * complete button posts an OriginalCompanyEvent with the selected bean, then returns selectedName
 * under "tag" with result code 8. Registering a company, either on return from request 8 or
 * through a RegisterCmpEvent, reloads the list.
 */
package syletra.sknewmedia.original;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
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

import de.greenrobot.event.EventBus;

import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import syletra.sknewmedia.R;
import syletra.sknewmedia.adapter.OriginalCompanyAdapter;
import syletra.sknewmedia.bean.OriginalCmpBean;
import syletra.sknewmedia.event.BaseEvent;
import syletra.sknewmedia.event.OriginalCompanyEvent;
import syletra.sknewmedia.event.RegisterCmpEvent;
import syletra.sknewmedia.net.AsyncHttpClientUtils;
import syletra.sknewmedia.util.LogUtil;
import syletra.sknewmedia.util.SPManagerUtil;
import syletra.sknewmedia.util.UIShowUtils;
import syletra.sknewmedia.util.UrlConStringUtil;
import syletra.sknewmedia.util.ValidateUtil;
import syletra.sknewmedia.view.AutoEdt;
import syletra.sknewmedia.view.PullToRefreshView;
import syletra.sknewmedia.view.SimpleHUD;

public class ChooseCompanyAct extends Activity {
    @ViewInject(R.id.txtback)
    private TextView txttitle;
    @ViewInject(R.id.lv)
    private ListView listView;
    @ViewInject(R.id.atxt_info)
    private AutoEdt autoEdt;
    @ViewInject(R.id.txtregister)
    private TextView txtregister;
    @ViewInject(R.id.rlbottom)
    private RelativeLayout rlbottom;
    @ViewInject(R.id.pulltorefresh)
    private PullToRefreshView pullToRefreshView;

    private OriginalCompanyAdapter originalCompanyAdapter;
    /**
     * Cleared at the start of every load and replaced by the parsed rows on success, then passed
     * to the adapter with setData.
     */
    private List<OriginalCmpBean> data = new ArrayList<>();
    private int page = 1;
    private int rows = 10;
    private String selectedName = "";
    /**
     * Copied from the adapter's static selectedIndex on each row tap.
     */
    int selectedIndex = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_company);
        ViewUtils.inject(this);
        // Registration lets onEventMainThread receive RegisterCmpEvent; onDestroy unregisters.
        EventBus.getDefault().register(this);
        initView();
        pullToRefreshView.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {

            @Override
            public void onHeaderRefresh(PullToRefreshView view) {
                // After one second the full list is reloaded with no filter and no tag. The header
                // is marked complete right away, before the response, and the response handlers
                // mark it complete again.
                pullToRefreshView.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        getCompanyList("","");
                        pullToRefreshView.onHeaderRefreshComplete("更新于:"
                                + new Date().toLocaleString());
                    }
                }, 1000);
            }
        });
        pullToRefreshView.setOnFooterRefreshListener(new PullToRefreshView.OnFooterRefreshListener() {

            @Override
            public void onFooterRefresh(PullToRefreshView view) {
                // A footer pull fetches nothing; it only ends the footer animation after one
                // second.
                pullToRefreshView.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        pullToRefreshView.onFooterRefreshComplete();
                    }
                }, 1000);
            }
        });
        //刷新时间记录
        pullToRefreshView.setLastUpdated(new Date().toLocaleString());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        rlbottom.setVisibility(View.GONE);
        EventBus.getDefault().unregister(this);
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d("Tag", "请求码" + requestCode);
        Log.d("Tag", "返回码" + resultCode);
        // Only request code 8, the register screen opened from rlbottom, is handled. The result
        // code is ignored, so leaving that screen by back also hides the row and reloads.
        switch (requestCode) {
            case 8://其他方案注册
                rlbottom.setVisibility(View.GONE);
                getCompanyList("","");
                break;
        }
    }

    void initView() {
        txtregister.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
        txtregister.getPaint().setAntiAlias(true);//抗锯齿
        txttitle.setText("企业");
        originalCompanyAdapter = new OriginalCompanyAdapter(this);
        listView.setAdapter(originalCompanyAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                originalCompanyAdapter.updateItem(position);
                // The selection is read from static fields of the adapter class after updateItem,
                // so it is kept there rather than in this instance.
                selectedIndex = OriginalCompanyAdapter.selectedIndex;
                selectedName = OriginalCompanyAdapter.selectedName;
                Log.d("Tag", "状态:" + selectedName);
            }
        });
        // Clearing the search box reloads the unfiltered list.
        autoEdt.setmNoneContentListener(new AutoEdt.noneContentListener() {
            @Override
            public void onnoneContentListener() {
                getCompanyList("","");
            }
        });
        Intent intent=getIntent();
        Log.d("Tag","标记选择"+intent.getStringExtra("cmyTag"));
        // The extra may be null; getCompanyList checks for null before reordering.
        getCompanyList("",intent.getStringExtra("cmyTag"));
    }

    //隐藏软键盘
    public void handleInput() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // toggleSoftInput flips the keyboard state, so it is called only after a search tap, while
        // the keyboard is normally open.
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    public boolean validateSearch(String s) {
        boolean is = true;
        if (TextUtils.isEmpty(s)) {
            UIShowUtils.showToas(this, "搜索内容不能为空!");
            is = false;
        }
        return is;
    }
    /**
     * EventBus delivers every posted BaseEvent here on the main thread; only RegisterCmpEvent
     * triggers a reload.
     */
    public void onEventMainThread(BaseEvent event) {
        if (event instanceof RegisterCmpEvent){
            page=1;
            data.clear();
            getCompanyList("","");
        }
    }
    @OnClick({R.id.btnSearch, R.id.ivcomplete, R.id.rlbottom, R.id.txtback})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txtback:
                finish();
                break;
            case R.id.btnSearch:
                // Empty or blank text shows a toast, and no request is sent.
                if (validateSearch(autoEdt.getText().toString().trim())) {
                    handleInput();
                    getCompanyList( autoEdt.getText().toString().trim(),"");
                }
                break;
            case R.id.rlbottom://其他方案注册
                Intent intent=new Intent();
                intent.setClass(this,RegesterCmpAct.class);
                startActivityForResult(intent,8);
                break;
            case R.id.ivcomplete:
                // The event is posted before finish. Its bean is null when no row carries a
                // selected flag.
                processEnterBtn();
                Intent cmyback = new Intent();
                cmyback.putExtra("tag", selectedName);
                // selectedName holds the first row's name from the last load unless the user
                // tapped a row.
                setResult(8, cmyback);
                finish();
                break;
            default:
                break;
        }
    }


    /**
     * Walks the adapter's rows in order and returns the first one whose isSelected flag is true.
     * Returns null for an empty list or when no flag is set.
     */
    private OriginalCmpBean getSelectedBean() {
        OriginalCmpBean bean = null;
        for (int i = 0; i < originalCompanyAdapter.getData().size(); i++) {
            if (originalCompanyAdapter.getIsSelected().get(i)) {
                bean = originalCompanyAdapter.getData().get(i);
                break;
            }
        }
        return bean;

    }

    //处理点击完成按钮的情况
    private void processEnterBtn() {
        EventBus.getDefault().post(new OriginalCompanyEvent(getSelectedBean()));
    }

    private void getCompanyList(String cmpyName,String tag) {
        // Both response handlers dismiss this HUD.
        SimpleHUD.showLoadingMessage(this, "加载中", true);
        data.clear();
        String sessionID = SPManagerUtil.getUser(this).getSessionId();
        String url;
        // Example: with an empty name the URL ends "sessionid=<id>"; with name "abc" it ends
        // "sessionid=<id>&cmpyname=abc".
        if (ValidateUtil.isEmpty(cmpyName)){
            url = UrlConStringUtil.getOriginalCmpList(SPManagerUtil.getUser(this).getSessionId()) + "sessionid=" + sessionID;
        }else {
            url = UrlConStringUtil.getOriginalCmpList(SPManagerUtil.getUser(this).getSessionId()) + "sessionid=" + sessionID + "&cmpyname="+cmpyName;
        }
        Log.d("Tag","返回"+url);
        AsyncHttpClientUtils.getInstance().get(url, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                SimpleHUD.dismiss();
                try {
                    String jsondata = new String(bytes);
                    LogUtil.error("onSuccess", jsondata);
                    Log.d("Tag", "返回值status=" + jsondata);
                    JSONObject responseObject = new JSONObject(jsondata);
                    JSONObject headerObject = responseObject.getJSONObject("header");
                    // Only header code "000" is treated as success; any other code just logs the
                    // header message.
                    if (headerObject.get("code").equals("000")) {
                        JSONArray jsonArray = responseObject.getJSONArray("rows");
                        // Protected fields of OriginalCmpBean are skipped when the rows are
                        // mapped.
                        Gson gson = new GsonBuilder().excludeFieldsWithModifiers(Modifier.PROTECTED).create();
                        data = gson.fromJson(jsonArray.toString(), new TypeToken<ArrayList<OriginalCmpBean>>() {
                        }.getType());
                        Log.d("Tag", "排序" + tag);
                        // 把与传入标记同名的企业移到列表最前面
                        if (tag != null && !tag.equals("")) {
                            // Trace with rows [A,B,C] and tag C: at s=2, C is inserted at 0,
                            // giving [C,A,B,C]. Index 3 is then removed, leaving [C,A,B], and the
                            // loop ends because s=3 equals the size.
                            for (int s=0;s<data.size();s++) {
                                Log.d("Tag", "企业" + data.get(s).getCmpyName());
                                if (data.get(s).getCmpyName().equals(tag)) {

                                    Log.d("Tag", "排序++" + s);
                                    data.add(0, data.get(s));

                                    data.remove(s + 1);
                                }
                            }
                        }
                        if (!data.isEmpty()) {
                            // selectedName is what the complete button returns under "tag". Every
                            // successful load resets it to the first row's name, which is the
                            // tagged company when one matched. On an empty list the previous value
                            // stays.
                            selectedName = data.get(0).getCmpyName();
                        }
                        originalCompanyAdapter.setData(data);
                        originalCompanyAdapter.notifyDataSetChanged();
                        // The register row appears after every successful load unless the header
                        // message is "用户已注册". It is hidden again on return from request 8.
                        if (!headerObject.get("message").equals("用户已注册")) {
                            rlbottom.setVisibility(View.VISIBLE);
                        }
                    } else {
                        SimpleHUD.dismiss();
                        LogUtil.error("error code", headerObject.getString("message"));
                    }
                } catch (JSONException e) {
                    SimpleHUD.dismiss();
                    LogUtil.error("JSONException", e.toString());
                }
                // This runs after success, an error code and a parse failure alike, so the pull
                // header always resets.
                pullToRefreshView.onHeaderRefreshComplete("更新于:"
                        + new Date().toLocaleString());
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                pullToRefreshView.onHeaderRefreshComplete("更新于:"
                        + new Date().toLocaleString());
                SimpleHUD.dismiss();
            }
        });
    }
}
