/*
 * Caches the child views of one item_list_original row, so OriginalAdapterDB looks them up once
 * per inflated view instead of on every bind.
 */
package syletra.sknewmedia.db.adapter;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import syletra.sknewmedia.R;

class ViewHolder {
    FrameLayout fl_city;
    TextView txt_item_title;
    TextView txttitle;
    TextView txttime;
    TextView txtday;
    TextView txtcompany;
    TextView txtaddress;
    TextView txteye;
    TextView txtlink;
    ImageView ico;
    TextView txtshare;
    public ViewHolder(View view) {
        fl_city = (FrameLayout) view.findViewById(R.id.fl_city);
        txt_item_title = (TextView) view.findViewById(R.id.txt_item_title);
        txttitle = (TextView) view.findViewById(R.id.txttitle);
        // txttime is bound to R.id.txthour, and txtday to R.id.txtdate.
        txttime = (TextView) view.findViewById(R.id.txthour);
        txtday = (TextView) view.findViewById(R.id.txtdate);
        txtcompany = (TextView) view.findViewById(R.id.txtcompany);
        txtaddress = (TextView) view.findViewById(R.id.txtaddress);
        txteye = (TextView) view.findViewById(R.id.txteye);
        txtlink = (TextView) view.findViewById(R.id.txtlink);
        ico = (ImageView) view.findViewById(R.id.ivpic);
        txtshare = (TextView) view.findViewById(R.id.txtshare);
        // The adapter discards the constructor's result and fetches the holder only through this
        // tag, so this call must stay.
        view.setTag(this);
    }
}
