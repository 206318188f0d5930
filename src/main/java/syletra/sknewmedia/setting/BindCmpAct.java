/*
 * Shows one company the user is bound to and offers unbinding or sharing an invite; the company is
 * read from the launching Intent's extras under "UseSettingAct". The top-right button posts an
 * unbind request with the session id and the bean's bindId, and closes the screen when the header
 * code is "000". The share icon opens a bottom sheet whose options call toSharePlatform with "1"
 * or "0" to send an invite link through the Wechat friend or Moments platform. ShareSDK is started
 * in onCreate and stopped in onDestroy, covering every share made from here.
 */
package syletra.sknewmedia.setting;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.HashMap;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

import syletra.sknewmedia.R;
import syletra.sknewmedia.base.BaseNewActivity;
import syletra.sknewmedia.bean.BindCmpBean;
import syletra.sknewmedia.net.AsyncHttpClientUtils;
import syletra.sknewmedia.util.LogUtil;
import syletra.sknewmedia.util.SPManagerUtil;
import syletra.sknewmedia.util.UIShowUtils;
import syletra.sknewmedia.util.UrlConStringUtil;

/**
 * 绑定企业
 * 
 */
public class BindCmpAct extends BaseNewActivity {
	/**
	 * Bound to the txtback view, which initView relabels and onClick treats as the back control.
	 */
	@ViewInject(R.id.txtback)
	private TextView txttitle;

