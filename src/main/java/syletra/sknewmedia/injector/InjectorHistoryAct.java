/*
 * Shows the spread details of one InfluenceBean passed in through the intent, along with a two-tab
 * toggle and a history list. onCreate inflates the layout, binds the @ViewInject fields with
 * xUtils and then calls initView, which fills the header text views, selects the left tab and
 * attaches an InjectorHistoryAdapter. If the intent carries no bean, only the title is set and the
 * list gets no adapter. Tab clicks only restyle the two tab views and never touch the adapter.
 */
package syletra.sknewmedia.injector;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import syletra.sknewmedia.R;
import syletra.sknewmedia.adapter.InjectorHistoryAdapter;
import syletra.sknewmedia.base.BaseNewActivity;
import syletra.sknewmedia.bean.InfluenceBean;

public class InjectorHistoryAct extends BaseNewActivity {

    @ViewInject(R.id.rlleft)
    private RelativeLayout rlleft;
    @ViewInject(R.id.txtleft)
    private TextView txtleft;
    @ViewInject(R.id.rlright)
    private RelativeLayout rlright;
    @ViewInject(R.id.txtright)
    private TextView txtright;
    @ViewInject(R.id.txtback)
    private TextView txttitle;
    @ViewInject(R.id.txtname)
    private TextView txtname;
    @ViewInject(R.id.txtsharecount)
    private TextView txtsharecount;
    @ViewInject(R.id.txtreadcount)
    private TextView txtreadcount;
    @ViewInject(R.id.txtfrom)
    private TextView txtfrom;
    @ViewInject(R.id.txttime)
    private TextView txttime;
    @ViewInject(R.id.listView)
    private ListView listView;

    private InjectorHistoryAdapter injectorHistoryAdapter;

    private InfluenceBean bean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_injector_history);
        // Annotated fields stay null until this call, and it must come after setContentView so the
        // ids exist in the inflated layout.
        ViewUtils.inject(this);
        initView();
    }

    void initView() {
        txttitle.setText("传播详情");
        // The bean travels under the key "InfluenceAct" and is null when that extra is absent,
        // which skips every step below.
        bean = (InfluenceBean) getIntent().getSerializableExtra("InfluenceAct");
        if (bean != null) {
            initViewData();
            // The screen opens with the left tab highlighted.
            processClick(0);
            injectorHistoryAdapter = new InjectorHistoryAdapter(this);
            listView.setAdapter(injectorHistoryAdapter);
        }
    }

    void initViewData(){
        txtname.setText(bean.getMedia_tiltle());
        txtfrom.setText(bean.getSimcmpyName());
        txttime.setText(bean.getCreateTime());
        // Concatenating with an empty string hands setText a String, so a numeric total shows as
        // text rather than being taken as a resource id.
        txtreadcount.setText("" + bean.getReadTotal());
        txtsharecount.setText("" + bean.getForwardTotal());
    }

    @OnClick({R.id.txtback, R.id.rlleft, R.id.rlright})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.txtback:
                finish();
                break;
            case R.id.rlleft:
                processClick(0);
                break;
            case R.id.rlright:
                processClick(1);
                break;
        }
    }

    /**
     * Type 0 gives the left tab an orange background with white text and the right tab a white
     * background with orange text; any other value swaps the two styles.
     */
    private void processClick(int type) {
        if (type == 0) {
            rlleft.setBackgroundResource(R.drawable.corners_left_orangebg_whitetxt);
            txtleft.setTextColor(getResources().getColor(R.color.white_ffffff));
            rlright.setBackgroundResource(R.drawable.corners_right_whitebg_orangetxt);
            txtright.setTextColor(getResources().getColor(R.color.orange_fontcolor_ed7e00));
        } else {
            rlleft.setBackgroundResource(R.drawable.corners_left_whitebg_orangetxt);
            txtleft.setTextColor(getResources().getColor(R.color.orange_fontcolor_ed7e00));
            rlright.setBackgroundResource(R.drawable.corners_right_orangebg_whitetxt);
            txtright.setTextColor(getResources().getColor(R.color.white_ffffff));
        }
    }
}
