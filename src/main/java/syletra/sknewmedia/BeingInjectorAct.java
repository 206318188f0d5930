/*
 * Shows a fixed title and a fixed explanation for a phone number that is not yet a propagator, and
 * closes when the back view is tapped.
 */
package syletra.sknewmedia;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import syletra.sknewmedia.base.BaseActivity;

/**
 * 成为传播者: tells a user whose phone is not yet a propagator how to become one.
 */
public class BeingInjectorAct extends BaseActivity {
    @ViewInject(R.id.txtback)
    private TextView txttitle;
    @ViewInject(R.id.txtinfo)
    private TextView txtinfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_being_injector);
        // Injection has to follow setContentView, because the annotated views are looked up in the
        // layout just set; before this line both fields are null.
        ViewUtils.inject(this);
        // The title text goes on the same view, R.id.txtback, that onClick treats as the back
        // button.
        txttitle.setText("成为传播者");
        txtinfo.setText("您的手机号还不是传播者。\n\n请联系您所在的企业，由企业管理员把您的手机号添加为传播者，添加后即可用该手机号登录。");
    }

    @OnClick({R.id.txtback})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txtback:
                finish();
                break;
        }
    }
}
