/*
 * Fluent builder for a rounded white dialog made from plain views, whose calls must come in order.
 * setDialogType, if used, goes before builder(), which creates every view and the Dialog. The
 * setters then change those views and throw NullPointerException if they run before builder(), and
 * show() and setClose() act on the Dialog. Title and buttons start hidden and appear only once
 * their setters run.
 */
package syletra.sknewmedia.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * White confirm dialog built in code: title, divider, message and up to two buttons. The button
 * listeners close nothing themselves; callers close with setClose().
 */
public class WhiteDialog {

    private Context context;
    private boolean cancelable;
    private Dialog dialog;
    private TextView txtTitle;
    private View line;
    private TextView txtMsg;
    private TextView btnNeg;
    private View btnSplit;
    private TextView btnPos;
    private float density;

    public WhiteDialog(Context context) {
        this.context = context;
        density = context.getResources().getDisplayMetrics().density;
    }

    /**
     * true: back and a tap outside close the dialog.
     */
    public WhiteDialog setDialogType(boolean cancelable) {
        // The flag is read only inside builder(), so calling this after building has no effect.
        this.cancelable = cancelable;
        return this;
    }

    /**
     * Stacks the title, a 1 px divider, the message, a second divider, and a row holding the
     * negative button, a 1 px split and the positive button. Zero width with weight 1 makes the
     * two buttons share the row equally.
     */
    public WhiteDialog builder() {
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.WHITE);
        bg.setCornerRadius(dp(8));
        root.setBackground(bg);
        txtTitle = text(18, Color.BLACK);
        txtTitle.setTypeface(Typeface.DEFAULT_BOLD);
        txtTitle.setVisibility(View.GONE);
        root.addView(txtTitle, matchWrap());
        line = new View(context);
        line.setBackgroundColor(0xffdddddd);
        // The height is one raw pixel, not dp, so the divider stays one pixel thick at every
        // density.
        root.addView(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
        txtMsg = text(16, 0xff333333);
        root.addView(txtMsg, matchWrap());
        View buttonLine = new View(context);
        buttonLine.setBackgroundColor(0xffdddddd);
        root.addView(buttonLine, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
        LinearLayout buttons = new LinearLayout(context);
        btnNeg = text(16, 0xff666666);
        btnNeg.setVisibility(View.GONE);
        btnPos = text(16, 0xffed7e00);
        btnPos.setVisibility(View.GONE);
        btnSplit = new View(context);
        btnSplit.setBackgroundColor(0xffdddddd);
        btnSplit.setVisibility(View.GONE);
        buttons.addView(btnNeg, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        buttons.addView(btnSplit, new LinearLayout.LayoutParams(1, ViewGroup.LayoutParams.MATCH_PARENT));
        buttons.addView(btnPos, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        root.addView(buttons, matchWrap());

        dialog = new Dialog(context);
        // Has to come before setContentView, because requesting a window feature after the content
        // is set throws.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(root);
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(cancelable);
        Window window = dialog.getWindow();
        // A transparent window background lets the rounded GradientDrawable corners show instead
        // of the default dialog frame.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The window is 80% of the screen wide, for example 864 px on a 1080 px screen.
        window.setLayout((int) (context.getResources().getDisplayMetrics().widthPixels * 0.8),
                ViewGroup.LayoutParams.WRAP_CONTENT);
        return this;
    }

    private TextView text(int sp, int color) {
        TextView tv = new TextView(context);
        tv.setTextSize(sp);
        tv.setTextColor(color);
        tv.setGravity(Gravity.CENTER);
        int pad = dp(14);
        tv.setPadding(pad, pad, pad, pad);
        return tv;
    }

    private LinearLayout.LayoutParams matchWrap() {
        return new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    private int dp(int dp) {
        // Rounds to the nearest pixel: at density 2.75, dp(8) gives 22 and dp(14) gives 39.
        return (int) (dp * density + 0.5f);
    }

    public WhiteDialog setTitle(String title) {
        txtTitle.setText(title);
        txtTitle.setVisibility(View.VISIBLE);
        return this;
    }

    /**
     * Takes a color resource id, not a color value, as does setContentTextColor.
     */
    public WhiteDialog setTitleColor(int colorResId) {
        txtTitle.setTextColor(context.getResources().getColor(colorResId));
        return this;
    }

    public WhiteDialog setContentTextColor(int colorResId) {
        txtMsg.setTextColor(context.getResources().getColor(colorResId));
        return this;
    }

    public WhiteDialog setTextGravity(int gravity) {
        txtMsg.setGravity(gravity);
        return this;
    }

    /**
     * Expects View.VISIBLE, INVISIBLE or GONE, and affects only the divider under the title, not
     * the one above the buttons.
     */
    public WhiteDialog setImageViewLineVisible(int visibility) {
        line.setVisibility(visibility);
        return this;
    }

    public WhiteDialog setMsg(String msg) {
        txtMsg.setText(msg);
        return this;
    }

    public WhiteDialog setNegativeButton(String text, View.OnClickListener listener) {
        btnNeg.setText(text);
        btnNeg.setOnClickListener(listener);
        btnNeg.setVisibility(View.VISIBLE);
        // The split copies the other button's visibility, so it shows only when both buttons are
        // set, whichever setter runs second.
        btnSplit.setVisibility(btnPos.getVisibility());
        return this;
    }

    public WhiteDialog setPositiveButton(String text, View.OnClickListener listener) {
        btnPos.setText(text);
        btnPos.setOnClickListener(listener);
        btnPos.setVisibility(View.VISIBLE);
        btnSplit.setVisibility(btnNeg.getVisibility());
        return this;
    }

    public void show() {
        dialog.show();
    }

    public void setClose() {
        dialog.dismiss();
    }
}
