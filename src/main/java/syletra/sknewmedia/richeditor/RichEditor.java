/*
 * Wraps a WebView around a bundled editor page and drives it with JavaScript. Each formatting call
 * builds a JS statement and passes it to exec, which runs it at once when the page is ready or
 * queues it in pending. The constructor loads the page; onPageFinished then marks it ready, seeds
 * it with mContents and replays the queue in call order. Edits made in the page come back through
 * Bridge, move to the UI thread and are stored in mContents before the listener hears of them.
 */
package syletra.sknewmedia.richeditor;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * HTML editor: a WebView showing assets/editor.html, whose contenteditable body is styled by
 * the RE functions of that page. The page reports every change of its HTML back through the
 * "RichEditorBridge" interface. Content inserted before the page has loaded is kept here and put
 * into the page once it has.
 */
public class RichEditor extends WebView {

    private static final String SETUP_HTML = "file:///android_asset/editor.html";

    /**
     * Latest known HTML; it seeds the page on load and is replaced by every change the page
     * reports.
     */
    private String mContents = "";
    /**
     * Set once, on the first load of SETUP_HTML; later onPageFinished calls do nothing.
     */
    private boolean isReady = false;
    /**
     * Statements issued before the page is ready, in call order. Because this field is non-null
     * only after field initialization, setPadding can use it to tell whether construction has
     * finished.
     */
    private List<String> pending = new ArrayList<String>();
    private OnTextChangeListener mTextChangeListener;

    public interface OnTextChangeListener {
        void onTextChange(String text);
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    public RichEditor(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVerticalScrollBarEnabled(false);
        setHorizontalScrollBarEnabled(false);
        setFocusable(true);
        setFocusableInTouchMode(true);
        getSettings().setJavaScriptEnabled(true);
        getSettings().setAllowFileAccess(true);
        addJavascriptInterface(new Bridge(), "RichEditorBridge");
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // The url check ignores other pages finishing. Content is set before the queue
                // runs, so queued styling acts on it.
                if (SETUP_HTML.equals(url) && !isReady) {
                    isReady = true;
                    // JSONObject.quote escapes quotes, backslashes and line breaks, so any HTML
                    // becomes one valid JS string literal.
                    evaluateJavascript("RE.setHtml(" + JSONObject.quote(mContents) + ");", null);
                    for (String js : pending) {
                        evaluateJavascript(js, null);
                    }
                    pending.clear();
                }
            }
        });
        loadUrl(SETUP_HTML);
    }

    private class Bridge {
        @JavascriptInterface
        public void onChange(final String html) {
            // JavascriptInterface methods run on a WebView background thread. Posting moves the
            // update of mContents and the listener call to the UI thread.
            post(new Runnable() {
                @Override
                public void run() {
                    changed(html);
                }
            });
        }
    }

    private void changed(String html) {
        mContents = html;
        if (mTextChangeListener != null) {
            mTextChangeListener.onTextChange(html);
        }
    }

    private void exec(String js) {
        if (isReady) {
            evaluateJavascript(js, null);
        } else {
            pending.add(js);
        }
    }

    /**
     * Inserts html at the caret; before the page has loaded it is appended to the content.
     */
    private void insertHtml(String html) {
        if (isReady) {
            evaluateJavascript("RE.insertHTML(" + JSONObject.quote(html) + ");", null);
        } else {
            // Goes through changed, so the listener hears of it; the setHtml call on load then
            // puts the joined text into the page. Example: "a" plus "<b>x</b>" stores "a<b>x</b>".
            changed(mContents + html);
        }
    }

    public void setOnTextChangeListener(OnTextChangeListener listener) {
        mTextChangeListener = listener;
    }

    public void insertString(String html) {
        insertHtml(html);
    }

    /**
     * Inserts &lt;img src="url" alt="alt"&gt; scaled to the editor's width; the last argument is
     * not used.
     */
    public void insertImage(String url, String alt, int n) {
        // Double quotes become &quot;, so a quote in url or alt cannot end the attribute early.
        // The trailing <br> starts a new line after the image.
        insertHtml("<img src=\"" + url.replace("\"", "&quot;") + "\" alt=\"" + alt.replace("\"", "&quot;")
                + "\" style=\"max-width:100%\"><br>");
    }

    public void setEditorFontSize(double px) {
        // A double prints with a decimal point, so 16 gives '16.0px'.
        exec("RE.setBaseFontSize('" + px + "px');");
    }

    @Override
    public void setPadding(int left, int top, int right, int bottom) {
        super.setPadding(left, top, right, bottom);
        if (pending == null) {
            return; // called by View's constructor, before this class is set up
        }
        exec("RE.setPadding('" + left + "px','" + top + "px','" + right + "px','" + bottom + "px');");
    }

    public void setPlaceholder(String placeholder) {
        exec("RE.setPlaceholder(" + JSONObject.quote(placeholder) + ");");
    }

    public void setBold() {
        exec("RE.exec('bold');");
    }

    public void setItalic() {
        exec("RE.exec('italic');");
    }

    public void setUnderline() {
        exec("RE.exec('underline');");
    }

    public void setAlignLeft() {
        exec("RE.exec('justifyLeft');");
    }

    public void setAlignCenter() {
        exec("RE.exec('justifyCenter');");
    }

    public void setAlignRight() {
        exec("RE.exec('justifyRight');");
    }

    /**
     * HTML font size 1 to 7.
     */
    public void setFontSize(int size) {
        exec("RE.exec('fontSize','" + size + "');");
    }

    public void setTextColor(int color) {
        // The mask drops alpha and %06X zero-pads, so 0xFF0000FF gives #0000FF and 0x80FF0000
        // gives #FF0000.
        exec("RE.exec('foreColor','" + String.format("#%06X", 0xFFFFFF & color) + "');");
    }
}
