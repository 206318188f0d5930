/*
 * Shows the signed-in user's influence screen: three totals (articles, reads, shares) at the top
 * and a paged article list below. Both are first drawn from the local database cache and then
 * replaced from the server. initView reads the cache and starts the totals request. It then either
 * shows the cached rows and fetches page 1, or plays a pull-down placeholder animation whose end
 * starts the first fetch. Each list response is appended to the in-memory data list, the whole
 * influencedown table is rewritten from that list, and the adapter is rebuilt from the table. The
 * page, rows and total fields are shared by the pull handlers and the response callbacks, and
 * together they drive paging.
 */
package syletra.sknewmedia.influence;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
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
import syletra.sknewmedia.adapter.InfluenceAdapter;
import syletra.sknewmedia.artical.ArticalDetailAct;
import syletra.sknewmedia.base.BaseNewActivity;
import syletra.sknewmedia.bean.InfluenceBean;
import syletra.sknewmedia.bean.SimpleArticalIdBean;
import syletra.sknewmedia.db.bean.InfluenceDown;
import syletra.sknewmedia.db.bean.InfluenceUp;
import syletra.sknewmedia.db.dao.InfluenceDownDao;
import syletra.sknewmedia.db.dao.InfluenceUpDao;
import syletra.sknewmedia.net.AsyncHttpClientUtils;
import syletra.sknewmedia.util.LogUtil;
import syletra.sknewmedia.util.SPManagerUtil;
import syletra.sknewmedia.util.UIShowUtils;
import syletra.sknewmedia.util.UrlConStringUtil;
import syletra.sknewmedia.view.PullToRefreshView;

public class InfluenceAct extends BaseNewActivity {
	public static final String InfluenceTag = "InfluenceAct";

	@ViewInject(R.id.txttotal)
	private TextView txttotal;// 文章总数

	@ViewInject(R.id.txtreadcount)
	private TextView txtreadcount;// 阅读总数

	@ViewInject(R.id.txtsharecount)
	private TextView txtsharecount;// 分享总数

	@ViewInject(R.id.lv)
	private ListView listView;

	/**
	 * The title text goes on the same txtback view that onclick treats as the back button.
	 */
	@ViewInject(R.id.txtback)
	private TextView txttitle;

	@ViewInject(R.id.pulltorefresh)
	private PullToRefreshView pullToRefreshView;

	private RelativeLayout pull_to_refresh_header;
	private ImageView pull_to_refresh_image;
	private TextView pull_to_refresh_text;
	private ProgressBar pull_to_refresh_progress;

	private List<InfluenceUp> list;
	/**
	 * Number of cached summary rows read in initView; getInfluenceData checks it later to decide
	 * whether the old summary row must be deleted first.
	 */
	private int size;
	/**
	 * Snapshot of the list table taken right after each adapter is built; item clicks index into
	 * it by position, so it is re-read every time the adapter is replaced.
	 */
	private List<InfluenceDown> all;
	private InfluenceAdapter influenceAdapter;
	/**
	 * Both DAOs are built at field initialisation with this activity as their context, before
	 * onCreate runs.
	 */
	private InfluenceDownDao influenceDownDao = new InfluenceDownDao(this);
	private InfluenceUpDao influenceUpDao = new InfluenceUpDao(this);
	private int rows = 10;// 页面大小,默认为10
	private int page = 1;// 页数,默认为第一页
	/**
	 * Row count reported by the last list response; the footer handler compares it with page *
	 * rows.
	 */
	private int total;// 总条目数

