/*
 * getItemOffsets leaves a gap of size pixels right of and below cells, except in the last column
 * and last row, and onDraw paints grey lines into those gaps around every visible child.
 */
package syletra.sknewmedia.recycleview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Thin grey lines between the cells of a grid: right of every cell but the last column, below
 * every cell but the last row.
 */
public class DividerGridItemDecoration extends RecyclerView.ItemDecoration {

    private final Paint paint = new Paint();
    private final int size;

    public DividerGridItemDecoration(Context context) {
        paint.setColor(0xffdddddd);
        // Rounds one dp to whole pixels and never goes below 1: density 2.75 gives 3, and 0.75
        // gives 1.
        size = Math.max(1, (int) (context.getResources().getDisplayMetrics().density + 0.5f));
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
            int left = child.getLeft() - lp.leftMargin;
            int top = child.getTop() - lp.topMargin;
            int right = child.getRight() + lp.rightMargin;
            int bottom = child.getBottom() + lp.bottomMargin;
            // The bottom line runs size pixels past the right edge, so it also fills the corner
            // where the two lines meet.
            c.drawRect(left, bottom, right + size, bottom + size, paint);
            c.drawRect(right, top, right + size, bottom, paint);
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int spanCount = 1;
        // Any other layout manager counts as one column, so every cell is in the last column and
        // only the final item is in the last row.
        if (parent.getLayoutManager() instanceof GridLayoutManager) {
            spanCount = ((GridLayoutManager) parent.getLayoutManager()).getSpanCount();
        }
        int position = parent.getChildAdapterPosition(view);
        int count = state.getItemCount();
        // With 7 items in 3 columns the last row holds 1 item; with 6 it holds a full row of 3.
        int lastRowSize = count % spanCount == 0 ? spanCount : count % spanCount;
        boolean lastColumn = (position + 1) % spanCount == 0;
        // In the 7-item, 3-column case, only position 6 is in the last row, and positions 2 and 5
        // are in the last column.
        boolean lastRow = position >= count - lastRowSize;
        outRect.set(0, 0, lastColumn ? 0 : size, lastRow ? 0 : size);
    }
}
