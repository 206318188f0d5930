/*
 * Shows income entries in item_list_income rows with title, time and sender. type picks the
 * figure: 0 shows the amount in 元, any other value shows the score in 分. setIncomeReadBeans swaps
 * in the list and type together and refreshes, and must run before the list asks for a count,
 * since incomeReadBeans starts null.
 */
package syletra.sknewmedia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import syletra.sknewmedia.R;
import syletra.sknewmedia.bean.IncomeBean;

public class IncomeAdapter extends BaseAdapter {
	private List<IncomeBean> incomeReadBeans;
	/**
	 * 0 selects amount and 元; every other value selects score and 分.
	 */
	private int type = 0;
	private Context mContxt;

	public IncomeAdapter(Context mContxt) {
		this.mContxt = mContxt;
	}
	
	public void setIncomeReadBeans(List<IncomeBean> incomeReadBeans,int type) {
		this.incomeReadBeans = incomeReadBeans;
		this.type = type;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return incomeReadBeans.size();
	}

	@Override
	public Object getItem(int position) {
		return incomeReadBeans.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContxt).inflate(
					R.layout.item_list_income, parent, false);
		}
		TextView txttitle = (TextView) ViewHolderUtil.getAdapterView(
				convertView, R.id.txtname);
		TextView txttime = (TextView) ViewHolderUtil.getAdapterView(
				convertView, R.id.txttime);
		TextView txtcompany = (TextView) ViewHolderUtil.getAdapterView(
				convertView, R.id.txtfrom);
		TextView txtcount = (TextView) ViewHolderUtil.getAdapterView(
				convertView, R.id.txtcount);
		TextView txtsub = (TextView) ViewHolderUtil.getAdapterView(
				convertView, R.id.txtsub);
		// A null entry leaves the row as it was, so a recycled view keeps the previous row's text.
		if(incomeReadBeans.size()>0){
			IncomeBean bean = incomeReadBeans.get(position);
			if(bean!=null){
				txttitle.setText(bean.getObject_name());
				txttime.setText(bean.getCreateDate());
				txtcompany.setText(bean.getWechatUserName());
				if (type==0) {
					txtcount.setText(bean.getAmount()+"");
					txtsub.setText("元");
				}else {
					txtcount.setText(bean.getScore()+"");
					txtsub.setText("分");
				}
			}
		}
		return convertView;
	}
}
