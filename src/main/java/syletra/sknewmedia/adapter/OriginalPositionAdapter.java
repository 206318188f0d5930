package syletra.sknewmedia.adapter;

import android.content.Context;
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
import syletra.sknewmedia.bean.BaiduAddressBean;

/**
 * Nearby places; at most one row carries the choice mark. initHashMap clears every mark.
 */
public class OriginalPositionAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    private List<BaiduAddressBean> data = new ArrayList<>();
    private HashMap<Integer, Boolean> isSelected = new HashMap<>();

    public OriginalPositionAdapter(Context mcon) {
        mInflater = LayoutInflater.from(mcon);
    }

    public void setData(List<BaiduAddressBean> data) {
        this.data = data;
        initHashMap();
    }

    public void initHashMap() {
        isSelected.clear();
        for (int i = 0; i < data.size(); i++) {
            isSelected.put(i, false);
        }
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
            convertView = mInflater.inflate(R.layout.item_list_position, parent, false);
        }
        TextView txtName = (TextView) ViewHolderUtil.getAdapterView(convertView, R.id.txtname);
        TextView txtaddress = (TextView) ViewHolderUtil.getAdapterView(convertView, R.id.txtaddress);
        ImageView imageView = (ImageView) ViewHolderUtil.getAdapterView(convertView, R.id.ivchoice);
        BaiduAddressBean bean = data.get(position);
        imageView.setVisibility(Boolean.TRUE.equals(isSelected.get(position)) ? View.VISIBLE : View.INVISIBLE);
        txtName.setText(bean.getName());
        txtaddress.setText(bean.getAddress());
        return convertView;
    }
}
