/*
 * Holds the child views of one row of the original-article list and, by storing itself as the
 * row's tag, lets OriginalAdapter reuse these lookups when a row view is recycled.
 */
package syletra.sknewmedia.adapter;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import syletra.sknewmedia.R;

class ViewHolder {
    ImageView ico;
    TextView txt_item_title, txtaddress, txtday, txttime, txteye, txttitle, txtcompany, txtshare, txtlink;

    FrameLayout fl_city;
    public ViewHolder(View view){
        fl_city = (FrameLayout) view.findViewById(R.id.fl_city);
        txt_item_title = (TextView) view.findViewById(R.id.txt_item_title);
        txttitle = (TextView) view.findViewById(R.id.txttitle);
        // txttime is bound to the hour view and txtday to the date view; OriginalAdapter fills
        // them with the time text and the day of the month.
        txttime = (TextView) view.findViewById(R.id.txthour);
        txtday = (TextView) view.findViewById(R.id.txtdate);
        txtcompany = (TextView) view.findViewById(R.id.txtcompany);
        txtaddress = (TextView) view.findViewById(R.id.txtaddress);
        txteye = (TextView) view.findViewById(R.id.txteye);
        txtlink = (TextView) view.findViewById(R.id.txtlink);
        ico = (ImageView) view.findViewById(R.id.ivpic);
        txtshare = (TextView) view.findViewById(R.id.txtshare);
        view.setTag(this);
    }
}