	/**
	 * Every row fetched since the last header refresh, across all pages; each response rewrites
	 * the database table from this whole list.
	 */
	private List<InfluenceBean> data = new ArrayList<InfluenceBean>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_influence);
		ViewUtils.inject(this);
		pull_to_refresh_header = (RelativeLayout) findViewById(R.id.pull_to_refresh_header);
		pull_to_refresh_image = (ImageView) findViewById(R.id.pull_to_refresh_image);
		pull_to_refresh_text = (TextView) findViewById(R.id.pull_to_refresh_text);
		pull_to_refresh_progress = (ProgressBar) findViewById(R.id.pull_to_refresh_progress);
		// The placeholder header stays hidden unless initView finds no cached rows.
		pull_to_refresh_header.setVisibility(View.GONE);
		pullToRefreshView.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {
			@Override
			public void onHeaderRefresh(PullToRefreshView view) {
				pullToRefreshView.postDelayed(new Runnable() {
					@Override
					public void run() {
						// Going back to page 1 and clearing data makes the next table rewrite hold
						// only the fresh rows.
						page = 1;
						data.clear();
						getInfluenceList();
						// The header closes as soon as the request is sent; the list itself is
						// replaced later, when the response arrives.
						pullToRefreshView
								.onHeaderRefreshComplete("更新于:" + new Date().toLocaleString());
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
						// Fewer rows than one page means there is nothing more to load; for
						// example, 7 rows with rows = 10 stops here.
						if (data.size() < rows) {
							// 刷新完成
							pullToRefreshView.onFooterRefreshComplete();
							return;
						} else {
							// Another page is asked for only while the rows already requested are
							// fewer than total: page 2, rows 10, total 25 gives 20 < 25, so page 3
							// is fetched; on page 3, 30 is not below 25, so nothing is fetched.
							if (page * rows < total) {
								page++;
								getInfluenceList();
							}
							// 刷新完成
							pullToRefreshView.onFooterRefreshComplete();
						}
					}
				}, 1000);
			}
		});
		pullToRefreshView.setLastUpdated(new Date().toLocaleString());
		initView();
	}

	void initView() {
		txttitle.setText("我的影响力");
		list = influenceUpDao.findAll();
		size = list.size();
		// Both branches fetch fresh totals; only the cached branch shows the stored values first.
		if (size != 0) {// 数据库里有
			InfluenceUp influenceUp = list.get(0);
			txttotal.setText(influenceUp.getArticleTotal());
			txtreadcount.setText(influenceUp.getReadTotal());
			txtsharecount.setText(influenceUp.getForwardTotal());
			getInfluenceData();
		} else {// 数据库里没数据
			getInfluenceData();
		}

		List<InfluenceDown> downs = influenceDownDao.findAll();
		// With cached rows the list is shown from the database and page 1 is fetched behind it, so
		// that the next pages can follow. Without a cache the first request is made when the
		// placeholder animation ends.
		if (downs.size() != 0) {
			// 有缓存数据时直接显示
			influenceAdapter = new InfluenceAdapter(this, influenceDownDao);
			all = influenceDownDao.findAll();
			listView.setAdapter(influenceAdapter);
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					Intent intentToDetail = new Intent(InfluenceAct.this, ArticalDetailAct.class);
					SimpleArticalIdBean bean = new SimpleArticalIdBean();
					// Ids and type are kept as text in the table and parsed back to int here; a
					// non-numeric value throws NumberFormatException.
					bean.setMediaId(Integer.parseInt(all.get(position).getMedia_id()));
					bean.setType(Integer.parseInt(all.get(position).getType()));
					bean.setCmpyId(Integer.parseInt(all.get(position).getCompany_id()));
					bean.setArticalTitle(all.get(position).getMedia_tiltle());
					intentToDetail.putExtra("ArticalDetailAct", bean);
					startActivity(intentToDetail);
				}
			});
			// 根据页数加获取数据条数决定刷新时的跳转
			listView.setSelection(page * rows - rows);
			// Its response overwrites the cached table with the page-1 rows.
			getInfluenceList();
		} else {
			// 没有缓存数据时播放下拉刷新动画并加载
			pullToRefreshView.setVisibility(View.GONE);
			pull_to_refresh_header.setVisibility(View.VISIBLE);
			playPullDownAnimation(pull_to_refresh_header, pull_to_refresh_image, pull_to_refresh_text,
					pull_to_refresh_progress);
			Log.d("Tag", "执行了下拉刷新动画");
		}
	}

	@OnClick({ R.id.txtback})
	public void onclick(View v) {
		switch (v.getId()) {
		case R.id.txtback:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * 获取我的影响力头部数据
	 */
	private void getInfluenceData() {
		String urlAddress = UrlConStringUtil
				.getMyFlunceData(SPManagerUtil.getUser(this).getSessionId());
		AsyncHttpClientUtils.get(urlAddress, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int i, Header[] headers, byte[] bytes) {
				try {
					String jsondata = new String(bytes);
					LogUtil.error("onSuccess", jsondata);
					JSONObject object = new JSONObject(jsondata);
					JSONObject headerObject = object.getJSONObject("header");
					// The check passes only when the header code is the string 000; any other code
					// just logs the server message and leaves the totals as they were.
					if (headerObject.get("code").equals("000")) {
						// 成功
						JSONObject rowsObject = object.getJSONObject("rows");
						if (size != 0) {// 数据库有缓存数据
							// The old summary row is dropped before the insert, so the table keeps
							// the single row that initView reads with list.get(0).
							influenceUpDao.deleteTableByDBName("info.db", "influenceup");
							influenceUpDao.add(rowsObject.getInt("articleTotal") + "",
									rowsObject.getInt("readTotal") + "",
									rowsObject.getInt("forwardTotal") + "");
							// 刷新数据到界面
							txttotal.setText(rowsObject.getInt("articleTotal") + "");
							txtreadcount.setText(rowsObject.getInt("readTotal") + "");
							txtsharecount.setText(rowsObject.getInt("forwardTotal") + "");
						} else {
							txttotal.setText(rowsObject.getInt("articleTotal") + "");
							txtreadcount.setText(rowsObject.getInt("readTotal") + "");
							txtsharecount.setText(rowsObject.getInt("forwardTotal") + "");
							influenceUpDao.add(rowsObject.getInt("articleTotal") + "",
									rowsObject.getInt("readTotal") + "",
									rowsObject.getInt("forwardTotal") + "");
						}
					} else {
						LogUtil.error("error code", headerObject.getString("message"));
					}
				} catch (JSONException e) {
					LogUtil.error("JSONException", e.toString());
				}
			}

			// Failures are ignored here, so the cached totals stay on screen.
			@Override
			public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
			}
		});
	}

	/**
	 * 获取我的影响力列表数据
	 */
	private void getInfluenceList() {
		// The session id comes from the stored user, and the page size and page number are
		// appended to the query.
		String urlAddress = UrlConStringUtil
				.getMyFlunceList(SPManagerUtil.getUser(this).getSessionId()) + "&rows=" + rows
				+ "&page=" + page;
		LogUtil.error("getInfluenceList", "rows=" + rows + "&page=" + page);
		AsyncHttpClientUtils.get(urlAddress, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int i, Header[] headers, byte[] bytes) {
				try {
					// The placeholder is swapped for the list before parsing, so the list becomes
					// visible even when the body is bad or the code is not 000.
					pull_to_refresh_header.setVisibility(View.GONE);
					pullToRefreshView.setVisibility(View.VISIBLE);
					String jsondata = new String(bytes);
					LogUtil.error("onSuccess", jsondata);
					JSONObject object = new JSONObject(jsondata);
					JSONObject headerObject = object.getJSONObject("header");
					// total is read before the code check; if the key is missing, the
					// JSONException skips the whole page.
					total = object.getInt("total");
					if (headerObject.get("code").equals("000")) {
						// 成功
						JSONArray jsonArray = object.getJSONArray("rows");
						// Gson leaves protected fields out when it maps the rows array into
						// InfluenceBean objects.
						Gson gson = new GsonBuilder()
								.excludeFieldsWithModifiers(Modifier.PROTECTED)
								.create();
						List<InfluenceBean> temp = gson.fromJson(jsonArray.toString(),
								new TypeToken<ArrayList<InfluenceBean>>() {
								}.getType());
						data.addAll(temp);
						// The table is emptied and then refilled from all of data, so it mirrors
						// every page loaded so far; after page 2 of 10 + 10 rows it holds 20 rows.
						if (influenceDownDao.findAll().size() != 0) {
							influenceDownDao.deleteTableByDBName("info.db", "influencedown");
						}
						// 保存数据到数据库
						add(data);
						// 显示数据到listview
						influenceAdapter = new InfluenceAdapter(InfluenceAct.this, influenceDownDao);
						all = influenceDownDao.findAll();
						listView.setAdapter(influenceAdapter);
						listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
								Intent intentToDetail = new Intent(InfluenceAct.this, ArticalDetailAct.class);
								SimpleArticalIdBean bean = new SimpleArticalIdBean();
								bean.setMediaId(Integer.parseInt(all.get(position).getMedia_id()));
								bean.setType(Integer.parseInt(all.get(position).getType()));
								bean.setCmpyId(Integer.parseInt(all.get(position)
										.getCompany_id()));
								bean.setArticalTitle(all.get(position).getMedia_tiltle());
								intentToDetail.putExtra("ArticalDetailAct", bean);
								startActivity(intentToDetail);
							}
						});
						// 根据页数加获取数据条数决定刷新时的跳转
						listView.setSelection(page * rows - rows);
					} else {
						LogUtil.error("error code", headerObject.getString("message"));
					}
				} catch (JSONException e) {
					LogUtil.error("JSONException", e.toString());
				}
			}

			@Override
			public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
				// The failed page is asked for again on the next pull, and a first load that failed
				// leaves the empty list to pull down.
				if (page > 1) {
					// This undoes the increment the footer handler made before the request.
					page--;
				}
				pull_to_refresh_header.setVisibility(View.GONE);
				pullToRefreshView.setVisibility(View.VISIBLE);
				UIShowUtils.showToas(InfluenceAct.this, "亲，网络开小差了!");
			}
		});
	}

	/**
	 * Writes each bean as one influencedown row, turning the numeric ids and counts into text with
	 * String.valueOf; the row id returned by the DAO is only logged.
	 */
	public void add(List<InfluenceBean> beans) {
		for (int i = 0; i < beans.size(); i++) {
			InfluenceBean bean = beans.get(i);
			String createTime = bean.getCreateTime();
			Log.d("Tag", "createTime----------" + createTime);
			String media_tiltle = bean.getMedia_tiltle();
			Log.d("Tag", "media_tiltle-----------" + media_tiltle);
			String simcmpyName = bean.getSimcmpyName();
			Log.d("Tag", "simcmpyName----------" + simcmpyName);
			String cmpy_name = bean.getCmpy_name();
			Log.d("Tag", "cmpy_name-------" + cmpy_name);
			String pic_url = bean.getPic_url();
			Log.d("Tag", "pic_url--------------" + pic_url);
			String mediaTypeName = bean.getMediaTypeName();
			Log.d("Tag", "mediaTypeName--------------" + mediaTypeName);
			String media_id = String.valueOf(bean.getMedia_id());
			Log.d("Tag", "media_id----------" + media_id);
			String company_id = String.valueOf(bean.getCompany_id());
			Log.d("Tag", "company_id------------" + company_id);
			String type = bean.getType();
			Log.d("Tag", "type------------" + type);
			String readTotal = String.valueOf(bean.getReadTotal());
			Log.d("Tag", "readTotal------------" + readTotal);
			String forwardTotal = String.valueOf(bean.getForwardTotal());
			Log.d("Tag", "forwardTotal------------" + forwardTotal);
			String typeString = bean.getMedia_type();
			Log.d("Tag", "typeString------------" + typeString);
			long rowId = influenceDownDao.add(createTime, media_tiltle, simcmpyName, cmpy_name,
					pic_url, mediaTypeName, media_id, company_id, type, readTotal, forwardTotal,
					typeString);
			Log.d("Tag", "是否成功------------" + rowId);
		}
	}

	/**
	 * 下拉刷新动画
	 */
	public void playPullDownAnimation(final RelativeLayout v, final ImageView pull_to_refresh_image,
			final TextView pull_to_refresh_text, final ProgressBar pull_to_refresh_progress) {
		// The header slides down by its own height over 1 s. When that ends, the arrow flips, and
		// after a 1.4 s offset the header slides back up over 1 s; the end of that slide starts
		// the first load.
		AnimationSet set = new AnimationSet(true);
		TranslateAnimation trans = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 1.0f);
		trans.setDuration(1000);
		// Fill-after keeps the header where each slide leaves it instead of snapping back.
		set.setFillAfter(true);
		set.addAnimation(trans);
		trans.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation arg0) {

			}

			@Override
			public void onAnimationRepeat(Animation arg0) {

			}

			@Override
			public void onAnimationEnd(Animation arg0) {
				AnimationSet set = new AnimationSet(true);
				// Half a turn about the image centre over 250 ms; it ends before the upward slide
				// begins, which is 400 ms after the downward slide finishes.
				RotateAnimation mFlipAnimation = new RotateAnimation(0, -180,
						RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF,
						0.5f);
				mFlipAnimation.setDuration(250);
				set.setFillAfter(true);
				set.addAnimation(mFlipAnimation);
				pull_to_refresh_image.startAnimation(set);
			}
		});
		TranslateAnimation trans2 = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, -1.0f);
		trans2.setDuration(1000);
		trans2.setStartOffset(1400);
		set.setFillAfter(true);
		set.addAnimation(trans2);
		trans2.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation arg0) {

			}

			@Override
			public void onAnimationRepeat(Animation arg0) {

			}

			@Override
			public void onAnimationEnd(Animation arg0) {
				pull_to_refresh_text.setText("正在加载");
				// Clearing both animations drops their fill-after transforms before the arrow is
				// swapped for the progress bar.
				pull_to_refresh_image.clearAnimation();
				v.clearAnimation();
				pull_to_refresh_image.setVisibility(View.GONE);
				pull_to_refresh_progress.setVisibility(View.VISIBLE);
				// When there is no cache, this is the only place the first list request is made.
				getInfluenceList();
			}
		});

		v.startAnimation(set);
	}

}
