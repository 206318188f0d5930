/*
 * Edits the profile signature of the user bean passed under "userinfotag", reusing the
 * name-editing layout. initView pre-fills the field with the current sign and puts the cursor at
 * its end. A focus listener colours the underline. On complete, the typed text is returned under
 * "name" with result code 6, copied into the bean and sent with UserNetManager.updateUserInfo. The
 * screen closes whether or not a bean was present.
 */
package syletra.sknewmedia.setting;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import syletra.sknewmedia.R;
import syletra.sknewmedia.base.BaseNewActivity;
import syletra.sknewmedia.bean.ZUserBean;
import syletra.sknewmedia.net.UserNetManager;
import syletra.sknewmedia.util.ValidateUtil;

public class UpdateSignAct extends BaseNewActivity{
	@ViewInject(R.id.txtback)
	private TextView txttitle;
	@ViewInject(R.id.etname)
	private EditText etname;
	@ViewInject(R.id.telline)
	private View telline;
	private ZUserBean bean;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_update_name);
		ViewUtils.inject(this);
		initView();
	}
	void initView(){
		txttitle.setText("签名");
		//设置签名
		bean = (ZUserBean) getIntent().getExtras().getSerializable("userinfotag");
		if (bean!= null) {
			if (bean.getSign()!= null && !bean.getSign().equals("")) {
				etname.setText(bean.getSign());
				etname.setSelection(bean.getSign().length());	
			} 
		}
		etname.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// The underline turns orange only when the field gains focus while it already
				// holds text. Losing focus always resets it to gray, and gaining focus on an empty
				// field leaves the colour unchanged.
				if (hasFocus) {
					if (etname.length()>=1) {
						telline.setBackgroundColor(getResources().getColor(R.color.orange_fontcolor_ed7e00));
					}
				}else {
					telline.setBackgroundColor(getResources().getColor(R.color.gray_ccc));
				}
			}
		});
	}
	@OnClick({R.id.txtback,R.id.ivcomplete})
	public void onclick(View view){
		switch (view.getId()) {
		case R.id.txtback:
			finish();
			break;
		case R.id.ivcomplete:
			if (bean!= null) {
				Intent i=new Intent();
				Log.d("Tag", "传值"+etname.getText());
				i.putExtra("name", etname.getText().toString());
				setResult(6, i);
				// Empty input is stored as an empty string, so clearing the field removes the
				// signature instead of keeping the old one.
				if (!ValidateUtil.isEmpty(etname.getText().toString())) {
					bean.setSign(etname.getText().toString());
				}else {
					bean.setSign("");
				}
				
				Log.d("Tag", "用户信息"+bean.getUserName()+bean.getPhone()+bean.getPersonalId());
				UserNetManager.updateUserInfo(this, bean);
			}else {
				Toast.makeText(UpdateSignAct.this, "修改失败！", Toast.LENGTH_SHORT).show();
			}
			finish();
			break;

		default:
			break;
		}
	}
}
