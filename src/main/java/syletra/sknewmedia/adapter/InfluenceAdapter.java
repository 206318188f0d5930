/*
 * Shows influence entries in item_list_influence rows, read either from rows stored through
 * InfluenceDownDao or from an InfluenceBean list passed in. Each row shows title, time, company, a
 * picture from the shared ImageLoader, read and forward totals and a type label. getType() is
 * parsed as an integer: 0 gives 原创 when the media-type string is "1_32" and 文章 otherwise, 1 gives
 * 活动, 2 gives 免费试用 and 3 gives 捐赠.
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
import java.util.List;

import syletra.sknewmedia.R;
import syletra.sknewmedia.SKApplication;
import syletra.sknewmedia.bean.InfluenceBean;
import syletra.sknewmedia.db.bean.InfluenceDown;
import syletra.sknewmedia.db.dao.InfluenceDownDao;

/**
 * There are two modes. fromDb true lists the stored InfluenceDown rows, and fromDb false lists
 * InfluenceBean data.
 */
public class InfluenceAdapter extends BaseAdapter {
	/**
	 * Read only when fromDb is false.
	 */
	private List<InfluenceBean> data = new ArrayList<InfluenceBean>();

	private Context mContxt;
	private InfluenceDownDao influenceDownDao;
	private List<InfluenceDown> all;
	/**
	 * Defaults to false, so the list constructor always shows data.
	 */
	boolean fromDb;

	public InfluenceAdapter(Context mContxt, List<InfluenceBean> data) {
		this.mContxt = mContxt;
		this.data = data;
	}

	/**
	 * all is a snapshot, and fromDb is fixed here. Rows written to the database later are not shown
	 * until a new adapter is built.
	 */
	public InfluenceAdapter(Context mContxt, InfluenceDownDao influenceDownDao) {
		this.mContxt = mContxt;
		this.influenceDownDao = influenceDownDao;
		// all is filled once here; the second findAll below only decides the mode.
		all = influenceDownDao.findAll();

		// With an empty table fromDb is false and data is still the empty ArrayList from its
		// initializer, so the list shows no rows.
		if (influenceDownDao.findAll().size() != 0) {
			fromDb = true;
		} else {
			fromDb = false;
		}

	}

	@Override
	public int getCount() {
		// getCount, getItem and getView all branch on fromDb, so all three always read the same
		// source.
		return fromDb ? all.size() : data.size();
	}

	@Override
	public Object getItem(int position) {
		return fromDb ? all.get(position) : data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Both branches inflate the same layout and fill the same views. They differ only in the
		// source object and in the field compared with "1_32": getTyString here, getMedia_type
		// below.
		if (fromDb) {
			if (convertView == null) {
				convertView = LayoutInflater.from(mContxt).inflate(
						R.layout.item_list_influence, parent, false);
			}
			TextView txtname = (TextView) ViewHolderUtil.getAdapterView(
					convertView, R.id.txtname);
			TextView txttime = (TextView) ViewHolderUtil.getAdapterView(
					convertView, R.id.txttime);
			TextView txtcompany = (TextView) ViewHolderUtil.getAdapterView(
					convertView, R.id.txtcompany);
			TextView txttype = (TextView) ViewHolderUtil.getAdapterView(
					convertView, R.id.txttype);
			TextView txtreadcount = (TextView) ViewHolderUtil.getAdapterView(
					convertView, R.id.txtreadcount);
			TextView txtsharecount = (TextView) ViewHolderUtil.getAdapterView(
					convertView, R.id.txtsharecount);
			ImageView ivrole = (ImageView) ViewHolderUtil.getAdapterView(
					convertView, R.id.ivrole);
			InfluenceDown bean = all.get(position);
			txtname.setText(bean.getMedia_tiltle());
			txttime.setText(bean.getCreateTime());
			txtcompany.setText(bean.getCmpy_name());
			// instanceOption builds a new options object for every bound row.
			ImageLoader.getInstance().displayImage(bean.getPic_url(), ivrole,
					SKApplication.instanceOption());
			txtreadcount.setText(bean.getReadTotal() + "");
			txtsharecount.setText(bean.getForwardTotal() + "");
			// A non-numeric type makes parseInt throw NumberFormatException. A number outside 0 to
			// 3 sets no label, so a recycled row keeps the old text.
			switch (Integer.parseInt(bean.getType())) {
			case 0:
				if (bean.getTyString().equals("1_32")) {
					txttype.setText("原创");
				} else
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
		} else {
			if (convertView == null) {
				convertView = LayoutInflater.from(mContxt).inflate(
						R.layout.item_list_influence, parent, false);
			}
			TextView txtname = (TextView) ViewHolderUtil.getAdapterView(
					convertView, R.id.txtname);
			TextView txttime = (TextView) ViewHolderUtil.getAdapterView(
					convertView, R.id.txttime);
			TextView txtcompany = (TextView) ViewHolderUtil.getAdapterView(
					convertView, R.id.txtcompany);
			TextView txttype = (TextView) ViewHolderUtil.getAdapterView(
					convertView, R.id.txttype);
			TextView txtreadcount = (TextView) ViewHolderUtil.getAdapterView(
					convertView, R.id.txtreadcount);
			TextView txtsharecount = (TextView) ViewHolderUtil.getAdapterView(
					convertView, R.id.txtsharecount);
			ImageView ivrole = (ImageView) ViewHolderUtil.getAdapterView(
					convertView, R.id.ivrole);
			InfluenceBean bean = data.get(position);
			txtname.setText(bean.getMedia_tiltle());
			txttime.setText(bean.getCreateTime());
			txtcompany.setText(bean.getCmpy_name());
			ImageLoader.getInstance().displayImage(bean.getPic_url(), ivrole,
					SKApplication.instanceOption());
			txtreadcount.setText(bean.getReadTotal() + "");
			txtsharecount.setText(bean.getForwardTotal() + "");
			// Debug log of whether this row's media type is "1_32".
			Log.d("Tag", "类型" + bean.getMedia_type().equals("1_32"));

			// Same label mapping as the database branch.
			switch (Integer.parseInt(bean.getType())) {
			case 0:
				if (bean.getMedia_type().equals("1_32")) {
					txttype.setText("原创");
				} else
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
		}
		return convertView;
	}

}
