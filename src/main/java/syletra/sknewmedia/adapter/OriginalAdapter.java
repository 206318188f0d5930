/*
 * Feeds a list of article rows from one of two sources: rows loaded from OriginalDao when the
 * adapter is built, or the ArticalBean list passed in. Whenever the database list has rows it is
 * used, and getCount, getItem and getView all test it the same way. Each row shows a date-group
 * header whose visibility comes from the isShow flag set in the constructors. The share and link
 * views pass clicks, with the row position, to the two listener interfaces, which must be set
 * before any click.
 */
package syletra.sknewmedia.adapter;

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
import syletra.sknewmedia.db.dao.OriginalDao;
import syletra.sknewmedia.util.DateUtil;
import syletra.sknewmedia.util.ValidateUtil;

public class OriginalAdapter extends BaseAdapter {

    /**
     * The passed-in list is held by reference, so deleteBean and setData act on the caller's list
     * itself.
     */
    private List<ArticalBean> data = new ArrayList<>();
    public Context mContxt;
    /**
     * Date tags already bound in getView; a tag maps to true once its header has been shown, and
     * deleteBean clears the map.
     */
    private HashMap<String, Boolean> map = new HashMap<>();
    private OriginalDao dao;
    /**
     * Database rows, loaded once by a constructor; later table changes other than deleteBean are
     * not picked up.
     */
    private List<Original> list;
    private ShareInfoBean shareInfoBean;
    private onShareListener mOnShareListener;
    private onShareListeners mOnShareListeners;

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

    public OriginalAdapter(Context mContxt, List<ArticalBean> data, OriginalDao dao) {
        this.mContxt = mContxt;
        this.data = data;
        this.dao = dao;
        list = dao.findAll();
        String tag = "";
        // A row's header is marked visible only when its dateTag differs from the row before it,
        // so grouped rows share one header: tags A, A, B give true, false, true, while A, B, A
        // give true for all three, since only neighbours are compared. Every row needs a non-null
        // dateTag.
        for (int j = 0; j < list.size(); j++) {
            if (list.get(j).getDateTag().equals(tag)) {
                list.get(j).setIsShow(false);
            } else {
                list.get(j).setIsShow(true);
            }
            tag = list.get(j).getDateTag();
        }
    }

    /**
     * Same header marking as the other constructor, but data stays the empty initial list, so with
     * no database rows getCount returns 0.
     */
    public OriginalAdapter(Context mContxt, OriginalDao dao) {
        this.mContxt = mContxt;
        this.dao = dao;
        list = dao.findAll();
        String tag = "";
        for (int j = 0; j < list.size(); j++) {
            if (list.get(j).getDateTag().equals(tag)) {
                list.get(j).setIsShow(false);
            } else {
                list.get(j).setIsShow(true);
            }
            tag = list.get(j).getDateTag();
        }
    }

    /**
     * Deletes by media id in the database and removes index pst from the database rows shown and
     * from data, each when it holds rows. Clearing map makes the tag tracking in getView start over.
     */
    public void deleteBean(int pst, int mediaId) {
        // The database delete goes by mediaId while the in-memory removal goes by pst, so the
        // caller must pass a matching pair.
        int delete = dao.delete(String.valueOf(mediaId));
        Log.d("Tag", "删了数据库" + delete);
        if (list.size() != 0) {
            list.remove(pst);
        }
        if (data.size() != 0) {
            data.remove(pst);
        }
        map.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Database rows come first; once deletes empty list, the adapter switches to data, indexed
        // by the same positions.
        return list.size() != 0 ? list.size() : data.size();
    }

