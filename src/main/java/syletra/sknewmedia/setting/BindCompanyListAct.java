/*
 * Shows a paged, searchable list of companies the user can bind to, with single selection and a
 * bind action. getBindCmpList is the one loader. It builds a GET URL from the session id, the rows
 * and page fields and an optional name keyword, parses the "rows" array into temp, appends temp to
 * data, and sets a new adapter over data on the list. Pull-down clears data and reloads page 1,
 * and pull-up advances page only while the last batch was full; a search or an emptied search box
 * clears data before loading. The bind button posts the first selected company's cmpyId and closes
 * the screen on a "000" header code.
 */
package syletra.sknewmedia.setting;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import syletra.sknewmedia.R;
import syletra.sknewmedia.adapter.BindCompanyAdapter;
import syletra.sknewmedia.base.BaseNewActivity;
import syletra.sknewmedia.bean.BindCmpBean;
import syletra.sknewmedia.net.AsyncHttpClientUtils;
import syletra.sknewmedia.util.LogUtil;
import syletra.sknewmedia.util.SPManagerUtil;
import syletra.sknewmedia.util.UIShowUtils;
import syletra.sknewmedia.util.UrlConStringUtil;
import syletra.sknewmedia.util.ValidateUtil;
import syletra.sknewmedia.view.AutoEdt;
import syletra.sknewmedia.view.PullToRefreshView;
import syletra.sknewmedia.view.SimpleHUD;

/**
 * 可绑定的企业列表
 * 
 */
public class BindCompanyListAct extends BaseNewActivity {

	/**
	 * Bound to txtback, which onClick uses as the back control; initView sets its title text.
	 */
	@ViewInject(R.id.txtback)
	private TextView txttitle;

	/**
	 * Bound to txt_publish; a click binds the selected company.
	 */
	@ViewInject(R.id.txt_publish)
	private TextView txtbind;
	@ViewInject(R.id.atxt_info)
	private AutoEdt autoEdt;
	@ViewInject(R.id.lv)
	private ListView listView;

	@ViewInject(R.id.pulltorefresh)
	private PullToRefreshView pullToRefreshView;
	/**
	 * 每页展示10条数据
	 */
	private int rows = 10;

	/**
	 * The 1-based page number sent with every load. Pull-up increments it, a failed load steps it
	 * back, and refreshes and searches reset it to 1.
	 */
	private int page = 1;
	// 总数
	private int total;

