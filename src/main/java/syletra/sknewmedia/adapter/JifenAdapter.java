/*
 * Lists SimpleCmpBean entries in item_list_jifen rows with a name and a number each. type, fixed
 * at construction, picks the fields: 0 shows company name and score, any other value shows user
 * name and cash amount. The list passed in is held by reference and never replaced, so only
 * changes to that same list, followed by notifyDataSetChanged, show up.
 */
package syletra.sknewmedia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import syletra.sknewmedia.R;
import syletra.sknewmedia.bean.SimpleCmpBean;

public class JifenAdapter extends BaseAdapter {
	private List<SimpleCmpBean> data = new ArrayList<SimpleCmpBean>();

	private Context mContxt;
	/**
	 * 0 selects company name and score; any other value selects user name and cash amount.
	 */
	private int type;
	ViewHolder viewHolder;

	public JifenAdapter(Context mContxt, int type, List<SimpleCmpBean> data) {
		this.mContxt = mContxt;
		this.type = type;
		this.data = data;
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
					R.layout.item_list_jifen, parent, false);
			new TextJiFen(convertView);
		}

		// Both views are fetched through ViewHolderUtil on every bind, for new and recycled rows
		// alike.
		TextView txtname = (TextView) ViewHolderUtil.getAdapterView(
				convertView, R.id.txtcompany);
		TextView txtcount = (TextView) ViewHolderUtil.getAdapterView(
				convertView, R.id.txtcount);
		SimpleCmpBean bean = data.get(position);
		
		 
		// Either branch writes both views, so a recycled row never keeps text from another entry.
		if (type == 0) {
			
			txtname.setText(bean.getCmpyName());
			txtcount.setText(bean.getScore()+"");
		} else {
			txtname.setText(bean.getUser_name());
			txtcount.setText(bean.getCash_amount()+"");
		}
		
		return convertView;
	}
	
	class TextJiFen{
		TextView txtname;
		TextView txtcount;
		
		/**
		 * Finds the same two views that getView fetches through ViewHolderUtil.
		 */
		public TextJiFen(View view){
			txtname = (TextView) view.findViewById(R.id.txtcompany);
			txtcount = (TextView) view.findViewById(R.id.txtcount);
		}	
	}
}
