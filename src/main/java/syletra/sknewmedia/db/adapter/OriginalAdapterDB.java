/*
 * Binds a list of ArticalBean rows to item_list_original views. Each row shows the picture,
 * address, zero-padded day, time of day, read count, title and company, with a date header above
 * the first row of each date group. Rows come from data, which getCount, getItem and getView all
 * read and which setData replaces. getView reuses recycled views through the ViewHolder kept as
 * the view's tag, and decides each header from map plus the previous row. Taps on a row's share
 * and link views are passed, with the row position, to the two listeners registered through the
 * setters.
 */
package syletra.sknewmedia.db.adapter;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import syletra.sknewmedia.R;
import syletra.sknewmedia.SKApplication;
import syletra.sknewmedia.bean.ArticalBean;
import syletra.sknewmedia.bean.ShareInfoBean;
import syletra.sknewmedia.db.bean.Original;
import syletra.sknewmedia.util.DateUtil;
import syletra.sknewmedia.util.ValidateUtil;

public class OriginalAdapterDB extends BaseAdapter{

    public Context mContxt;
    private ShareInfoBean shareInfoBean;

    List<Original> all = new ArrayList<>();


    /**
     * Maps a date tag to its header flag. Entries are filled while rows are bound, so whichever
     * row with a tag is bound first shows the header, as does the first row of each run of that
     * tag on every bind. Only deleteBean or setMap resets the map.
     */
    private HashMap<String, Boolean> map = new HashMap<String, Boolean>();
    /**
     * This list holds the rows shown. setData swaps the reference without calling
     * notifyDataSetChanged, so the caller must trigger the refresh.
     */
    private List<ArticalBean> data = new ArrayList<>();

    public HashMap<String, Boolean> getMap() {
        return map;
    }

    public void setMap(HashMap<String, Boolean> map) {
        this.map = map;
    }

    public List<ArticalBean> getData() {
        return data;
    }

    public void setData(List<ArticalBean> data) {
        this.data = data;
    }

    public OriginalAdapterDB(Context mContxt, List<Original> all) {
        this.mContxt = mContxt;
        this.all = all;
    }

    /**
     * position must be a valid index into data. Clearing the map lets the next layout pass decide the
     * headers from scratch.
     */
    public void deleteBean(int position) {
        data.remove(position);
        map.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(mContxt, R.layout.item_list_original, null);
            // The ViewHolder constructor stores itself as the view's tag, which is read back on
            // the next line.
            new ViewHolder(convertView);
        }
        holder = (ViewHolder) convertView.getTag();

        //同一日期只在第一次出现时显示日期标题
        ArticalBean nowBean = data.get(position);
        if (!getMap().containsKey(nowBean.getDateTag())) {
            holder.fl_city.setVisibility(View.VISIBLE);
            getMap().put(nowBean.getDateTag(), true);
            holder.txt_item_title.setText(nowBean.getDateTag());
        } else {
            // The header is hidden only when the row isn't first and the previous row has the same
            // tag. For tags A, A, B, the first bind shows header, none, header, and position 0
            // keeps its header when bound again.
            if (getMap().get(nowBean.getDateTag()) && position != 0 && data.get(position - 1).getDateTag().equals(nowBean.getDateTag())) {
                holder.fl_city.setVisibility(View.GONE);
            } else {
                holder.fl_city.setVisibility(View.VISIBLE);
                holder.txt_item_title.setText(nowBean.getDateTag());
            }
        }

        ImageLoader.getInstance().displayImage(nowBean.getPicUrl(), holder.ico, SKApplication.instanceOption());

        if (ValidateUtil.isEmpty(nowBean.getAddress())) {
            //地址为空就隐藏地址
            holder.txtaddress.setVisibility(View.INVISIBLE);
        } else {
            holder.txtaddress.setVisibility(View.VISIBLE);
            holder.txtaddress.setText(nowBean.getAddress());
        }
        Calendar publishCal = DateUtil.strToCalendar(nowBean.getCreateTime());
        // Single-digit days are padded, so day 5 shows as 05 and day 17 as 17.
        String day = publishCal.get(Calendar.DAY_OF_MONTH) + "";

        if (day.length() >= 2) {
            holder.txtday.setText(publishCal.get(Calendar.DAY_OF_MONTH) + "");
        } else {
            holder.txtday.setText("0" + publishCal.get(Calendar.DAY_OF_MONTH));
        }

        // Shows the last five characters of createTime; for example, a value ending in 14:30 shows
        // 14:30. A string shorter than five characters makes substring throw.
        holder.txttime.setText(nowBean.getCreateTime().substring(nowBean.getCreateTime().length() - 5, nowBean.getCreateTime().length()));
        holder.txteye.setText((nowBean.getReadTotal()) + "");
        holder.txttitle.setText(nowBean.getMediaTiltle());
        holder.txtcompany.setText(nowBean.getCmpyName());
        holder.txtshare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("Tag", "分享");
                // position is the final parameter captured for this binding. The listener is
                // called without a null check, so it must be set before any tap.
                mOnShareListener.onShare(v, position);
            }
        });
        holder.txtlink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnShareListeners.onShares(v, position);
            }
        });
        return convertView;
    }

    private onShareListener mOnShareListener;

    public void setmOnShareListener(onShareListener mOnShareListener) {
        this.mOnShareListener = mOnShareListener;
    }

    /**
     * Receives taps on a row's txtshare view, with that view and the row position.
     */
    public interface onShareListener {
        void onShare(View view, int position);
    }

    private onShareListeners mOnShareListeners;

    /**
     * Receives taps on a row's txtlink view; it is registered through setmOnShareListeners.
     */
    public interface onShareListeners {
        void onShares(View view, int position);
    }

    public void setmOnShareListeners(onShareListeners mOnShareListeners) {
        this.mOnShareListeners = mOnShareListeners;
    }
}
