package syletra.sknewmedia.base;

import android.app.Activity;

/**
 * Base of the start and login screens.
 */
public class BaseActivity extends Activity {
}
