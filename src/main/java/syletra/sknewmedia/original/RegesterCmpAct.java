/*
 * Registers a company from a company name, a contact name, the phone number saved with the
 * logged-in user and an SMS verification code. The code button validates the phone, starts a
 * 60-second countdown on a shared Timer and requests the code. The register action validates the
 * fields and sends all values as query parameters of a GET request behind a loading HUD. On header
 * code "000" it posts a RegisterCmpEvent and closes. Leaving through the back text or the back key
 * returns result code 6.
 */
package syletra.sknewmedia.original;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.loopj.android.http.AsyncHttpResponseHandler;

import de.greenrobot.event.EventBus;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

import syletra.sknewmedia.R;
import syletra.sknewmedia.base.BaseNewActivity;
import syletra.sknewmedia.event.RegisterCmpEvent;
import syletra.sknewmedia.net.AsyncHttpClientUtils;
import syletra.sknewmedia.util.LogUtil;
import syletra.sknewmedia.util.SPManagerUtil;
import syletra.sknewmedia.util.UIShowUtils;
import syletra.sknewmedia.util.UrlConStringUtil;
import syletra.sknewmedia.util.ValidateUtil;
import syletra.sknewmedia.view.SimpleHUD;

public class RegesterCmpAct extends BaseNewActivity{
	@ViewInject(R.id.txt_publish)
	private TextView txtregester;
	@ViewInject(R.id.etcompanyname)
	private EditText etcompanyname;
	@ViewInject(R.id.etname)
	private EditText etname;
	@ViewInject(R.id.ettel)
	private TextView ettel;
	@ViewInject(R.id.btncode)
	private Button btncode;
	@ViewInject(R.id.etcode)
	private EditText etcode;
	@ViewInject(R.id.txtback)
	private TextView txttitle;
	@ViewInject(R.id.lineuname)
	private View lineuname;
	@ViewInject(R.id.linecode)
	private View linecode;
	/**
	 * Seconds left in the code countdown. The task built in setCodeTime lowers it once per tick on
	 * the UI thread, and it is reset to 60 before each schedule.
	 */
	private int time = 60;
	/**
	 * One Timer serves every countdown on this screen. It is cancelled in onDestroy so no tick
	 * runs after the activity is destroyed.
	 */
	private Timer timer = new Timer();
	TimerTask task;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_company_register);
		ViewUtils.inject(this);
		initView();
	}
	
	
	void initView(){
		txttitle.setText("企业注册");
		txtregester.setText("注册");
		// The phone field is filled from the saved user profile, so both validators check that
		// stored value.
		ettel.setText(SPManagerUtil.getUser(this).getPhone().toString());
		
		// Turns the underline below the field orange while it has focus and grey otherwise. The
		// code field below does the same with its own underline.
		etname.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					lineuname.setBackgroundColor(getResources().getColor(R.color.orange_fontcolor_ed7e00));
				}else {
					lineuname.setBackgroundColor(getResources().getColor(R.color.gray_ccc));
				}
			}
		});
		
		etcode.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					linecode.setBackgroundColor(getResources().getColor(R.color.orange_fontcolor_ed7e00));
				}else {
					linecode.setBackgroundColor(getResources().getColor(R.color.gray_ccc));
				}
			}
		});
		
		

	}
	
	/**
	 * Checks the fields in order and shows a toast for the first failure only. The verification
	 * code is not checked here, so an empty code is still sent.
	 */
	private boolean validateRegister(){
		boolean valid = false ;
		String companyname = etcompanyname.getText().toString().trim();
		String name  = etname.getText().toString().trim();
		String tel = ettel.getText().toString().trim();
		if(ValidateUtil.isEmpty(companyname)){
			UIShowUtils.showToas(this, "企业名称不能为空！");
		}else if(ValidateUtil.isEmpty(name)){
			UIShowUtils.showToas(this, "姓名不能为空！");
		}else if(ValidateUtil.isEmpty(tel)||!ValidateUtil.isMoblie(tel)){
			UIShowUtils.showToas(this, "手机号码不能为空/格式有误!");
		}else {
			valid = true ;
		}
		return valid ;
	}
	
	
	@OnClick({R.id.txtback,R.id.txt_publish,R.id.btncode})
	public void onclick(View view){
		switch (view.getId()) {
		case R.id.btncode:
			// The countdown starts before the SMS request is sent, so the button stays disabled
			// for the full countdown even if the request fails.
			if(validatePhone()){
				setCodeTime();
				getVerifyCode(ettel.getText().toString());
			}
			break;
		case R.id.txtback:
			Intent back = new Intent();
			// Returns result code 6 with an empty Intent, the same as onBackPressed.
			setResult(6,back);
			finish();
			break;
		case R.id.txt_publish:
			if(validateRegister()){
				registerCmp();
			}
			break ;
		default:
			break;
		}
	}
	
	@Override
	protected void onStop() {
		super.onStop();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops any running countdown so its task no longer updates views of the destroyed
		// activity.
		timer.cancel();
	}
	
	
	@Override
	public void onBackPressed() {
		Intent back = new Intent();
		setResult(6,back);
		finish();
		super.onBackPressed();
	}
	
	private boolean validatePhone(){
		boolean valid = false ;
		String phoneNum = ettel.getText().toString();
		if(TextUtils.isEmpty(phoneNum)){
			UIShowUtils.showToas(this, "电话号码不能为空！");
		}else if(!ValidateUtil.isMoblie(phoneNum)){
			UIShowUtils.showToas(this, "电话号码格式不正确！");
		}else {
			valid = true ;
		}
		return valid ;
	}
	

	/**   注册企业  */
	private void registerCmp(){
		// The HUD stays up until onSuccess or onFailure dismisses it.
		SimpleHUD.showLoadingMessage(this, "加载中", true);
		// Every value is URL-encoded as UTF-8, so a space in a name becomes "+" and non-ASCII
		// characters become %-escapes.
		String url = UrlConStringUtil.registerCmp()+
				"compname="+encodeParam(etcompanyname.getText().toString())+
				"&username="+encodeParam(etname.getText().toString())+
				"&phone="+encodeParam(ettel.getText().toString())+
				"&sessionid="+encodeParam(String.valueOf(SPManagerUtil.getUser(this).getSessionId()))+
				"&verifycode="+encodeParam(etcode.getText().toString());
		// the session id is masked in the logged address
		String logUrl = UrlConStringUtil.registerCmp()+
				"compname="+encodeParam(etcompanyname.getText().toString())+
				"&username="+encodeParam(etname.getText().toString())+
				"&phone="+encodeParam(ettel.getText().toString())+
				"&sessionid=***"+
				"&verifycode="+encodeParam(etcode.getText().toString());
		Log.d("Tag", "地址:"+logUrl);
		LogUtil.error("registerCmp =", logUrl);
		AsyncHttpClientUtils.getInstance();
		AsyncHttpClientUtils.get(url,new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				SimpleHUD.dismiss();
				try {
					String jsondata = new String(responseBody);
					Log.d("Tag", "收到的信息:"+jsondata);
					LogUtil.error("onSuccess", jsondata);
					JSONObject object = new JSONObject(jsondata);
					JSONObject headerObject  = object.getJSONObject("header");
					// Only header code "000" counts as success; any other code shows the server's
					// message as a toast.
					if (headerObject.get("code").equals("000")){
						UIShowUtils.showToas(RegesterCmpAct.this, "注册成功!");
						EventBus.getDefault().post(new RegisterCmpEvent());
						finish();
					}else {
						UIShowUtils.showToas(RegesterCmpAct.this, headerObject.getString("message"));
						LogUtil.error("error code", headerObject.getString("message"));
					}

				} catch (JSONException e) {
					// On a parse error no toast is shown; the exception is only logged.
					SimpleHUD.dismiss();
					LogUtil.error("JSONException", e.toString());
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
					Throwable error) {
				SimpleHUD.dismiss();
			}
		});
		
	}
	
	/**
	 * UTF-8 is a charset every Java platform must support, so the checked exception is rethrown
	 * unchecked instead of being returned to callers.
	 */
	private static String encodeParam(String value){
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
	
	private void getVerifyCode(String phone){
		// The phone number is the only parameter, and the reply's "status" field chooses the
		// toast.
		AsyncHttpClientUtils.get("http://fm.app.example/newmedia/mobile/smsClient/sendSmsCode.action?phoneNo="+encodeParam(phone),new AsyncHttpResponseHandler() {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				System.out.println("getVerifyCode=="+new String(responseBody));
				try {
					JSONObject jsonObject = new JSONObject(new String(responseBody));
					if(jsonObject.getString("status").equals("SUCCESS")){
						UIShowUtils.showToas(RegesterCmpAct.this, "验证码已发送！");
					}else if(jsonObject.getString("status").equals("FAIL")){
						// On FAIL, the "msg" field is shown as the seconds left before another
						// code can be sent.
						UIShowUtils.showToas(RegesterCmpAct.this, "验证码下次发送还需"+jsonObject.getString("msg")+"s");
					}else{
						UIShowUtils.showToas(RegesterCmpAct.this, "exception!");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				System.out.println("getVerifyCode error=="+(responseBody == null ? "" : new String(responseBody)));
			}
		});
	}
	
	/**
	 * Ticks once a second, starting at once. The label shows 60, 59 and so on down to 0. On the
	 * next tick time is -1, so the button is re-enabled, its label restored and the task
	 * cancelled, and time ends at -2.
	 */
	private void setCodeTime(){
		btncode.setEnabled(false);
		 task = new TimerTask() {
			@Override
			public void run() {
				// A TimerTask runs on the Timer's own thread, so each view change is posted to the
				// UI thread.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (time < 0) {
							btncode.setEnabled(true);
							btncode.setText("获取验证码");
							task.cancel();
						} else {
							btncode.setText("重新获取( "+ time + " )");
						}
						time--;
					}
				});
			}
		};
		// Reset after the task is built but before scheduling, so the first tick always shows 60.
		time = 60 ;
		timer.schedule(task, 0, 1000);
		
	}
	
}
