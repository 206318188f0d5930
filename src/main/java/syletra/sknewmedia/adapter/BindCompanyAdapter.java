package syletra.sknewmedia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;

import syletra.sknewmedia.R;
import syletra.sknewmedia.bean.BindCmpBean;

/**
 * Companies the user can bind to; at most one row carries the choice mark, none at first.
 */
public class BindCompanyAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    private List<BindCmpBean> data;
    private HashMap<Integer, Boolean> isSelected = new HashMap<>();

    public BindCompanyAdapter(Context mcon, List<BindCmpBean> data) {
        mInflater = LayoutInflater.from(mcon);
        this.data = data;
        for (int i = 0; i < data.size(); i++) {
            isSelected.put(i, false);
        }
    }

    public List<BindCmpBean> getData() {
        return data;
    }

    public HashMap<Integer, Boolean> getIsSelected() {
        return isSelected;
    }

    public void updateItem(int postion) {
        for (int i = 0; i < data.size(); i++) {
            isSelected.put(i, i == postion);
        }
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
            convertView = mInflater.inflate(R.layout.item_list_bind_company, parent, false);
        }
        TextView txtName = (TextView) ViewHolderUtil.getAdapterView(convertView, R.id.txtname);
        TextView txtcontent = (TextView) ViewHolderUtil.getAdapterView(convertView, R.id.txtintro);
        ImageView imageView = (ImageView) ViewHolderUtil.getAdapterView(convertView, R.id.ivchoice);
        BindCmpBean bean = data.get(position);
        imageView.setVisibility(Boolean.TRUE.equals(isSelected.get(position)) ? View.VISIBLE : View.INVISIBLE);
        txtName.setText(bean.getCmpyName());
        txtcontent.setText(bean.getRemark());
        return convertView;
    }
}
