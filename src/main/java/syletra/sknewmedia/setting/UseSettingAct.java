/*
 * Settings screen that shows the app version, the cache size and a stored update date, and handles
 * cache cleanup, logout, company binding and upgrades. initView starts checkUpdate at once. Its
 * callback fills versionBean and shows a red dot when the server offers a newer build, and the
 * version row opens the upgrade dialog only if versionBean was set. Cleanup and both logout
 * controls empty the same five tables in "info.db" through their DAOs. DeleteFile walks the cache
 * directory recursively and reports through mHandler, which toasts and resets the size label.
 */
package syletra.sknewmedia.setting;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import syletra.sknewmedia.LoginAct;
import syletra.sknewmedia.R;
import syletra.sknewmedia.base.BaseNewActivity;
import syletra.sknewmedia.bean.BindCmpBean;
import syletra.sknewmedia.bean.UserBean;
import syletra.sknewmedia.bean.VersionBean;
import syletra.sknewmedia.bean.ZUserBean;
import syletra.sknewmedia.db.dao.HuiShareDao;
import syletra.sknewmedia.db.dao.InfluenceDownDao;
import syletra.sknewmedia.db.dao.InfluenceUpDao;
import syletra.sknewmedia.db.dao.OriginalDao;
import syletra.sknewmedia.db.dao.SettingDao;
import syletra.sknewmedia.net.AsyncHttpClientUtils;
import syletra.sknewmedia.service.UpdateVersionService;
import syletra.sknewmedia.util.FileSizeUtils;
import syletra.sknewmedia.util.LogUtil;
import syletra.sknewmedia.util.SPManagerUtil;
import syletra.sknewmedia.util.UIShowUtils;
import syletra.sknewmedia.util.UrlConStringUtil;
import syletra.sknewmedia.util.Utilities;
import syletra.sknewmedia.view.SimpleHUD;
import syletra.sknewmedia.view.WhiteDialog;

