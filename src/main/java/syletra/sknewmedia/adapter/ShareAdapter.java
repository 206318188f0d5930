/*
 * Binds share-record rows from either HuiShare rows loaded from HuiShareDao or a passed-in
 * HuiShareBean list; the fromDb flag, set by the DAO constructor, picks one source for every
 * adapter call. Both branches fill the same views the same way: title, time, read count, the short
 * company name with the full name as fallback, a type label, a tag that shows for read rows, and
 * money and credit icons by promote type. The database branch loads images with the application's
 * display options, while the list branch uses the loader's defaults.
 */
package syletra.sknewmedia.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import syletra.sknewmedia.R;
import syletra.sknewmedia.SKApplication;
import syletra.sknewmedia.bean.HuiShareBean;
import syletra.sknewmedia.db.bean.HuiShare;
import syletra.sknewmedia.db.dao.HuiShareDao;

public class ShareAdapter extends BaseAdapter {

    private Context mContxt;
    /**
     * Filled only by the list constructor; the DAO constructor leaves it empty.
     */
    private List<HuiShareBean> data = new ArrayList<>();
    private HuiShareDao huiShareDao;
    private List< HuiShare> all;
    private boolean fromDb;

    /**
     * This constructor leaves fromDb false, so only data is shown.
     */
    public ShareAdapter(Context mContxt, List<HuiShareBean> data) {
        this.mContxt = mContxt;
        this.data = data;
    }

    /**
     * fromDb is decided once, here. Rows added to or removed from the DAO later are not reflected,
     * because all is also loaded only once.
     */
    public ShareAdapter(Context mContxt, HuiShareDao huiShareDao) {
        this.mContxt = mContxt;
        this.huiShareDao = huiShareDao;
       all = huiShareDao.findAll();
        // An empty table keeps fromDb false, so getCount falls back to data, which is empty for
        // this constructor, and no rows show.
        if (huiShareDao.findAll().size()!=0){
            fromDb = true;
        }
    }

    private HashMap<String, Boolean> map = new HashMap<>();

    @Override
    public int getCount() {
        // fromDb selects the source for the count, the items and the row binding alike.
        return fromDb?all.size():data.size();
    }

