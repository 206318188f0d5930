/*
 * Keeps at most one indeterminate progress dialog in a static field. Each show first dismisses the
 * previous dialog, and dismiss always clears the field so the next call starts fresh.
 */
package syletra.sknewmedia.view;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;

/**
 * One loading dialog for the whole app: a new message replaces the one shown.
 */
public class SimpleHUD {

    private static ProgressDialog dialog;

    public static void showLoadingMessage(Context context, String msg, boolean cancelable) {
        dismiss();
        // A finishing activity can no longer host a window, so no dialog is created here and the
        // field stays null.
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        dialog = new ProgressDialog(context);
        dialog.setMessage(msg);
        dialog.setIndeterminate(true);
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * Same as the three-argument form; the number is not used.
     */
    public static void showLoadingMessage(Context context, String msg, int n, boolean cancelable) {
        showLoadingMessage(context, msg, cancelable);
    }

    public static void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            try {
                dialog.dismiss();
            } catch (IllegalArgumentException e) {
                // the window of the activity is already gone
            }
        }
        // Cleared in every case, so the static field drops its reference to the dialog and, with
        // it, the context.
        dialog = null;
    }
}
