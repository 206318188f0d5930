/*
 * Lists companies with a name, a remark and a choice mark, relying on SingleChoiceAdapter for the
 * selection map and on ViewHolderUtil to cache row lookups.
 */
package syletra.sknewmedia.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import syletra.sknewmedia.R;
import syletra.sknewmedia.bean.BindCmpBean;

/**
 * Companies the user can bind to.
 */
public class BindCompanyAdapter extends SingleChoiceAdapter<BindCmpBean> {

    public BindCompanyAdapter(Context mcon, List<BindCmpBean> data) {
        super(mcon, data);
    }

    /**
     * Returns the adapter's own list; after adding or removing items, call initHashMap so the
     * marks line up with the new positions.
     */
    public List<BindCmpBean> getData() {
        return data;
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
        // Boolean.TRUE.equals treats a missing key as unselected, and INVISIBLE keeps the mark's
        // space so the text does not shift.
        imageView.setVisibility(Boolean.TRUE.equals(isSelected.get(position)) ? View.VISIBLE : View.INVISIBLE);
        txtName.setText(bean.getCmpyName());
        txtcontent.setText(bean.getRemark());
        return convertView;
    }
}
