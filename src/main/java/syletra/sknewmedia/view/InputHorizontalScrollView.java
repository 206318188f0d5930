/*
 * Builds a horizontal strip of text-only radio buttons at runtime. setSomeParam replaces any
 * earlier content with a fresh RadioGroup and sizes each button from the screen width. It also
 * wires the group's change callback to turn the checked view id back into a position for the
 * listener. That listener field is read only when the callback runs, so it may be set before or
 * after setSomeParam.
 */
package syletra.sknewmedia.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

/**
 * A scrolling row of options, one of which is checked; the listener gets the option's index.
 */
public class InputHorizontalScrollView extends HorizontalScrollView {

    private HSOncheckListner mHSOncheckListener;

    public InputHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Builds one button per item, visibleCount of them filling the screen width, checks the one
     * at checkedIndex and leaves spacing px between buttons.
     */
    public void setSomeParam(String[] items, int visibleCount, Context context, int checkedIndex, int spacing) {
        removeAllViews();
        final RadioGroup group = new RadioGroup(context);
        group.setOrientation(RadioGroup.HORIZONTAL);
        // Width is the screen width divided by visibleCount, minus the gap. On a 1080 px screen
        // with 4 visible and spacing 20, each button is 250 px plus a 20 px right margin, so
        // exactly four fit. A visibleCount of 0 throws ArithmeticException.
        int width = context.getResources().getDisplayMetrics().widthPixels / visibleCount - spacing;
        ColorStateList colors = new ColorStateList(
                new int[][]{new int[]{android.R.attr.state_checked}, new int[]{}},
                new int[]{0xffed7e00, 0xff666666});
        for (int i = 0; i < items.length; i++) {
            RadioButton button = new RadioButton(context);
            // RadioGroup tracks and reports the checked button by id, so each generated button
            // needs its own unique id.
            button.setId(generateViewId());
            button.setButtonDrawable(null);
            button.setGravity(Gravity.CENTER);
            button.setText(items[i]);
            button.setTextColor(colors);
            RadioGroup.LayoutParams lp = new RadioGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.rightMargin = spacing;
            group.addView(button, lp);
            // Checking happens before the change listener is attached, so the initial selection is
            // never reported. A checkedIndex outside the items leaves nothing checked.
            if (i == checkedIndex) {
                group.check(button.getId());
            }
        }
        group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                // Maps the id back to a child position, and that position is what the listener
                // receives as its second argument. A cleared check gives a null view and index -1,
                // which is filtered out.
                int index = radioGroup.indexOfChild(radioGroup.findViewById(checkedId));
                if (index >= 0 && mHSOncheckListener != null) {
                    mHSOncheckListener.hsOncheckListener(radioGroup, index);
                }
            }
        });
        addView(group);
    }

    public void setmHSOncheckListener(HSOncheckListner listener) {
        mHSOncheckListener = listener;
    }

    public interface HSOncheckListner {
        void hsOncheckListener(RadioGroup group, int checkedId);
    }
}
