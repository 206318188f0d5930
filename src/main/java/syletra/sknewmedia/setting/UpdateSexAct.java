/*
 * Lets the user pick a gender for the profile passed under "userinfotag" and save it. initView
 * reads the starting choice from the "sex" extra and checks the matching button. Tapping either
 * button updates the shared sex field and unchecks the other button. The complete button returns
 * sex under "sexSet" with result code 5, maps it onto the bean's Xb code and sends the bean
 * through UserNetManager.updateUserInfo.
 */
package syletra.sknewmedia.setting;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import syletra.sknewmedia.R;
import syletra.sknewmedia.base.BaseNewActivity;
import syletra.sknewmedia.bean.ZUserBean;
import syletra.sknewmedia.net.UserNetManager;
import syletra.sknewmedia.util.UIShowUtils;
import syletra.sknewmedia.util.ValidateUtil;

public class UpdateSexAct extends BaseNewActivity{
	@ViewInject(R.id.txtback)
	private TextView txttitle;
	@ViewInject(R.id.cbbman)
	private RadioButton cbbman;
	@ViewInject(R.id.cbbwomman)
	private RadioButton cbbwoman;
	private ZUserBean bean;
	/**
	 * Current choice. It starts as the value the caller passed and becomes "男" or "女" once a
	 * checked button is tapped.
	 */
	String sex;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_update_sex);
		ViewUtils.inject(this);
		initView();
	}
   void initView(){
	   //设置性别默认值
	   txttitle.setText("性别");
		bean=(ZUserBean)getIntent().getExtras().getSerializable("userinfotag");
		sex = getIntent().getStringExtra("sex");
		Log.d("Tag", "初始值:"+sex);
		// Any starting value other than "男", including "女" or an unexpected string, selects the
		// female button.
		if (sex.equals("男")) {
			cbbman.setChecked(true);
			cbbwoman.setChecked(false);
		}else {
			cbbman.setChecked(false);
			cbbwoman.setChecked(true);
		}
   }
   @OnClick({R.id.cbbman,R.id.cbbwomman,R.id.txtback,R.id.ivcomplete})
	public void onclick(View v) {
		switch (v.getId()) {
		case R.id.cbbman:
			if (cbbman.isChecked()) {
				Log.d("Tag", "性别"+cbbman.getText().toString());
				sex="男";
				cbbwoman.setChecked(false);
			}
			break;
		case R.id.cbbwomman:
			if (cbbwoman.isChecked()) {
				Log.d("Tag", "性别"+cbbwoman.getText().toString());
				sex="女";
				cbbman.setChecked(false);
			}
			break;
		case R.id.txtback:
			finish();
			break;
		case R.id.ivcomplete:
			Intent i=new Intent();
			i.putExtra("sexSet", sex);
			// The result is set before validation, so the caller receives code 5 with sexSet even
			// when saving is refused and the screen stays open.
			setResult(5, i);
			if (bean!= null) {
				if (!ValidateUtil.isEmpty(sex)) {
					// "男" is stored as Xb "1" and any other non-empty value as "2".
					if (sex.equals("男")) {
						bean.setXb("1");
					}else {
						bean.setXb("2");
					}
					Log.d("Tag", "用户信息"+bean.getXb()+bean.getPhone()+bean.getPersonalId());
					UserNetManager.updateUserInfo(this, bean);
					finish();
				}else {
					UIShowUtils.showToas(UpdateSexAct.this, "修改失败");
				}
			}else {
				UIShowUtils.showToas(UpdateSexAct.this, "修改失败");
			}
			
			break;

		default:
			break;
		}
	}
}
