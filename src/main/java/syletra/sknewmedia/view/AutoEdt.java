/*
 * EditText that calls a registered listener whenever an edit leaves the text empty. The watcher is
 * attached in the constructor and reads the listener field at each change, so the listener can be
 * set or swapped at any time after inflation.
 */
package syletra.sknewmedia.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * Search box that reports when its text becomes empty.
 */
public class AutoEdt extends EditText {

    private noneContentListener mNoneContentListener;

    public AutoEdt(Context context, AttributeSet attrs) {
        super(context, attrs);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Fires after every edit that ends at length zero, setText("") included, and does
                // nothing while no listener is set.
                if (s.length() == 0 && mNoneContentListener != null) {
                    mNoneContentListener.onnoneContentListener();
                }
            }
        });
    }

    public void setmNoneContentListener(noneContentListener listener) {
        mNoneContentListener = listener;
    }

    public interface noneContentListener {
        void onnoneContentListener();
    }
}
