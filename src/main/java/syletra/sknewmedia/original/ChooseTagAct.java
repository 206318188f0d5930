/*
 * Fetches the tag rows with an asynchronous GET, parses the "rows" array with Gson into the shared
 * data list, and shows it through TagGridAdapter. Selection is tracked as 0/1 flags in
 * mTagClickList, kept at the same positions as data. The tap listener flips a flag and recolors
 * the tapped cell, and getSelectedCount enforces the limit. getSelectedData then turns the set
 * flags back into beans for the event.
 */
package syletra.sknewmedia.original;

import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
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
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import syletra.sknewmedia.R;
import syletra.sknewmedia.adapter.TagGridAdapter;
import syletra.sknewmedia.base.BaseNewActivity;
import syletra.sknewmedia.bean.OriginalTagBean;
import syletra.sknewmedia.event.OriginalTagEvent;
import syletra.sknewmedia.net.AsyncHttpClientUtils;
import syletra.sknewmedia.util.LogUtil;
import syletra.sknewmedia.util.UIShowUtils;
import syletra.sknewmedia.util.UrlConStringUtil;

/**
 * Loads the tag list from the server into a grid and lets the user pick at most tagCountMax tags.
 * The complete button posts the picks through EventBus and closes the screen.
 */
public class ChooseTagAct extends BaseNewActivity{

	@ViewInject(R.id.txtback)
	private TextView txttitle;
	@ViewInject(R.id.noScrollgridview)
	private GridView gridView ;
	//点击事件控制
	private List<Integer> mTagClickList = new ArrayList<>();
	private TagGridAdapter tagGridAdapter ;
	/**
	 * Static, so every instance shares it and it keeps the last parsed list after the screen
	 * closes. Each successful response replaces it.
	 */
	private static  List<OriginalTagBean> data = new ArrayList<>();
	/**
	 * The selection limit, checked before any tap that would add a tag.
	 */
	private int tagCountMax = 3 ;
	/**
	 * getSelectedData reuses this list, so the event carries this same object, cleared and
	 * refilled on each call.
	 */
	private List<OriginalTagBean> selectedData = new ArrayList<>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_original_choose_tag);
		ViewUtils.inject(this);
		initView();
	}
	
	void initView(){
		txttitle.setText("标签");
		getTagList();
	}
	
	@OnClick({R.id.txtback,R.id.ivcomplete})
	public void onClick(View view){
		switch (view.getId()) {
		case R.id.txtback:
			finish();
			break;
		case R.id.ivcomplete:
			processEnterBtn();
			finish();
			break;
		default:
			break;
		}
	}
	
	private void processEnterBtn() {
		// The list is rebuilt at the moment of the press. If the tag response never arrived, the
		// flags are empty and the event carries an empty list.
		EventBus.getDefault().post(new OriginalTagEvent(getSelectedData()));
	
	}

	private void getTagList(){
		String url = UrlConStringUtil.getOriginalTag();
		LogUtil.error("originaltag getTagList=", url);
		AsyncHttpClientUtils.getInstance();
		AsyncHttpClientUtils.get(url,new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				try {
					String jsondata = new String(responseBody);
					LogUtil.error("onSuccess", jsondata);
					JSONObject object = new JSONObject(jsondata);
					JSONObject headerObject  = object.getJSONObject("header");
					// The server marks success with code "000" in the header object. Any other
					// code only logs the message and leaves the grid without an adapter.
					if (headerObject.get("code").equals("000")){
						JSONArray array = object.getJSONArray("rows");
						// Fields declared protected in OriginalTagBean are skipped while parsing.
						Gson gson = new GsonBuilder().excludeFieldsWithModifiers(Modifier.PROTECTED).create();
						data =gson.fromJson(array.toString(), new TypeToken<ArrayList<OriginalTagBean>>(){}.getType());
						// One 0 per tag keeps mTagClickList index-aligned with data. The adapter,
						// getSelectedCount and getSelectedData all read position i of both lists
						// together.
						for (int i=0;i<data.size();i++) {
							mTagClickList.add(0);	
						}
						tagGridAdapter = new TagGridAdapter(ChooseTagAct.this,mTagClickList,data);
						gridView.setAdapter(tagGridAdapter);
						tagGridAdapter.setmOnTextClickListener(new TagGridAdapter.onTextClickListener() {
							
							@Override
							public void onTextClick(View view, int position) {
								
								// At the limit, a tap can only clear a selected tag. For example,
								// with 3 of 3 selected, tapping a selected cell sets its flag to
								// 0, while tapping an unselected cell only shows a toast.
								if(getSelectedCount()>=tagCountMax){
									if(mTagClickList.get(position).intValue()==1){
										mTagClickList.set(position, 0);
										view.setBackgroundResource(R.drawable.corners_tag_white);
									}
									else{
										UIShowUtils.showToas(ChooseTagAct.this, "最多选择三个标签!");
									}
								}
								else{
									if(mTagClickList.get(position).intValue()==0){
										mTagClickList.set(position, 1);
										view.setBackgroundResource(R.drawable.corners_tag_orange);
									}
									else{
										mTagClickList.set(position, 0);
										view.setBackgroundResource(R.drawable.corners_tag_white);
									}
									// Hands the updated flag list back to the adapter after each
									// toggle made below the limit.
									tagGridAdapter.setCheckValues(mTagClickList);
								}
							}
						});
						
					}else {
						LogUtil.error("error code", headerObject.getString("message"));
					}

				} catch (JSONException e) {
					LogUtil.error("JSONException", e.toString());
				}
			}

			// A failed request is ignored, leaving the grid empty.
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
					Throwable error) {
			}
		});

	}

	/**
	 * Counts the entries equal to 1; for example, flags [1,0,1] give 2.
	 */
	private int getSelectedCount() {
		int temp = 0;
		for(int now:mTagClickList){
			if(1==now)
				temp++;
		}
		return temp;
	}

	/**
	 * Walks the flags by index and takes the bean at the same index in data. This relies on both
	 * lists having the same length.
	 */
	private List<OriginalTagBean> getSelectedData() {
		selectedData.clear();
		for(int i=0;i<mTagClickList.size();i++){
			if(mTagClickList.get(i) == 1){
				selectedData.add(data.get(i));
			}
		}
		return selectedData;
	}

}
