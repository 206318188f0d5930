/*
 * Shows a start image with a fade-in, waits on a background thread, then on the main thread opens
 * SettingAct when the stored user has a non-empty phone or LoginAct otherwise, and closes itself.
 * The delay thread only posts a message to mHandler, and onStop interrupts it and drops any
 * pending message, so leaving the screen before the delay ends cancels the jump.
 */
package syletra.sknewmedia;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import syletra.sknewmedia.base.BaseActivity;
import syletra.sknewmedia.setting.SettingAct;
import syletra.sknewmedia.util.SPManagerUtil;
import syletra.sknewmedia.util.Utilities;

public class SplashAct extends BaseActivity {
    /**
     * Delay in milliseconds before processLogic runs.
     */
    private static final int sleepTime = 2000;
    private ImageView ivshow;
    private RelativeLayout rootLayout;
    private Thread delay;

    /**
     * Built when the activity is constructed, so it is bound to the main thread's looper and
     * processLogic runs on the UI thread.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            processLogic();
        };
    };

    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_splash);
        super.onCreate(savedInstanceState);
        ((ImageView) findViewById(R.id.ivshow)).setImageResource(R.drawable.start_page);
        rootLayout = (RelativeLayout) findViewById(R.id.splash_root);
        // Fades the whole layout from 30% to full opacity over 1.5 seconds, inside the 2-second
        // delay.
        AlphaAnimation animation = new AlphaAnimation(0.3f, 1.0f);
        animation.setDuration(1500);// 设置动画显示时间
        rootLayout.startAnimation(animation);

    }

    protected void onStart() {
        super.onStart();
        // Every onStart begins a new delay thread, which onStop cancels; the screen finishes once it
        // has navigated.
        delay = new Thread(new Runnable() {
            public void run() {
                try {
                    // An interrupt from onStop during the sleep lands in the empty catch, so no
                    // message is sent.
                    Thread.sleep(sleepTime);
                    mHandler.sendEmptyMessage(0);
                } catch (InterruptedException e) {
                }
            }
        });
        delay.start();
    }

    protected void onStop() {
        super.onStop();
        delay.interrupt();
        // Also removes a message the thread posted just before the interrupt, which would
        // otherwise still navigate.
        mHandler.removeMessages(0);
    }

    /* 处理跳转逻辑 */
    private void processLogic() {
        // A non-empty phone on the stored user counts as signed in.
        if (!SPManagerUtil.getUser(this).getPhone().equals("")) {
            toMain();
        } else {
            toLogin();
        }
        // Finishing after starting the next screen keeps the splash out of the back stack.
        finish();
    }

    /* 跳转到主界面 */
    private void toMain() {
        Utilities.startNewActivity(SplashAct.this, SettingAct.class);
    }

    private void toLogin() {
        Utilities.startNewActivity(SplashAct.this, LoginAct.class);
    }
}