public class UseSettingAct extends BaseNewActivity {
	@ViewInject(R.id.txtback)
	private TextView txttitle;
	@ViewInject(R.id.txtversion)
	private TextView txtversion;
	@ViewInject(R.id.txtdate)
	private TextView txtdate;
	@ViewInject(R.id.ivrecircle)
	private ImageView ivredcircle;
	@ViewInject(R.id.txtclean)
	private TextView txtclean;
	@ViewInject(R.id.bindcompany)
	private RelativeLayout bindcompany;
	/**
	 * Cache directory resolved in initView and reused by the cleanup click; it is null until
	 * initView runs.
	 */
	File cacheDir;
	/**
	 * Newest server version, set only when it is newer than the installed one and no download is
	 * running. While it is null, the version row reports the app as up to date.
	 */
	private VersionBean versionBean;
	/**
	 * Extra key under which getBindCmp passes the bound company bean to BindCmpAct.
	 */
	public static final String UseSettingTag="UseSettingAct";
	/**
	 * The DAOs are created when the activity object is built, before onCreate, and are shared by
	 * the cleanup and logout branches.
	 */
	public OriginalDao originalDao = new OriginalDao(this);
	public HuiShareDao huiShareDao =new HuiShareDao(this);
	public InfluenceUpDao influenceUpDao =new InfluenceUpDao(this);
	public InfluenceDownDao influenceDownDao =new InfluenceDownDao(this);
	public SettingDao settingDao =new SettingDao(this);
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_setting);
		ViewUtils.inject(this);
		initView();
	}
	/**
	 * Keeps the first ten characters of a stored timestamp; a string shorter than ten characters
	 * throws StringIndexOutOfBoundsException.
	 */
	public String datePart(String date){
		return date.substring(0, 10);
		
	} 
	void initView() {
		txttitle.setText("设置");
		txtversion.setText("V"+Utilities.getVersion(this));
		cacheDir = StorageUtils.getOwnCacheDirectory(this, "/sknewmedia/caches/");
		// After a cleanup, mHandler overwrites this label with "0 B" instead of measuring the
		// directory again.
		String size = FileSizeUtils.getAutoFileOrFilesSize(cacheDir.getAbsolutePath());
		LogUtil.error("size =", size);
		txtclean.setText(size);
		// The date label is filled only when a value is stored under "visonCode"; otherwise it
		// keeps its layout text.
		if(!SPManagerUtil.getTime(this).getString("visonCode", "").equals("")){
			txtdate.setText(datePart(SPManagerUtil.getTime(this).getString("visonCode", "").trim()));
		}
		//获取版本信息
		String versionCode = Utilities.getVersionCode(this)+"";
		Log.d("Tag", "code");
		// The check runs asynchronously, so versionBean stays null until the response arrives.
		checkUpdate(versionCode);
		Log.d("Tag", "code++");
	}
	@OnClick({ R.id.txtback, R.id.llexit, R.id.btnexit,
			R.id.rlversion,R.id.cleanfile,R.id.bindcompany})
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bindcompany://绑定公司
		    getBindCmp();
			//绑定公司的数据解析
			break;
		case R.id.rlversion:
			if (null!=versionBean) {
				createUnforceDialog(versionBean);
			}else {
				UIShowUtils.showToas(UseSettingAct.this, "您的应用处于最新版!");
			}
			break;
			//缓存文件删除
		case R.id.cleanfile:
			//删除缓存文件
			DeleteFile(cacheDir);
			//删除 原创库 原创慧分享库 影响力库 设置库
			if (originalDao.findAll().size()!=0) {
				// This table and the four below are dropped only when findAll returns rows, so
				// empty tables are skipped. The cache files are deleted first and report through
				// mHandler.
				originalDao.deleteTableByDBName("info.db", "original");
			}
			if (huiShareDao.findAll().size()!=0) {
				huiShareDao.deleteTableByDBName("info.db", "huishare");
			}
			if (influenceUpDao.findAll().size()!=0) {
				influenceUpDao.deleteTableByDBName("info.db", "influenceup");
			}
			if (influenceDownDao.findAll().size()!=0) {
				influenceDownDao.deleteTableByDBName("info.db", "influencedown");
			}
			if (settingDao.findAll().size()!=0) {
				settingDao.deleteTableByDBName("info.db", "setting");
			}
			break;
		case R.id.txtback:
			finish();
			break;
		case R.id.llexit:
			// Both exit controls run the same steps: clear the local tables, open LoginAct,
			// replace the saved user and Z user with empty beans, clear the stored head URL, then
			// close this screen.
			if(originalDao.findAll().size()!=0){
				originalDao.deleteTableByDBName("info.db", "original");
			}
			if(huiShareDao.findAll().size()!=0){
				huiShareDao.deleteTableByDBName("info.db", "huishare");
			}
			if(influenceUpDao.findAll().size()!=0){
				influenceUpDao.deleteTableByDBName("info.db", "influenceup");
			}
			if(influenceDownDao.findAll().size()!=0){
				influenceDownDao.deleteTableByDBName("info.db", "influencedown");
			}
			if(settingDao.findAll().size()!=0){
				settingDao.deleteTableByDBName("info.db", "setting");
			}
			Utilities.startNewActivity(UseSettingAct.this, LoginAct.class);
			SPManagerUtil.saveUser(UseSettingAct.this, new UserBean());
			SPManagerUtil.saveZuser(UseSettingAct.this, new ZUserBean());
			SPManagerUtil.cleanheadUrl(UseSettingAct.this);
			finish();
			break;
		case R.id.btnexit:
			if(originalDao.findAll().size()!=0){
				originalDao.deleteTableByDBName("info.db", "original");
			}
			if(huiShareDao.findAll().size()!=0){
				huiShareDao.deleteTableByDBName("info.db", "huishare");
			}
			if(influenceUpDao.findAll().size()!=0){
				influenceUpDao.deleteTableByDBName("info.db", "influenceup");
			}
			if(influenceDownDao.findAll().size()!=0){
				influenceDownDao.deleteTableByDBName("info.db", "influencedown");
			}
			if(settingDao.findAll().size()!=0){
				settingDao.deleteTableByDBName("info.db", "setting");
			}
			Utilities.startNewActivity(UseSettingAct.this, LoginAct.class);
			SPManagerUtil.saveUser(UseSettingAct.this, new UserBean());
			SPManagerUtil.saveZuser(UseSettingAct.this, new ZUserBean());
			SPManagerUtil.cleanheadUrl(UseSettingAct.this);
			finish();
			break;

		default:
			break;
		}
	}

	/**
	 * 获取用户绑定的公司
	 */
	private void getBindCmp() {

		// Requests the binding for the session id stored with the current user. A failure or a
		// header code other than "000" does nothing visible.
		AsyncHttpClientUtils.get(UrlConStringUtil.getUserBindCmp(SPManagerUtil.getUser(this).getSessionId()), new AsyncHttpResponseHandler() {
			@SuppressWarnings("unused")
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
				String jsondata = new String(bytes);
				Log.d("Tag", "返回值"+new String(bytes));
				try {
					JSONObject jsonalldata = new JSONObject(jsondata);
					JSONObject jsonheader = jsonalldata.getJSONObject("header");
					Log.d("Tag", "返回值sssss"+jsonheader.get("code").equals("000"));
					if (jsonheader.get("code").equals("000")) {
						// optJSONObject yields null when "rows" is missing or not an object. That
						// case opens the company list so a company can be chosen; otherwise the
						// parsed BindCmpBean is shown in BindCmpAct.
						if (jsonalldata.optJSONObject("rows") != null) {
							JSONObject json = jsonalldata
									.getJSONObject("rows");
							Gson gson = new GsonBuilder().excludeFieldsWithModifiers(
									Modifier.PROTECTED).create();//不解析protected字段
							BindCmpBean bean=gson.fromJson(json.toString(), new TypeToken<BindCmpBean>() {}.getType());
							Utilities.startNewActivity(UseSettingAct.this, BindCmpAct.class,UseSettingTag,bean);
						} else {
							// 绑定公司页面
							Utilities.startNewActivity(UseSettingAct.this, BindCompanyListAct.class);
						}

					} 

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {

			}
		});
	}


	/*
	 ************************************* checkUpdate S **************************************
	 */
	private void checkUpdate(String versionCode) {
		// The installed version code and device type are appended as query parameters, so
		// versionCode 11 adds "versionCode=11&deveiceType=1" to the checkAppUpdate prefix.
		String url = UrlConStringUtil.checkAppUpdate()+"versionCode=" + versionCode+"&deveiceType=1"; // 查看更新的数据
		LogUtil.error("checkUpdate=", url);
		Log.d("Tag", "返回数据"+url);
		AsyncHttpClientUtils.getInstance();
		AsyncHttpClientUtils.get(url, new AsyncHttpResponseHandler() {
			@Override
			public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {

			}

			@Override
			public void onSuccess(int i, Header[] headers, byte[] bytes) {
				// SimpleHUD.dismiss is called before parsing; onFailure makes no such call.
				SimpleHUD.dismiss();
				try {
					String jsondata = new String(bytes);
					Log.d("Tag", "返回数据"+jsondata);
					LogUtil.error(" checkUpdate onSuccess", jsondata);
					JSONObject json = new JSONObject(jsondata);
					JSONObject header = json.getJSONObject("header");
					//判断code码
					if (header.get("code").equals("000")) {
						//解析数据 获取版本信息跟版本号
						JSONArray jsonarray = json.getJSONArray("rows");
						Gson gson = new GsonBuilder().excludeFieldsWithModifiers(
								Modifier.PROTECTED).create();//不解析protected字段
						List<VersionBean> versionBeans = gson.fromJson(jsonarray.toString(), new TypeToken<ArrayList<VersionBean>>() {}.getType());
						// Only the first row is used. Its createTime is stored via setTime, and
						// its versionCode is compared with the installed one. With 12 on the
						// server and 11 installed, the red dot appears and versionBean is kept; 11
						// against 11 changes neither.
						if (versionBeans.size() != 0) {
							//获取版本更新时间
							SPManagerUtil.setTime(UseSettingAct.this, versionBeans.get(0).getCreateTime());
							int serverVersionCode = versionBeans.get(0).getVersionCode();
							int sysVersionCode = Utilities.getVersionCode(UseSettingAct.this);
							// While UpdateVersionService reports a download in progress, the
							// comparison is skipped and a toast is shown, so versionBean stays
							// null.
							if (!UpdateVersionService.isDownloadIng) { //下载服务没有在运行
								if (serverVersionCode > sysVersionCode) { // 版本大于当前版本 提示更新
									ivredcircle.setVisibility(View.VISIBLE);
									versionBean = versionBeans.get(0); //获取实体类的一个对象
								}
							} else {
								UIShowUtils.showToas(UseSettingAct.this, "正在下载中...");
							}
						}
					} else {
						LogUtil.error("checkUpdate error code", header.getString("message"));
					}
				} catch (JSONException e) {
					LogUtil.error("JSONException", e.toString());
				}
			}
		});
	}

	/*
	 ************************************* checkUpdate E **************************************
	 */
	void  createUnforceDialog(final VersionBean versionBean) {
		final WhiteDialog dialog = new WhiteDialog(this);
		String updateInfo=versionBean.getContent()+"\n更新时间"+versionBean.getCreateTime();
		dialog.setDialogType(true).builder()
				.setTitle("新版本发布")
				.setTitleColor(R.color.orange_fontcolor_ed7e00)
				.setTextGravity(Gravity.LEFT)
				.setMsg("检测到有新版本！更新内容：\n"+updateInfo)
				.setNegativeButton("关闭", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.setClose();
					}
				})
				.setPositiveButton("立即升级", new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						//下载更新文件
						if (!UpdateVersionService.isDownloadIng) {
							Intent intent = new Intent(UseSettingAct.this, UpdateVersionService.class);
							intent.putExtra("url", versionBean.getDownloadUrl());
							startService(intent);
						} else {
							UIShowUtils.showToas(UseSettingAct.this, "正在下载中...");
						}
						dialog.setClose();
					}
				}).show();
	}
	/**
	 * Deletes a file directly, or deletes a directory's children before the directory itself. A
	 * missing path posts message 0. Every directory visited, nested ones included, posts message 1
	 * after its contents are gone. A directory with no children or a null listing is deleted and
	 * returns without posting.
	 */
	public void DeleteFile(File file){
		if (!file.exists()) {
			mHandler.sendEmptyMessage(0);
		}
		else if (file.isFile()) {
			file.delete();
		}else {
			if  (file.isDirectory()){
				File[] childFile = file.listFiles();//获得文件夹下的子文件
				if  (childFile == null || childFile.length == 0 ) {
					file.delete();
					return ;
				}
				for  (File f : childFile){
					DeleteFile( f);
					LogUtil.error("DeleteFile", f.getAbsolutePath()+"delete");
				}
				file.delete();
			}
			mHandler.sendEmptyMessage(1);
		}
	}
	/**
	 * Built while the activity is constructed on the main thread, so toasts and the label update
	 * run there. Message 0 only shows a toast; message 1 also resets the size label to "0 B".
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage (Message msg) {
			switch (msg.what) {
			case 0:
				Toast.makeText(getApplicationContext(),"已成功清理缓存", Toast.LENGTH_SHORT).show();
				break;
			case 1:
				Toast.makeText(getApplicationContext(),"成功清理缓存", Toast.LENGTH_SHORT).show();
				txtclean.setText("0 B");
				break;
			default :
				break;
			}
		}
	};
}