    @Override
    public Object getItem(int position) {
        return fromDb?all.get(position):data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContxt).inflate(R.layout.item_list_share, parent, false);
        }
        TextView txtName = (TextView) ViewHolderUtil.getAdapterView(convertView, R.id.txtname);
        TextView txttime = (TextView) ViewHolderUtil.getAdapterView(convertView, R.id.txttime);
        TextView txtread = (TextView) ViewHolderUtil.getAdapterView(convertView, R.id.txtreadcount);
        ImageView ivrole = (ImageView) ViewHolderUtil.getAdapterView(convertView, R.id.ivrole);
        TextView txtcompany = (TextView) ViewHolderUtil.getAdapterView(convertView, R.id.txtcompany);
        TextView txtarticaltype = (TextView) ViewHolderUtil.getAdapterView(convertView, R.id.txtarticaltype);
        TextView txttype = (TextView) ViewHolderUtil.getAdapterView(convertView, R.id.txttype);
        TextView txtTag = (TextView) ViewHolderUtil.getAdapterView(convertView, R.id.tag);

        ImageView ivjifen = (ImageView) ViewHolderUtil.getAdapterView(convertView, R.id.ivjifen);
        ImageView ivmoney = (ImageView) ViewHolderUtil.getAdapterView(convertView, R.id.ivmoney);

        // Both branches set the tag and icon visibility on every bind, so a recycled row never
        // keeps the state of the row it showed before.
        if (fromDb){
            //这是数据库里边的所有数据
            HuiShare bean = all.get(position);
            ImageLoader.getInstance().displayImage(bean.getPicUrl(), ivrole, SKApplication.instanceOption());
            txtName.setText(bean.getMediaTiltle());
            txttime.setText(bean.getCreateTime());
            txtread.setText(bean.getReadTotal() + "");
            Log.d("Tag","是否阅读"+bean.isReadFlag());
            // A blank short name falls back to the full company name; getSimcmpyName must not
            // return null.
            if (bean.getSimcmpyName().equals("")) {
                txtcompany.setText(bean.getCmpyName());
            } else {
                txtcompany.setText(bean.getSimcmpyName());
            }
            txtarticaltype.setText(bean.getMediaTypeName());
            // Unread rows hide the tag view, read rows show it.
            if (bean.isReadFlag()){
                txtTag.setVisibility(View.VISIBLE);
            }else {
                txtTag.setVisibility(View.INVISIBLE);
            }
            // getType must be a numeric string or parseInt throws; values outside 0 to 3 leave
            // txttype untouched, so a recycled row keeps its earlier label.
            switch (Integer.parseInt(bean.getType())) {
                case 0:
                    txttype.setText("文章");
                    break;
                case 1:
                    txttype.setText("活动");
                    break;
                case 2:
                    txttype.setText("免费试用");
                    break;
                case 3:
                    txttype.setText("捐赠");
                    break;
            }
            Log.d("Tag","数据库"+bean.getPromoteType());
            // Promote type 1 shows only the money icon, 2 only the credit icon, and 3 both. Any
            // other value hides both.
            switch (Integer.valueOf(bean.getPromoteType())) {
                case 1:
                    ivmoney.setVisibility(View.VISIBLE);
                    ivjifen.setVisibility(View.GONE);
                    break;
                case 2:
                    ivjifen.setVisibility(View.VISIBLE);
                    ivmoney.setVisibility(View.GONE);
                    break;
                case 3:
                    ivjifen.setVisibility(View.VISIBLE);
                    ivmoney.setVisibility(View.VISIBLE);
                    break;
                default:
                    ivjifen.setVisibility(View.GONE);
                    ivmoney.setVisibility(View.GONE);
                    break;
            }
        }else {
            //这是传入的列表数据
            HuiShareBean bean = data.get(position);
            // Uses the loader's default display options instead of SKApplication.instanceOption().
            ImageLoader.getInstance().displayImage(bean.getPicUrl(), ivrole);
            txtName.setText(bean.getMediaTiltle());
            txttime.setText(bean.getCreateTime());
            txtread.setText(bean.getReadTotal() + "");
            if (bean.getSimcmpyName().equals("")) {
                txtcompany.setText(bean.getCmpyName());
            } else {
                txtcompany.setText(bean.getSimcmpyName());
            }
            txtarticaltype.setText(bean.getMediaTypeName());
            Log.d("Tag","是否阅读"+bean.isReadFlag());
            if (bean.isReadFlag()){
                txtTag.setVisibility(View.VISIBLE);
            }else {
                txtTag.setVisibility(View.INVISIBLE);
            }
            switch (Integer.parseInt(bean.getType())) {
                case 0:
                    txttype.setText("文章");
                    break;
                case 1:
                    txttype.setText("活动");
                    break;
                case 2:
                    txttype.setText("免费试用");
                    break;
                case 3:
                    txttype.setText("捐赠");
                    break;
            }
            Log.d("Tag","推广类型"+bean.getPromoteType());
            // Here getPromoteType is already a number and is switched on directly, with the same
            // icon rules as the database branch.
            switch (bean.getPromoteType()) {
                case 1:
                    ivmoney.setVisibility(View.VISIBLE);
                    ivjifen.setVisibility(View.GONE);
                    break;
                case 2:
                    ivjifen.setVisibility(View.VISIBLE);
                    ivmoney.setVisibility(View.GONE);
                    break;
                case 3:
                    ivjifen.setVisibility(View.VISIBLE);
                    ivmoney.setVisibility(View.VISIBLE);
                    break;
                default:
                    ivjifen.setVisibility(View.GONE);
                    ivmoney.setVisibility(View.GONE);
                    break;
            }
        }


        return convertView;
    }

}
