/*
 * Binds rows of company short name and read total to the item_list_jifen layout, reusing row views
 * through ViewHolderUtil.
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
import syletra.sknewmedia.bean.InfluenceBean;

/**
 * Spread history rows of one article (company and read count). Nothing in the app loads this
 * history, so the list stays empty.
 */
public class InjectorHistoryAdapter extends BaseAdapter {
    /**
     * Nothing in this class adds to the list, so getCount is 0 and getView is never reached.
     */
    private List<InfluenceBean> data = new ArrayList<InfluenceBean>();
    /**
     * Kept only to build a LayoutInflater each time a new row view is needed.
     */
    private Context mContxt;

    public InjectorHistoryAdapter(Context mContxt) {
        this.mContxt = mContxt;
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
        // Uses the position as the id, so ids are stable only while the list order stays the same.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContxt).inflate(R.layout.item_list_jifen, parent, false);
        }
        TextView txtname = (TextView) ViewHolderUtil.getAdapterView(convertView, R.id.txtcompany);
        TextView txtcount = (TextView) ViewHolderUtil.getAdapterView(convertView, R.id.txtcount);
        InfluenceBean bean = data.get(position);
        txtname.setText(bean.getSimcmpyName());
        // Concatenating with an empty string turns the read total into text before it is shown.
        txtcount.setText(bean.getReadTotal() + "");
        return convertView;
    }
}
