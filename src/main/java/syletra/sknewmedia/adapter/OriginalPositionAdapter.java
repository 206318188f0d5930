/*
 * Lists nearby places by name and address with a single choice mark; the list starts empty and is
 * replaced as a whole through setData.
 */
package syletra.sknewmedia.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import syletra.sknewmedia.R;
import syletra.sknewmedia.bean.BaiduAddressBean;

/**
 * Nearby places; initHashMap clears every mark.
 */
public class OriginalPositionAdapter extends SingleChoiceAdapter<BaiduAddressBean> {

    public OriginalPositionAdapter(Context mcon) {
        // With an empty list, getCount is 0 until setData runs.
        super(mcon, new ArrayList<BaiduAddressBean>());
    }

    /**
     * setData does not call notifyDataSetChanged, so the caller must call it to redraw the list
     * with the new places.
     */
    public void setData(List<BaiduAddressBean> data) {
        this.data = data;
        // Resets the marks to one false entry per new position, so an earlier choice never carries
        // over to a different place.
        initHashMap();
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
        // A position missing from the map reads as unselected.
        imageView.setVisibility(Boolean.TRUE.equals(isSelected.get(position)) ? View.VISIBLE : View.INVISIBLE);
        txtName.setText(bean.getName());
        txtaddress.setText(bean.getAddress());
        return convertView;
    }
}
