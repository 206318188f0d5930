/*
 * Holds the rows and a position-to-flag map that subclasses read in getView; initHashMap rebuilds
 * the map for the current list and updateItem moves the single mark.
 */
package syletra.sknewmedia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.HashMap;
import java.util.List;

/**
 * Rows of which the user picks one: at most one row carries the choice mark, none at first.
 */
public abstract class SingleChoiceAdapter<T> extends BaseAdapter {

    protected LayoutInflater mInflater;
    protected List<T> data;
    /**
     * Keyed by row position rather than by item, so the map must be rebuilt whenever the list
     * changes.
     */
    protected HashMap<Integer, Boolean> isSelected = new HashMap<>();

    /**
     * Package-private, so only subclasses in this package can build one.
     */
    SingleChoiceAdapter(Context mcon, List<T> data) {
        mInflater = LayoutInflater.from(mcon);
        this.data = data;
        initHashMap();
    }

    public void initHashMap() {
        isSelected.clear();
        for (int i = 0; i < data.size(); i++) {
            isSelected.put(i, false);
        }
    }

    /**
     * Returns the live map; changes made through it show only after notifyDataSetChanged.
     */
    public HashMap<Integer, Boolean> getIsSelected() {
        return isSelected;
    }

    /**
     * Rewrites every entry, e.g. position 2 in four rows gives {0:false, 1:false, 2:true,
     * 3:false}; a position outside the list leaves every row unmarked.
     */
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
}
