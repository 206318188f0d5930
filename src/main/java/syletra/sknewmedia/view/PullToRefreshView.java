/*
 * Wraps the last AdapterView child found at inflation with two generated bars: a header lifted
 * above the top edge by a negative margin, and a footer appended after the list. Touches go to the
 * list until startPull sees a vertical drag beyond the touch slop at the matching edge of the
 * list. From then on onTouchEvent scrolls the whole container by half the drag. Releasing past the
 * bar height starts a refreshing state that blocks new pulls until the caller runs a complete
 * method, which calls reset.
 */
package syletra.sknewmedia.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Vertical container around a list: pulling down at the top of the list calls the header
 * listener, pulling up at its end calls the footer listener. The header sits above and the footer
 * below the visible area; pulling scrolls them into view.
 */
public class PullToRefreshView extends LinearLayout {

    private static final int PULL_NONE = 0;
    private static final int PULL_DOWN = 1;
    private static final int PULL_UP = 2;

    private final int mBarHeight;
    private final int mTouchSlop;
    private LinearLayout mHeaderView;
    private LinearLayout mFooterView;
    private TextView mHeaderText;
    private TextView mHeaderUpdated;
    private TextView mFooterText;
    private ProgressBar mHeaderProgress;
    private ProgressBar mFooterProgress;
    private AdapterView<?> mAdapterView;
    private float mDownY;
    private int mPull = PULL_NONE;
    private boolean mRefreshing;
    private OnHeaderRefreshListener mOnHeaderRefreshListener;
    private OnFooterRefreshListener mOnFooterRefreshListener;

