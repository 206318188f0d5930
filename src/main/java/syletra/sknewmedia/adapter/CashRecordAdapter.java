/*
 * Binds a list of CashRecordBean entries to item_list_cash_record rows, showing id, creation time,
 * amount and status as text. The list given to the constructor or setData is held by reference,
 * not copied. deleteBean removes one row, empties map and refreshes. getDateHeader turns a time
 * string into a month header and adds the year only when it differs from the current year.
 */
package syletra.sknewmedia.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import syletra.sknewmedia.R;
import syletra.sknewmedia.bean.CashRecordBean;
import syletra.sknewmedia.util.DateUtil;

public class CashRecordAdapter extends BaseAdapter {
	/**
	 * Within this class it is only handed out, replaced or emptied by deleteBean.
	 */
	private HashMap<String, Boolean> map = new HashMap<String, Boolean>();
	private List<CashRecordBean> data = new ArrayList<CashRecordBean>();

	private Context mContxt;

	public CashRecordAdapter(Context mContxt, List<CashRecordBean> data) {
		this.mContxt = mContxt;
		this.data = data;
	}

	public HashMap<String, Boolean> getMap() {
		return map;
	}

	public void setMap(HashMap<String, Boolean> map) {
		this.map = map;
	}

	public List<CashRecordBean> getData() {
		return data;
	}

	/**
	 * Does not call notifyDataSetChanged; the caller must do so for the list to redraw.
	 */
	public void setData(List<CashRecordBean> data) {
		this.data = data;
	}

	
	
	/**
	 * pst must be between 0 and size - 1, otherwise List.remove throws IndexOutOfBoundsException.
	 * Every delete empties map, whatever it holds.
	 */
	public void deleteBean(int pst) {
		data.remove(pst);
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
	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			convertView = LayoutInflater.from(mContxt).inflate(
					R.layout.item_list_cash_record, parent, false);
		}
		// Views are fetched through ViewHolderUtil on every bind, for new and recycled rows alike.
		TextView txtordernumber = (TextView) ViewHolderUtil.getAdapterView(
				convertView, R.id.txtordernumber);
		TextView txttime = (TextView) ViewHolderUtil.getAdapterView(
				convertView, R.id.txttime);
		TextView txtmoney = (TextView) ViewHolderUtil.getAdapterView(
				convertView, R.id.txtmoney);
		TextView txtstate = (TextView) ViewHolderUtil.getAdapterView(
				convertView, R.id.txtstate);
		
		FrameLayout fl_title = (FrameLayout) ViewHolderUtil.getAdapterView(
				convertView, R.id.fl_city);
		TextView txt_title = (TextView) ViewHolderUtil.getAdapterView(
				convertView, R.id.txt_item_title);
		
		CashRecordBean nowBean = data.get(position);
		Log.d("Tag", "id"+nowBean.getId()+"");
		// Appending "" turns numbers into text; a null field shows as the text "null".
		txtordernumber.setText(nowBean.getId()+"");
		txttime.setText(nowBean.getCreatetime()+"");
		txtmoney.setText(nowBean.getAmount()+"");
		txtstate.setText(nowBean.getStatus()+"");
		
		return convertView;
	}
	
	
	
    /**
     * Calendar.MONTH counts from 0, hence the + 1. A March time in the current year gives "3 月";
     * March of another year Y gives "Y 年3 月".
     */
    public String getDateHeader(String time){
   	 String head="";
    Calendar tempDate = DateUtil.strToCalendar(time);
    if (DateUtil.getNowCalendar().get(Calendar.YEAR) == tempDate.get(Calendar.YEAR)) {
        head = (tempDate.get(Calendar.MONTH) + 1) + " 月";
   } else {
       head = tempDate.get(Calendar.YEAR) + " 年"
               + (tempDate.get(Calendar.MONTH) + 1) + " 月";
   }
	return head;
}
}
