package syletra.sknewmedia.base;

import android.app.Activity;

/**
 * Base of the other screens.
 */
public class BaseNewActivity extends Activity {
}
