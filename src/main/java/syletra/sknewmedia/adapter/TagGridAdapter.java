/*
 * Shows a grid of tag names in which a check image marks chosen tags. checkValues runs parallel to
 * beans, with 1 meaning checked, and must be at least as long as beans. A tap on a cell first
 * calls the text-click listener, then re-reads checkValues to set the image, so the image follows
 * whatever the listener has left in that list by then.
 */
package syletra.sknewmedia.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import syletra.sknewmedia.R;
import syletra.sknewmedia.bean.OriginalTagBean;
import syletra.sknewmedia.original.PublishOriginalAct;

public class TagGridAdapter extends BaseAdapter {
    /**
     * Held by reference; setCheckValues swaps it for another list and redraws the grid.
     */
    private List<Integer> checkValues = new ArrayList<>();
    private onTextClickListener mOnTextClickListener;
    private Context mContext;
    private List<OriginalTagBean> beans = new ArrayList<>();

    private LayoutInflater mInflater;

    public TagGridAdapter(Context mcon, List<Integer> checkValues, List<OriginalTagBean> beans) {
        mContext = mcon;
        mInflater = LayoutInflater.from(mcon);
        this.checkValues = checkValues;
        this.beans = beans;
    }


    public void setCheckValues(List<Integer> checkValues) {
        this.checkValues = checkValues;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return beans.size();
    }

    @Override
    public Object getItem(int position) {
        return beans.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_gridview_tag, parent, false);
        }
        final ImageView ivchoice = (ImageView) ViewHolderUtil.getAdapterView(convertView, R.id.ivchoice);
        final RelativeLayout rlbg = (RelativeLayout) ViewHolderUtil.getAdapterView(convertView, R.id.rlbg);
        final TextView txtname = (TextView) ViewHolderUtil.getAdapterView(convertView, R.id.item_image_grid_text);
        txtname.setText(beans.get(position).getDictValue());
        // PublishOriginalAct.selectedTags is a static list shared with that screen. Marks set from it
        // are overwritten by the checkValues check below.
        List<OriginalTagBean> selectedTags = PublishOriginalAct.selectedTags;
        if (selectedTags.size()>0){
            for (int i = 0;i<selectedTags.size();i++){
                if (beans.get(position).getDictValue().equals(selectedTags.get(i).getDictValue())){
                    ivchoice.setVisibility(View.VISIBLE);
                    Log.d("Tag","执行了！！！！！！！！！！！！");
                }
            }
        }
        rlbg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener must be set before any tap; it runs before the check below.
                mOnTextClickListener.onTextClick(v, position);
                // Read after the listener returns, so a change the listener makes to this list
                // shows at once, without waiting for a redraw.
                if (checkValues.get(position) == 1) {
                    ivchoice.setVisibility(View.VISIBLE);
                } else {
                    ivchoice.setVisibility(View.INVISIBLE);
                }
            }
        });
        // Applied on every bind, so a recycled cell never keeps the mark of the row it showed
        // before.
        if (checkValues.get(position) == 1) {
            ivchoice.setVisibility(View.VISIBLE);
        } else {
            ivchoice.setVisibility(View.INVISIBLE);
        }

        return convertView;
    }

    public void setmOnTextClickListener(onTextClickListener mOnTextClickListener) {
        this.mOnTextClickListener = mOnTextClickListener;
    }

    public interface onTextClickListener {
        void onTextClick(View v, int position);
    }
}