    @Override
    public Object getItem(int position) {
        return list.size() != 0 ? list.get(position) : data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A new row gets a ViewHolder, whose constructor stores itself as the view tag, so the
        // getTag cast below works for both new and recycled rows.
        if (convertView == null) {
            convertView = View.inflate(mContxt, R.layout.item_list_original, null);
            new ViewHolder(convertView);
        }
        final ViewHolder holder = (ViewHolder) convertView.getTag();

        if (list.size() != 0) {
            //这里是数据库数据
            Original nowBeanO = list.get(position);
            // The first row seen with a tag since the map was last cleared shows the header and
            // records the tag; later rows with that tag hide it. A false entry can only come from
            // a map passed in through setMap.
            if (!getMap().containsKey(nowBeanO.getDateTag())) {
                holder.fl_city.setVisibility(View.VISIBLE);
                getMap().put(nowBeanO.getDateTag(), true);
                holder.txt_item_title.setText(nowBeanO.getDateTag());
            } else {
                boolean result = getMap().get(nowBeanO.getDateTag());
                if (result) {
                    holder.fl_city.setVisibility(View.GONE);
                } else {
                    holder.fl_city.setVisibility(View.VISIBLE);
                    holder.txt_item_title.setText(nowBeanO.getDateTag());
                }
            }
            // The isShow flag from the constructor is applied last, so it decides the final header
            // visibility over the map result above.
            if (list.get(position).isShow()) {
                holder.fl_city.setVisibility(View.VISIBLE);
                holder.txt_item_title.setText(nowBeanO.getDateTag());
            } else {
                holder.fl_city.setVisibility(View.GONE);
            }

            ImageLoader.getInstance().displayImage(nowBeanO.geturl(), holder.ico, SKApplication.instanceOption());

            // INVISIBLE rather than GONE keeps the address view's space in the layout.
            if (ValidateUtil.isEmpty(nowBeanO.getaddress())) {
                holder.txtaddress.setVisibility(View.INVISIBLE);
            } else {
                holder.txtaddress.setVisibility(View.VISIBLE);
                holder.txtaddress.setText(nowBeanO.getaddress());
            }

            Calendar publishCal = DateUtil.strToCalendar(nowBeanO.gettime());
            // Pads the day of the month to two digits: day 7 gives "07", day 15 stays "15".
            String rq = publishCal.get(Calendar.DATE) + "";
            if (rq.length() >= 2) {
                holder.txtday.setText(publishCal.get(Calendar.DATE) + "");
            } else {
                holder.txtday.setText("0" + publishCal.get(Calendar.DATE));
            }
            // Shows the last five characters of the time string, so a value ending in "14:30"
            // shows "14:30"; a string shorter than five characters throws.
            holder.txttime.setText(nowBeanO.gettime().substring(nowBeanO.gettime().length() - 5, nowBeanO.gettime().length()));

            holder.txteye.setText(nowBeanO.getread() + "");

            holder.txttitle.setText(nowBeanO.gettitle());
            holder.txtcompany.setText(nowBeanO.getcompany());


            // Listeners are replaced on every bind, so the captured position matches the row this
            // recycled view now shows.
            holder.txtshare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.d("Tag", "分享");
                    mOnShareListener.onShare(v, position);
                }
            });
            holder.txtlink.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnShareListeners.onShares(v, position);
                }
            });


        } else {
            //这里是传入的列表数据
            ArticalBean nowBean = data.get(position);
            // This branch uses only each ArticalBean's own isShow flag; the tag map plays no part
            // here.
            if (data.get(position).isShow()) {
                holder.fl_city.setVisibility(View.VISIBLE);
                holder.txt_item_title.setText(nowBean.getDateTag());
            } else {
                holder.fl_city.setVisibility(View.GONE);
            }

            ImageLoader.getInstance().displayImage(nowBean.getPicUrl(), holder.ico, SKApplication.instanceOption());

            if (ValidateUtil.isEmpty(nowBean.getAddress())) {
                holder.txtaddress.setVisibility(View.INVISIBLE);
            } else {
                holder.txtaddress.setVisibility(View.VISIBLE);
                holder.txtaddress.setText(nowBean.getAddress());
            }

            // Same two-digit day and last-five-character time as the database branch, read from
            // getCreateTime.
            Calendar publishCal = DateUtil.strToCalendar(nowBean.getCreateTime());
            String rq = publishCal.get(Calendar.DATE) + "";
            if (rq.length() >= 2) {
                holder.txtday.setText(publishCal.get(Calendar.DATE) + "");
            } else {
                holder.txtday.setText("0" + publishCal.get(Calendar.DATE));
            }
            holder.txttime.setText(nowBean.getCreateTime().substring(nowBean.getCreateTime().length() - 5, nowBean.getCreateTime().length()));

            holder.txteye.setText(nowBean.getReadTotal() + "");

            holder.txttitle.setText(nowBean.getMediaTiltle());
            holder.txtcompany.setText(nowBean.getCmpyName());

            holder.txtshare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.d("Tag", "分享");
                    mOnShareListener.onShare(v, position);
                }
            });
            holder.txtlink.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnShareListeners.onShares(v, position);
                }
            });
        }

        return convertView;
    }


    public void setmOnShareListener(onShareListener mOnShareListener) {
        this.mOnShareListener = mOnShareListener;
    }

    public interface onShareListener {
        void onShare(View v, int position);
    }

    public void setmOnShareListeners(onShareListeners mOnShareListeners) {
        this.mOnShareListeners = mOnShareListeners;
    }

    public interface onShareListeners {
        void onShares(View v, int position);
    }


}
