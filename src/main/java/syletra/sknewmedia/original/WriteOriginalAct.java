/*
 * Shows a RichEditor with a bottom menu that switches between typing and an image panel, and
 * toasts a warning on each resume when no network is connected. The keyboard listener stores the
 * keyboard height, which sizes the image PopupWindow when it is first built; after that the popup
 * is reused and dropped down under llMenu. The picture and input buttons hide the keyboard, while
 * the word button focuses the editor, dismisses the popup and asks for the keyboard.
 */
package syletra.sknewmedia.original;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.List;

import syletra.sknewmedia.R;
import syletra.sknewmedia.base.BaseActivity;
import syletra.sknewmedia.listener.SoftKeyBoardListener;
import syletra.sknewmedia.richeditor.RichEditor;

/**
 * 原创
 */
public class WriteOriginalAct extends BaseActivity {
    @ViewInject(R.id.editor)
    private RichEditor mEditor;
    @ViewInject(R.id.llbottom)
    private LinearLayout llbottom;

    @ViewInject(R.id.llmenu)
    private LinearLayout llMenu;
    private PopupWindow imgPopWindows; //图片选择器

    /**
     * Last reported keyboard height; 0 until the keyboard has shown, in which case the popup is
     * created with zero height.
     */
    private int keyBoardHeight = 0;
    private List<View> list = null;
    private View wordView = null;
    private View imageView = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_write_original);
        ViewUtils.inject(this);
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the toast repeats each time the screen returns while offline.
        if(!isNetworkAvailable(WriteOriginalAct.this)){
            Toast.makeText(WriteOriginalAct.this,"网络连接不可用！",Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * True only when a connectivity manager exists, an active network is reported, and that
     * network is connected and in state CONNECTED; every other case gives false.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivity = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity != null) {
            NetworkInfo info = connectivity.getActiveNetworkInfo();
            if (info != null && info.isConnected()) {
                if (info.getState() == NetworkInfo.State.CONNECTED) {
                    return true;
                }
            }
        }
        return false;
    }

    void initView(){
        mEditor.setEditorFontSize(5);
        mEditor.setPadding(20, 10, 20, 10);
        mEditor.setPlaceholder("点击开始编辑...");
        mEditor.setOnTextChangeListener(new RichEditor.OnTextChangeListener() {
            @Override
            public void onTextChange(String text) {

            }
        });

        SoftKeyBoardListener.setListener(WriteOriginalAct.this, new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {
            @Override
            public void keyBoardShow(int height) {
                keyBoardHeight = height;
            }

            @Override
            public void keyBoardHide(int height) {
            }
        });

    }

    @OnClick({R.id.picadd,R.id.word,R.id.input})
    public void onclick(View view){
        switch (view.getId()){
            case R.id.picadd:
                closeInputWindows();
                llbottom.setVisibility(View.VISIBLE);
                Log.d("Tag","准备开始添加图片");
                openChoosePicWindows();
                Log.d("Tag","完成");
                break;
            case R.id.word:
                // Focus comes first so the keyboard that processInputShow requests attaches to the
                // editor.
                mEditor.requestFocus();
                llbottom.setVisibility(View.VISIBLE);
                processInputShow();
                break;
            case R.id.input:
                closeInputWindows();
                llbottom.setVisibility(View.VISIBLE);
                break;
        }
    }

    private void processInputShow(){
        if(imgPopWindows  != null){
            imgPopWindows.dismiss();
        }
        //显示输入键盘
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(mEditor, 0);

    }

    /**
     * The popup is built once, so it keeps the height and content of the first call; views
     * inflated on later calls are never shown. Focusable with outside touch off means taps outside
     * do not dismiss it.
     */
    private void openChoosePicWindows(){
        View view = LayoutInflater.from(this).inflate(R.layout.rich_image_view,null);
        if(imgPopWindows  == null){
            imgPopWindows = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,keyBoardHeight);
            imgPopWindows.setFocusable(true);
            ColorDrawable dw = new ColorDrawable(0xB0000000);
            imgPopWindows.setBackgroundDrawable(dw);
            // 点击外部区域不消失
            imgPopWindows.setOutsideTouchable(false);
        }

        imgPopWindows.showAsDropDown(llMenu);
        Log.d("Tag","获取图片");

    }

    private void closeInputWindows(){
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mEditor.getWindowToken(), 0);
    }

}
