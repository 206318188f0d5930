/*
 * Lets getView fetch row children without repeating findViewById for a recycled row.
 */
package syletra.sknewmedia.adapter;

import android.util.SparseArray;
import android.view.View;

/**
 * Finds a child of a list row once and keeps it in a SparseArray stored as the row's tag.
 */
public class ViewHolderUtil {

    @SuppressWarnings("unchecked")
    public static View getAdapterView(View convertView, int id) {
        SparseArray<View> holder;
        // A tag of any other type is replaced by the new holder.
        if (convertView.getTag() instanceof SparseArray) {
            holder = (SparseArray<View>) convertView.getTag();
        } else {
            holder = new SparseArray<View>();
            convertView.setTag(holder);
        }
        View child = holder.get(id);
        // A missing id stores null, so the lookup is repeated on the next call.
        if (child == null) {
            child = convertView.findViewById(id);
            holder.put(id, child);
        }
        return child;
    }
}