	/**
	 * 适配器
	 */
	private BindCompanyAdapter bindCompanyAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bind_company);
		// Must run before initView, whose label writes and first load use the injected views.
		ViewUtils.inject(this);
		initView();
		// 下拉刷新数据
		pullToRefreshView
				.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {

					@Override
					public void onHeaderRefresh(PullToRefreshView view) {
						// Both refresh handlers wait one second on the view's handler before
						// acting.
						pullToRefreshView.postDelayed(new Runnable() {
							@Override
							public void run() {
								// Cleared first because each load appends to data; reloads page 1.
								data.clear();
								page = 1;
								getBindCmpList("");
								// Marked complete as soon as the request is sent, before its
								// response arrives.
								pullToRefreshView
										.onHeaderRefreshComplete("更新于:"
												+ new Date().toLocaleString());
							}
						}, 1000);
					}
				});
		// 上提刷新数据
		pullToRefreshView
				.setOnFooterRefreshListener(new PullToRefreshView.OnFooterRefreshListener() {

					@Override
					public void onFooterRefresh(PullToRefreshView view) {
						pullToRefreshView.postDelayed(new Runnable() {
							@Override
							public void run() {
								Log.d("Tag", "date" + data.size());
								// The last page (temp) coming back short means paging stops.
								if (temp.size() < rows) {
									UIShowUtils.showToas(
											BindCompanyListAct.this, "数据已全部加载");
									pullToRefreshView
											.onFooterRefreshComplete();
								} else {
									// Example: with rows 10, a page 2 that returned 10 items leads
									// here to a request for page 3; had page 2 returned 7 items,
									// the branch above would stop instead.
									page++;
									getBindCmpList("");
									pullToRefreshView
											.onFooterRefreshComplete();
								}
							}
						}, 1000);
					}
				});
		pullToRefreshView.setLastUpdated(new Date().toLocaleString());

	}

	void initView() {
		txttitle.setText("绑定企业");
		txtbind.setText("绑定");
		getBindCmpList("");
	}

	@OnClick({ R.id.btnSearch, R.id.txtback, R.id.txt_publish })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnSearch:
			// The trimmed text is validated and then sent as the keyword, so a blank box shows a
			// toast and loads nothing.
			if (validateSearch(autoEdt.getText().toString().trim())) {
				handleInput();
				getBindCmpList(autoEdt.getText().toString().trim());
			}
			break;
		case R.id.txtback:
			finish();
			break;
		case R.id.txt_publish:

			BindCmpBean selected = getSelectedBean();
			// 未选择企业时不提交
			if (selected != null) {
				submitBind(selected);
			}
			break;
		default:
			break;
		}
	}

	// 提交绑定所选企业
	private void submitBind(BindCmpBean bean) {
		// Logs the bind URL; the post below builds the same URL from the session id and the
		// company's cmpyId, with empty parameters.
		LogUtil.error(
				"",
				UrlConStringUtil.bindCmp(SPManagerUtil
						.getUser(BindCompanyListAct.this).getSessionId(), "" + bean.getCmpyId()));
		AsyncHttpClientUtils.post(this, UrlConStringUtil.bindCmp(
				SPManagerUtil.getUser(BindCompanyListAct.this).getSessionId(),
				"" + bean.getCmpyId()), new RequestParams(),
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						try {
							JSONObject jobase = new JSONObject(new String(
									responseBody));
							JSONObject jo = jobase.getJSONObject("header");
							// Matches only the string "000"; any other code is logged and the
							// screen stays open.
							if (jo.get("code").equals("000")) {

								UIShowUtils.showToas(BindCompanyListAct.this,
										jo.getString("message"));
								BindCompanyListAct.this.finish();
							} else {
								// 请求失败
								LogUtil.error("onSuccess error code",
										jo.getString("message"));
							}
						} catch (JSONException e) {
							LogUtil.error("JSONException", e.toString());
						}

					}

					@Override
					public void onFailure(int arg0, Header[] arg1,
							byte[] errArr, Throwable arg3) {
						UIShowUtils.showToas(BindCompanyListAct.this, "绑定失败");
					}
				});

	}

	/**
	 * Scans rows in order and returns the first selected bean, or null when none is selected.
	 * Before a successful list load there is no adapter, and so no selection.
	 */
	private BindCmpBean getSelectedBean() {
		BindCmpBean bindCmpBean = null;
		for (int i = 0; bindCompanyAdapter != null && i < bindCompanyAdapter.getData().size(); i++) {
			if (bindCompanyAdapter.getIsSelected().get(i)) {
				bindCmpBean = bindCompanyAdapter.getData().get(i);
				break;
			}
		}
		return bindCmpBean;

	}

	// 获取可绑定的企业列表
	private void getBindCmpList(String cmpyname) {
		SimpleHUD.showLoadingMessage(this, "加载中", true);
		UrlConStringUtil.getOriginalCmpList(SPManagerUtil.getUser(
				BindCompanyListAct.this).getSessionId());
		String urlAddress;
		if (ValidateUtil.isEmpty(cmpyname)) {
			urlAddress = UrlConStringUtil.getAbleBindCmpList(SPManagerUtil
					.getUser(BindCompanyListAct.this).getSessionId())
					+ "rows=" + rows + "&page=" + page;
			// The query string is appended directly to what getAbleBindCmpList returns, e.g.
			// rows=10&page=2 for a second unfiltered page.
			Log.d("Tag", "地址" + urlAddress);
		} else {
			// A search always asks for page 1 of the filtered results.
			page = 1;
			urlAddress = UrlConStringUtil.getAbleBindCmpList(SPManagerUtil
					.getUser(BindCompanyListAct.this).getSessionId())
					+ "rows=" + rows + "&page=" + page + "&cmpyname=" + cmpyname;
			Log.d("Tag", "地址" + urlAddress);
 
			// A keyword search clears the list and starts from page 1, so its results replace the
			// current rows, while unfiltered loads add to them.
			data.clear();
		}
		LogUtil.error("getBindCmpList", urlAddress);
		AsyncHttpClientUtils.get(urlAddress, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				SimpleHUD.dismiss();
				try {
					String jsondata = new String(responseBody);
					LogUtil.error("onSuccess", jsondata);
					Log.d("Tag", "返回" + jsondata);
					JSONObject jo2 = new JSONObject(jsondata);
					JSONObject jo = jo2.getJSONObject("header");
					// Only the string code "000" takes the success path; otherwise the header
					// message is logged and data is left as it was.
					if (jo.get("code").equals("000")) {
						JSONArray jsonArray = jo2.getJSONArray("rows");
						// Fields declared protected are left out when Gson maps each row to a
						// BindCmpBean.
						Gson gson = new GsonBuilder()
								.excludeFieldsWithModifiers(
										Modifier.PROTECTED).create();
						// temp holds only this response's rows, which the pull-up handler compares
						// against rows.
						temp = gson
								.fromJson(jsonArray.toString(),
										new TypeToken<ArrayList<BindCmpBean>>() {
										}.getType());
						// Appending lets successive pages build one list; callers that want a
						// fresh list clear data first.
						data.addAll(temp);

						// A new adapter is built on every successful load, so getSelectedBean
						// reads the selection held by the newest adapter.
						bindCompanyAdapter = new BindCompanyAdapter(
								BindCompanyListAct.this, data);
						bindCompanyAdapter.notifyDataSetChanged();
						listView.setAdapter(bindCompanyAdapter);

						// The item and empty-box listeners are set again after each successful
						// load, each time against the new adapter.
						listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

							@Override
							public void onItemClick(AdapterView<?> arg0,
									View arg1, int pos, long arg3) {

								bindCompanyAdapter.updateItem(pos);
							}

						});
						// 设置内容为空的监听器
						autoEdt.setmNoneContentListener(new AutoEdt.noneContentListener() {

							@Override
							public void onnoneContentListener() {

								// Emptying the search box replaces the results with the
								// unfiltered list.
								data.clear();
								getBindCmpList("");
							}

						});
					} else {

						// 请求失败

						LogUtil.error("error code", jo.getString("message"));

					}

				} catch (JSONException e) {
					LogUtil.error("JSONException", e.toString());
				}
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] errArr,
					Throwable arg3) {
				// Dismissed here too, so the overlay closes whether or not the request reaches the
				// server.
				SimpleHUD.dismiss();
				UIShowUtils.showToas(BindCompanyListAct.this, "加载失败");
				// A failed pull-up loads the same page again next time.
				if (page > 1) {
					// Example: a pull-up moves page from 2 to 3; if that request fails, page
					// returns to 2.
					page--;
				}
			}
		});
	}

	/**
	 * temp holds the latest response's rows, and data holds every row shown; data is the list each
	 * adapter is built over.
	 */
	List<BindCmpBean> temp = new ArrayList<BindCmpBean>();
	List<BindCmpBean> data = new ArrayList<BindCmpBean>();

	/**
	 * 校验搜索内容不为空
	 * 
	 * @param keyword
	 * @return
	 */
	public boolean validateSearch(String keyword) {
		boolean flag = true;
		if (TextUtils.isEmpty(keyword)) {
			UIShowUtils.showToas(this, "搜索内容不能为空!");
			flag = false;
		}

		return flag;
	}

	public void handleInput() {
		// Toggles the soft keyboard's visibility once a search has been accepted.
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
	}
}