    public PullToRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // Bar height is 50 dp rounded to pixels, which is 150 px at density 3.0, and it doubles as
        // the release threshold.
        mBarHeight = (int) (50 * context.getResources().getDisplayMetrics().density + 0.5f);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // If there are several AdapterView children the last one is kept; with none, startPull
        // refuses every drag.
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof AdapterView) {
                mAdapterView = (AdapterView<?>) getChildAt(i);
            }
        }
        mHeaderProgress = new ProgressBar(getContext());
        mHeaderText = new TextView(getContext());
        mHeaderUpdated = new TextView(getContext());
        mHeaderUpdated.setVisibility(GONE);
        LinearLayout texts = new LinearLayout(getContext());
        texts.setOrientation(VERTICAL);
        texts.setGravity(Gravity.CENTER_HORIZONTAL);
        texts.addView(mHeaderText);
        texts.addView(mHeaderUpdated);
        mHeaderView = bar(mHeaderProgress, texts);
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, mBarHeight);
        // The negative margin places the header exactly above the top edge, so scrollTo(0,
        // -mBarHeight) shows it whole.
        lp.topMargin = -mBarHeight;
        addView(mHeaderView, 0, lp);
        mFooterProgress = new ProgressBar(getContext());
        mFooterText = new TextView(getContext());
        mFooterView = bar(mFooterProgress, mFooterText);
        addView(mFooterView, new LayoutParams(LayoutParams.MATCH_PARENT, mBarHeight));
        // reset uses the text and progress views created above, so it has to run last.
        reset();
    }

    private LinearLayout bar(ProgressBar progress, View text) {
        LinearLayout bar = new LinearLayout(getContext());
        bar.setGravity(Gravity.CENTER);
        int size = mBarHeight * 3 / 5;
        bar.addView(progress, new LayoutParams(size, size));
        bar.addView(text);
        return bar;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        // Only a move can turn the gesture into a pull. Returning true then takes the gesture from
        // the list, which gets a cancel, and the rest of it arrives at onTouchEvent.
        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = e.getY();
                mPull = PULL_NONE;
                break;
            case MotionEvent.ACTION_MOVE:
                return startPull(e.getY() - mDownY);
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        float dy = e.getY() - mDownY;
        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = e.getY();
                mPull = PULL_NONE;
                return true;
            case MotionEvent.ACTION_MOVE:
                // If no child took the down, the pull has not started yet and is checked here.
                // Until it starts, moves are swallowed.
                if (mPull == PULL_NONE && !startPull(dy)) {
                    return true;
                }
                // The view moves half as far as the finger: with a 150 px bar, a 300 px drag
                // scrolls 150 px and shows the release prompt.
                int offset = (int) (Math.abs(dy) / 2);
                if (mPull == PULL_DOWN) {
                    // Dragging back past the start point clamps at 0 instead of revealing the
                    // other bar.
                    scrollTo(0, -Math.max(0, (int) dy / 2));
                    mHeaderText.setText(offset >= mBarHeight ? "松开后刷新" : "下拉刷新");
                } else {
                    scrollTo(0, Math.max(0, (int) -dy / 2));
                    mFooterText.setText(offset >= mBarHeight ? "松开后加载" : "上拉加载更多");
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Uses the actual scroll offset, not dy: with a 150 px bar the header refreshes
                // only at a scroll of -150 or beyond.
                if (mPull == PULL_DOWN && -getScrollY() >= mBarHeight) {
                    headerRefreshing();
                } else if (mPull == PULL_UP && getScrollY() >= mBarHeight) {
                    footerRefreshing();
                } else if (!mRefreshing) {
                    scrollTo(0, 0);
                }
                mPull = PULL_NONE;
                return true;
        }
        return super.onTouchEvent(e);
    }

    /**
     * Decides whether a drag of dy starts a pull: down at the list's top, up at its end.
     */
    private boolean startPull(float dy) {
        // Refusing while refreshing keeps a second refresh from starting over the first one; drags
        // within the slop stay with the list.
        if (mRefreshing || mAdapterView == null || Math.abs(dy) <= mTouchSlop) {
            return false;
        }
        int count = mAdapterView.getChildCount();
        if (dy > 0) {
            View first = mAdapterView.getChildAt(0);
            // Top means position 0 is visible and its top is not above the list's top padding. An
            // empty list counts as both top and end, and count is tested first so the null child
            // is never read.
            if (count == 0 || (mAdapterView.getFirstVisiblePosition() == 0
                    && first.getTop() >= mAdapterView.getPaddingTop())) {
                mPull = PULL_DOWN;
            }
        } else {
            View last = mAdapterView.getChildAt(count - 1);
            // End means the adapter's last position is visible and its bottom lies inside the
            // bottom padding.
            if (count == 0 || (mAdapterView.getLastVisiblePosition() == mAdapterView.getCount() - 1
                    && last.getBottom() <= mAdapterView.getHeight() - mAdapterView.getPaddingBottom())) {
                mPull = PULL_UP;
            }
        }
        return mPull != PULL_NONE;
    }

    private void headerRefreshing() {
        // Set before the callback, so a listener that completes at once has the flag cleared by
        // reset instead of left set.
        mRefreshing = true;
        scrollTo(0, -mBarHeight);
        mHeaderText.setText("正在刷新...");
        mHeaderProgress.setVisibility(VISIBLE);
        if (mOnHeaderRefreshListener != null) {
            mOnHeaderRefreshListener.onHeaderRefresh(this);
        }
    }

    private void footerRefreshing() {
        mRefreshing = true;
        scrollTo(0, mBarHeight);
        mFooterText.setText("正在加载...");
        mFooterProgress.setVisibility(VISIBLE);
        if (mOnFooterRefreshListener != null) {
            mOnFooterRefreshListener.onFooterRefresh(this);
        }
    }

    /**
     * Restores both bars together, so completing either refresh also resets the other bar's text
     * and progress.
     */
    private void reset() {
        mRefreshing = false;
        scrollTo(0, 0);
        mHeaderText.setText("下拉刷新");
        mHeaderProgress.setVisibility(GONE);
        mFooterText.setText("上拉加载更多");
        mFooterProgress.setVisibility(GONE);
    }

    /**
     * Ends the header refresh and shows lastUpdated under the header text.
     */
    public void onHeaderRefreshComplete(CharSequence lastUpdated) {
        setLastUpdated(lastUpdated);
        reset();
    }

    public void onFooterRefreshComplete() {
        reset();
    }

    /**
     * Once shown, the last-updated line stays visible, because reset never hides it.
     */
    public void setLastUpdated(CharSequence lastUpdated) {
        mHeaderUpdated.setText(lastUpdated);
        mHeaderUpdated.setVisibility(VISIBLE);
    }

    public void setOnHeaderRefreshListener(OnHeaderRefreshListener headerRefreshListener) {
        mOnHeaderRefreshListener = headerRefreshListener;
    }

    public void setOnFooterRefreshListener(OnFooterRefreshListener footerRefreshListener) {
        mOnFooterRefreshListener = footerRefreshListener;
    }

    public interface OnHeaderRefreshListener {
        void onHeaderRefresh(PullToRefreshView view);
    }

    public interface OnFooterRefreshListener {
        void onFooterRefresh(PullToRefreshView view);
    }
}
