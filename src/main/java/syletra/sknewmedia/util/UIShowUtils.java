/*
 * Shows a short Toast; call it from a thread with a Looper, such as the main thread.
 */
package syletra.sknewmedia.util;

import android.content.Context;
import android.widget.Toast;

public class UIShowUtils {

    public static void showToas(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
