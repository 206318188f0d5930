/*
 * Lists companies with a single-choice marker, where isSelected maps each position to whether its
 * check image shows. setData replaces the list, marks position 0 and refreshes. updateItem moves
 * the mark and stores the choice in static fields shared by all instances. data is empty until
 * setData runs, so an adapter built only with the constructor shows no rows.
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import syletra.sknewmedia.R;
import syletra.sknewmedia.bean.OriginalCmpBean;

public class OriginalCompanyAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    private Context mContext;
    private List<OriginalCmpBean> data = new ArrayList<>();
    /**
     * Keyed by position; getView unboxes the value, so every shown position needs an entry, which
     * initHashMap supplies.
     */
    private HashMap<Integer, Boolean> isSelected = new HashMap<>();
    /**
     * Static fields, so every instance shares them. They hold the last selected index and company
     * name; selectedName stays "Y" until updateItem runs.
     */
    public static int selectedIndex = 0;
    public static String selectedName = "Y";

    public List<OriginalCmpBean> getData() {
        return data;
    }

    public void setData(List<OriginalCmpBean> data) {
        this.data = data;
        initHashMap();
        notifyDataSetChanged();
    }

    /**
     * Marks index 0 true and every later index false; an empty list adds nothing. Keys left over
     * from a longer earlier list stay in the map. It does not touch selectedIndex or selectedName.
     */
    public void initHashMap() {
        for (int i = 0; i < data.size(); i++) {
            if (i == 0) {
                isSelected.put(i, true);
            } else {
                isSelected.put(i, false);
            }
        }
    }

    public HashMap<Integer, Boolean> getIsSelected() {
        return isSelected;
    }

    /**
     * Leaves exactly one true entry. A position outside the list clears every mark and leaves
     * selectedIndex and selectedName unchanged.
     */
    public void updateItem(int postion) {
        for (int i = 0; i < data.size(); i++) {
            if (i == postion) {
                isSelected.put(postion, true);
                selectedIndex = i;
                selectedName = data.get(selectedIndex).getCmpyName();
                Log.d("Tag", "选择的企业" + selectedName);
            } else {
                isSelected.put(i, false);
            }
        }
        notifyDataSetChanged();
    }

    public OriginalCompanyAdapter(Context mcon) {
        mContext = mcon;
        mInflater = LayoutInflater.from(mcon);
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
            convertView = mInflater.inflate(R.layout.item_list_company, parent, false);
        }
        TextView txtName = (TextView) ViewHolderUtil.getAdapterView(convertView, R.id.txtname);
        TextView txtcontent = (TextView) ViewHolderUtil.getAdapterView(convertView, R.id.txtintro);
        TextView txtread = (TextView) ViewHolderUtil.getAdapterView(convertView, R.id.txtread);
        TextView txtshare = (TextView) ViewHolderUtil.getAdapterView(convertView, R.id.txtshare);
        final ImageView imageView = (ImageView) ViewHolderUtil.getAdapterView(convertView, R.id.ivchoice);
        OriginalCmpBean bean = data.get(position);
        // Both branches set the visibility, so a recycled row never keeps the previous row's mark.
        if (isSelected.get(position)) {
            Log.d("Tag", "");
            imageView.setVisibility(View.VISIBLE);
        } else {
            imageView.setVisibility(View.INVISIBLE);
        }
        txtName.setText(bean.getCmpyName());
        txtcontent.setText(bean.getRemark());
        // Each line pairs an amount per use with credits per use, e.g. 0.5 and 2 give
        // "0.5元/次;2分/次".
        txtread.setText(bean.getForwordCapitalincome() + "元/次;" + bean.getForwordCreditincome() + "分/次");
        txtshare.setText(bean.getReadCapitalincome() + "元/次;" + bean.getReadCreditincome() + "分/次");

        return convertView;
    }
}