	/**
	 * Bound to txt_publish; clicking it sends the unbind request.
	 */
	@ViewInject(R.id.txt_publish)
	private TextView txtcancle;
	@ViewInject(R.id.txtintro)
	private TextView txtintro;
	@ViewInject(R.id.txtname)
	private TextView txtname;
	@ViewInject(R.id.yao)
	private ImageView yao;
	/**
	 * Set in initView from the Intent extras; the unbind and share paths both read its ids.
	 */
	private BindCmpBean bindCmpBean;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bind_single_cmp);
		// Runs after setContentView so the annotated fields find their views, and before initView,
		// which writes to them.
		ViewUtils.inject(this);
		ShareSDK.initSDK(this);
		initView();

	}

	void initView() {
		txttitle.setText("取消绑定");
		txtcancle.setText("取消");
		// getExtras() is null when the Intent has no extras, so this screen must be started with a
		// bundle holding the bean under this key.
		bindCmpBean = (BindCmpBean) getIntent().getExtras().getSerializable(
				"UseSettingAct");
		if (bindCmpBean != null) {
			txtintro.setText(bindCmpBean.getRemark());
			txtname.setText(bindCmpBean.getCmpyName());
		}
	}

	/**
	 * ViewUtils registers this one handler for all three views; the switch routes by view id.
	 */
	@OnClick({ R.id.yao, R.id.txtback, R.id.txt_publish })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.yao:
			shareDialog(this);
			break;
		case R.id.txtback:
			finish();
			break;
		case R.id.txt_publish:
			submitUnBind(bindCmpBean);
			break;
		default:
			break;
		}
	}

	/**
	 * The URL carries the stored user's session id and the bindId of the bindCmpBean field, with
	 * empty parameters. A "000" header code toasts the server message and closes the activity;
	 * other codes and unparsable bodies are only logged, and a transport failure toasts a fixed
	 * failure text.
	 */
	private void submitUnBind(BindCmpBean bean) {
		LogUtil.error(
				"submitUnBind",
				UrlConStringUtil.unbindCmp(SPManagerUtil
						.getUser(BindCmpAct.this).getSessionId(), ""
						+ bindCmpBean.getBindId()));
		AsyncHttpClientUtils.post(this, UrlConStringUtil.unbindCmp(
				SPManagerUtil.getUser(BindCmpAct.this).getSessionId(),
				"" + bindCmpBean.getBindId()), new RequestParams(),
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						try {
							JSONObject jobase = new JSONObject(new String(
									responseBody));
							JSONObject jo = jobase.getJSONObject("header");
							// jo.get returns an Object, so this matches only when code is the
							// string "000", not a number.
							if (jo.get("code").equals("000")) {

								UIShowUtils.showToas(BindCmpAct.this, jo
										.getString("message"));
								BindCmpAct.this.finish();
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
						UIShowUtils.showToas(BindCmpAct.this, "解绑失败");
					}
				});
	}

	/**
	 * Inflates shared_pop into a dialog at least as wide as the default display and anchored to
	 * the bottom left. It has a cancel button and two share options, each of which starts a share
	 * and then dismisses the dialog. Touches outside the dialog do not cancel it.
	 */
	public void shareDialog(Context context) {

		// 获取屏幕的属性

		WindowManager m = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		Display d = m.getDefaultDisplay();
		final Dialog dialog = new Dialog(context, R.style.ActionSheetDialogStyle);
		// 填充对话框的布局
		View inflate = LayoutInflater.from(context).inflate(
				R.layout.shared_pop, null);
		// 初始化控件
		inflate.setMinimumWidth(d.getWidth());
		Button btnCancel = (Button) inflate.findViewById(R.id.btn_submit);
		btnCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
			}
		});

		TextView tvWetcat = (TextView) inflate.findViewById(R.id.weixin);
		tvWetcat.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// "1" selects the Wechat friend platform in toSharePlatform.
				toSharePlatform("1");
				dialog.dismiss();
			}
		});
		TextView wetmement = (TextView) inflate.findViewById(R.id.wetmement);
		wetmement.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				toSharePlatform("0");
				dialog.dismiss();
			}
		});

		// 将布局设置给Dialog
		dialog.setContentView(inflate);
		// 获取当前Activity所在的窗体
		Window dialogWindow = dialog.getWindow();
		// 设置Dialog从窗体左下角弹出
		dialogWindow.setGravity(Gravity.BOTTOM | Gravity.LEFT);
		// 获得窗体的属性
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.x = 0;// 设置x坐标
		lp.y = 0;// 设置y坐标
		dialogWindow.setAttributes(lp);
		dialog.setCanceledOnTouchOutside(false);
		// 显示对话框
		dialog.show();

	}

	/*
	 * 选择不同平台和分享类型
	 */
	private void toSharePlatform(String str) {
		// Parses the type string, then fills a webpage share titled with the user's name and using
		// the stored head URL as its image. Its title link and page URL are the same invite
		// address, built from the user's phone and the bound company id. For example, "0" picks
		// WechatMoments and "1" picks Wechat.
		final Platform.ShareParams shareParams = new Platform.ShareParams();
		// 0微信朋友圈 1微信好友
		int shareType = Integer.parseInt(str);

		shareParams
				.setTitle(SPManagerUtil.getUser(this).getUserName() + "给您的一封信");
		shareParams.setTitleUrl(UrlConStringUtil.getinvite(SPManagerUtil
				.getUser(this).getPhone(), bindCmpBean.getCmpyId())); // 标题的超链接
		Log.d("Tag", "分享成++功"
				+ UrlConStringUtil.getinvite(SPManagerUtil.getUser(this)
						.getPhone(), bindCmpBean.getCmpyId()));
		shareParams.setText("");
		shareParams.setImageUrl(SPManagerUtil.getheadUrl(this));
		shareParams.setUrl(UrlConStringUtil.getinvite(SPManagerUtil.getUser(
				BindCmpAct.this).getPhone(), bindCmpBean.getCmpyId()));
		shareParams.setShareType(Platform.SHARE_WEBPAGE);
		Platform platform = null;
		switch (shareType) {
		case 0:
			platform = ShareSDK.getPlatform(WechatMoments.NAME);
			break;
		case 1:
			platform = ShareSDK.getPlatform(Wechat.NAME);
			break;
		default:
			break;
		}
		// Set before share() so the callbacks of this share reach it.
		platform.setPlatformActionListener(new PlatformActionListener() {

			@Override
			public void onComplete(Platform paramPlatform, int paramInt,
					HashMap<String, Object> paramHashMap) {

				LogUtil.error("onComplete", "分享成功！！");
				Log.d("Tag", "分享成功");

			}

			@Override
			public void onError(Platform paramPlatform, int paramInt,
					Throwable paramThrowable) {
				Log.d("Tag", "分享出错");
				LogUtil.error("onError", "onError分享出错" + paramInt);
				// Only error code 9 is shown to the user; other codes are only logged.
				if (paramInt == 9) {
					UIShowUtils.showToas(BindCmpAct.this, "您尚未安装微信客服端！");
				}
			}

			@Override
			public void onCancel(Platform paramPlatform, int paramInt) {
				LogUtil.error("onCancel", "onCancel分享出错");
				Log.d("Tag", "取消分享");

				// A cancelled share reopens the share sheet so the user can choose again.
				shareDialog(BindCmpAct.this);
			}
		});
		platform.share(shareParams);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ShareSDK.stopSDK(this);// 记得关掉
	}

}
