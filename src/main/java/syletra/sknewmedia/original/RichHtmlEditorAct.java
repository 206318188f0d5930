/*
 * Runs a rich HTML editing screen. The editor starts from the static html in PublishOriginalAct,
 * keeps the latest markup in nowHtml, and on completion posts it in a RichHtmlEvent before
 * closing. A bottom ViewPager, sized to the last keyboard height, offers an image page and a
 * text-style page. The keyboard listener hides the pager, while the picture and word buttons
 * rebuild it, show it and close the keyboard. Chosen photos come back through onActivityResult and
 * are re-posted one by one on EventBus, and this activity's own handler inserts them, so it must
 * stay registered from onCreate to onDestroy.
 */
package syletra.sknewmedia.original;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.yongchun.library.view.ImageSelectorActivity;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import syletra.sknewmedia.R;
import syletra.sknewmedia.base.BaseNewActivity;
import syletra.sknewmedia.event.BaseEvent;
import syletra.sknewmedia.event.OriginalChoosePhotoEvent;
import syletra.sknewmedia.event.RichHtmlEvent;
import syletra.sknewmedia.listener.SoftKeyBoardListener;
import syletra.sknewmedia.richeditor.RichEditor;
import syletra.sknewmedia.util.FileUtils;
import syletra.sknewmedia.util.LogUtil;
import syletra.sknewmedia.view.IndexViewpager;
import syletra.sknewmedia.view.InputHorizontalScrollView;
import syletra.sknewmedia.view.WhiteDialog;

/**
 * 原创编辑器
 */
public class RichHtmlEditorAct extends BaseNewActivity {
    private RichEditor mEditor;
    /**
     * Selector settings passed unchanged to ImageSelectorActivity.start; 9 is the most images one
     * pick may return.
     */
    private int maxSelectNum = 9;
    // 1.多选模式 或者 单选模式
    private int mode = 1;
    // 2.是否显示拍摄图片  是否选择图片：true or false
    private boolean isShow = true;
    //3.是否预览 是否预览：true or false
    private boolean isPreview = true;
    // 3.是否裁切  是否裁切：true or false
    private boolean isCrop = false;
    private List<View> list = null;
    private View wordView = null;
    private View imageView = null;
    /**
     * Keyboard height as last reported, used as the pager height; it stays 0 until the keyboard
     * has shown once, so a pager opened before that gets zero height.
     */
    private int keyBoardHeight = 0;
    private int fontTag = 0; //默认字体：微软雅黑
    private int fontSizeTag = 0; //默认字体大小
    private int fontColorTag = 0; //默认字体颜色
    /**
     * Bold, italic and underline states copied from the checkboxes, so initwordview can restore
     * them whenever the pager views are inflated again.
     */
    private boolean isBChecked = false;
    private boolean isIChecked = false;
    private boolean isUChecked = false;
    @ViewInject(R.id.llbottom)

    private LinearLayout llbottom;
    @ViewInject(R.id.vp_main_content)
    public IndexViewpager indexViewpager;
    /**
     * Seeded with the incoming html, so finishing without edits hands it back unchanged; replaced
     * on every text change.
     */
    private String nowHtml = ""; //当前Html文本
    private String html = "";
    private List<String> srcPath = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.richhtmleditor);
        ViewUtils.inject(this);
        // Registration must come before any photo result arrives, because onActivityResult posts
        // events that this activity handles itself.
        EventBus.getDefault().register(this);
        mEditor = (RichEditor) findViewById(R.id.editor);
        mEditor.setEditorFontSize(16.2);
        mEditor.setPadding(20, 10, 30, 10);
        mEditor.setPlaceholder("点击开始编辑...");
        // Only a non-empty draft is loaded; otherwise the placeholder stays.
        if (!PublishOriginalAct.html.equals("")) {
            nowHtml = PublishOriginalAct.html;
            mEditor.insertString(PublishOriginalAct.html);
        }
        mEditor.setOnTextChangeListener(new RichEditor.OnTextChangeListener() {
            @Override
            public void onTextChange(String text) {
                LogUtil.error("html", text);
                nowHtml = text;
            }
        });
        //初始化ViewPager和viewpager绑定的View
        initViewPager();
        // Stores the height for the next initViewPager and hides the pager, so pager and keyboard
        // never share the bottom area.
        SoftKeyBoardListener.setListener(RichHtmlEditorAct.this, new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {
            @Override
            public void keyBoardShow(int height) {
                LogUtil.error("SoftKeyBoardListener keyBoardShow=", "键盘显示 高度" + height);
                keyBoardHeight = height;
                indexViewpager.setVisibility(View.GONE);


            }

            @Override
            public void keyBoardHide(int height) {
                LogUtil.error("SoftKeyBoardListener  keyBoardHide=", "键盘显示 高度" + height);
            }
        });
        // Rebuilds the pager so it takes the latest keyboard height, opens page 0 (images), then
        // closes the keyboard.
        findViewById(R.id.picadd).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initViewPager();
                indexViewpager.setVisibility(View.VISIBLE);
                indexViewpager.setCurrentItem(0);
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(mEditor.getWindowToken(), 0);

            }
        });
        // Same steps as the picture button, but opens the style page at index 1.
        findViewById(R.id.word).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initViewPager();
                indexViewpager.setVisibility(View.VISIBLE);
                indexViewpager.setCurrentItem(1);
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(mEditor.getWindowToken(), 0);

            }
        });
        // Back to typing: hides the pager and asks for the keyboard on the editor.
        findViewById(R.id.input).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                indexViewpager.setVisibility(View.GONE);
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(mEditor, 0);
            }
        });

    }

    /**
     * 订阅回调事件函数
     * 用于处理添加图片
     */
    public void onEventMainThread(BaseEvent event) {
        // The onEventMainThread name makes EventBus deliver on the main thread, where the editor
        // view can be touched. Only OriginalChoosePhotoEvent is acted on, inserting its path with
        // alt text "test". Each path posted by onActivityResult arrives separately, so images go
        // in in pick order.
        if (event instanceof OriginalChoosePhotoEvent)
        {
            Log.d("Tag", "网页添加的图片路径" +((OriginalChoosePhotoEvent) event).getPath());
            mEditor.insertImage(((OriginalChoosePhotoEvent) event).getPath(), "test", 3);
            Log.d("Tag", "执行添加图片");
        }

    }

    /**
     * Complete posts the current HTML and closes at once; back closes only after the dialog is
     * confirmed and posts nothing.
     */
    @OnClick({R.id.ivcomplete, R.id.txtback})
    public void onclick(View view) {
        switch (view.getId()) {
            case R.id.txtback:
                createExitDialog();
                break;
            case R.id.ivcomplete:
                Log.d("Tag", "现在的值" + nowHtml);
                EventBus.getDefault().post(new RichHtmlEvent(nowHtml));
                finish();
                break;
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * 初始化ViewPager
     */
    void initViewPager() {
        // The height comes from keyBoardHeight, so the pager occupies the keyboard's space.
        ViewGroup.LayoutParams params = indexViewpager.getLayoutParams();
        params.height = keyBoardHeight;
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        indexViewpager.setLayoutParams(params);
        // Fresh views are inflated on every call, so their states are lost unless restored. The
        // order image, then word, must match the indexes 0 and 1 that the buttons select. The
        // pager is left hidden; callers show it.
        wordView = getLayoutInflater().inflate(R.layout.rich_a_view, null);
        imageView = getLayoutInflater().inflate(R.layout.rich_image_view, null);
        initwordview(wordView);
        initpictureview(imageView);
        list = new ArrayList<>();
        list.add(imageView);
        list.add(wordView);
        indexViewpager.setAdapter(new ViewPagerAdapter(list));
        indexViewpager.setVisibility(View.GONE);
    }


    void initpictureview(View view) {
        // Uses the imageView field, which initViewPager has just inflated and passed in as view;
        // tapping the label opens the image selector.
        TextView picture = (TextView) imageView.findViewById(R.id.id_index_gallery_item_text);
        picture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toChoosePhotoAct();
            }
        });
    }

    /**
     * Serves the three style checkboxes and three alignment buttons. Each style call toggles the
     * editor, and the box's new checked state goes into the matching flag. Alignment is not
     * recorded, so it is not restored on rebuild.
     */
    private View.OnClickListener checkBoxClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.cbb:
                    mEditor.setBold();
                    if (((CheckBox) v).isChecked()) {
                        isBChecked = true;
                    } else {
                        isBChecked = false;

                    }

                    break;
                case R.id.cbi:
                    mEditor.setItalic();
                    if (((CheckBox) v).isChecked()) {
                        isIChecked = true;
                    } else {
                        isIChecked = false;

                    }
                    break;
                case R.id.cbu:
                    mEditor.setUnderline();
                    if (((CheckBox) v).isChecked()) {
                        isUChecked = true;
                    } else {
                        isUChecked = false;

                    }
                    break;
                case R.id.cbleft:
                    mEditor.setAlignLeft();
                    break;
                case R.id.cbcnter:
                    mEditor.setAlignCenter();
                    break;
                case R.id.cbright:
                    mEditor.setAlignRight();
                    break;

            }
        }
    };

    void initwordview(View view) {
        // 创建了字号、字体、字的颜色的集合，传入 HorizontalScrollView 控件中去
        final String[] fontSize = new String[]{"15", "16", "17", "18", "19", "20", "21"};
        final String[] fontNames = new String[]{"微软雅黑", "华文细黑", "宋体", "华文仿宋", "方正姚体", "华文彩云"};
        final String[] color = new String[]{"红色", "黑色", "绿色", "蓝色", "灰色", "黄色"};
        final int[] colorRGB = new int[]{0xffff0000, 0xff000000, 0xff00ff00, 0xff0000ff, 0xff888888, 0xffffff00};
        InputHorizontalScrollView inputHSFontSize = (InputHorizontalScrollView) wordView.findViewById(R.id.horizontalScrollView2);
        inputHSFontSize.setSomeParam(fontSize, 5, this, 0, 0);
        inputHSFontSize.setmHSOncheckListener(new InputHorizontalScrollView.HSOncheckListner() {
            @Override
            public void hsOncheckListener(RadioGroup group, int checkedId) {
                fontSizeTag = checkedId;
                // Subtracting 14 maps the label to the editor size: index 0 ("15") sends 1, and
                // index 6 ("21") sends 7.
                mEditor.setFontSize(Integer.valueOf(fontSize[checkedId]) - 14);
            }
        });
        InputHorizontalScrollView inputHSColor = (InputHorizontalScrollView) wordView.findViewById(R.id.horizontalScrollView3);
        inputHSColor.setSomeParam(color, 5, this, 0, 0);
        inputHSColor.setmHSOncheckListener(new InputHorizontalScrollView.HSOncheckListner() {
            @Override
            public void hsOncheckListener(RadioGroup group, int checkedId) {
                fontColorTag = checkedId;
                // color and colorRGB are parallel: index 0, 红色, sends 0xffff0000, opaque red.
                mEditor.setTextColor(colorRGB[checkedId]);
            }
        });
        //加粗
        CheckBox cbb = (CheckBox) wordView.findViewById(R.id.cbb);
        //斜体
        CheckBox cbi = (CheckBox) wordView.findViewById(R.id.cbi);
        //下划线
        CheckBox cbu = (CheckBox) wordView.findViewById(R.id.cbu);
        // Restores the checked state on the new checkbox after a rebuild. The editor keeps its
        // style, and each set call toggles it, so none is sent again.
        if (isBChecked) {
            cbb.setChecked(isBChecked);
        }
        if (isIChecked) {
            cbi.setChecked(isIChecked);
        }
        if (isUChecked) {
            cbu.setChecked(isUChecked);
        }
        RadioButton cbleft = (RadioButton) wordView.findViewById(R.id.cbleft);
        RadioButton cbcenter = (RadioButton) wordView.findViewById(R.id.cbcnter);
        RadioButton cbright = (RadioButton) wordView.findViewById(R.id.cbright);

        // Click listeners, not check-change ones, are used, so the setChecked calls above never
        // reach the editor.
        cbb.setOnClickListener(checkBoxClickListener);
        cbi.setOnClickListener(checkBoxClickListener);
        cbu.setOnClickListener(checkBoxClickListener);
        cbleft.setOnClickListener(checkBoxClickListener);
        cbcenter.setOnClickListener(checkBoxClickListener);
        cbright.setOnClickListener(checkBoxClickListener);
    }

    private void toChoosePhotoAct() {
        // The chosen paths come back in onActivityResult under "outputList".
        ImageSelectorActivity.start(RichHtmlEditorAct.this, maxSelectNum, mode, isShow, isPreview, isCrop);
    }

    /**
     * Each prebuilt view is both the page and its key, which isViewFromObject checks by identity;
     * destroyItem only detaches the view, so it can be added again.
     */
    class ViewPagerAdapter extends PagerAdapter {

        private List<View> list = null;

        public ViewPagerAdapter(List<View> list) {
            this.list = list;
        }

        @Override
        public int getCount() {
            return list.size();

        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(list.get(position));
            return list.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {

            container.removeView(list.get(position));

        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        //图片选择器回调
        if (data != null) {
            // Any non-null result is read; request and result codes are not checked. Each path
            // becomes one event and one insertion, and then the keyboard and pager close to show
            // the editor.
            ArrayList<String> images = (ArrayList<String>) data.getSerializableExtra("outputList");
            Log.d("Tag", images.size() + "放回集合大小！！！！！！！！！！！！！！！！！！！！！！！！");
            if (images.size() > 0) {
                for (int s = 0; s < images.size(); s++) {
                    EventBus.getDefault().post(new OriginalChoosePhotoEvent(images.get(s)));
                }
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(mEditor.getWindowToken(), 0);
                indexViewpager.setVisibility(View.GONE);
            }
        }
    }
    /**
     * Keeps only characters whose default-charset encoding is longer than one byte, dropping ASCII
     * such as tags: "<p>好a</p>" yields "好".
     */
    private String getHtmlWord(String html) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < html.length(); i++) {
            if (("" + html.charAt(i)).getBytes().length > 1) {
                sb.append(html.charAt(i));
            }
        }

        return sb.toString();
    }
    /**
     * 提取src字符串中的src值
     * @return
     */
    private List<String> getSrcPatternMatch(String text){
        List<String> tempList = new ArrayList<String>();
        // The lazy group runs from src= to the next alt. The substring drops the opening quote and
        // the closing quote plus space: src="/sdcard/a.jpg" alt gives /sdcard/a.jpg. A capture
        // under three characters makes substring throw.
        Pattern pattern = Pattern.compile("src=(.+?)alt");
        Matcher  matcher = pattern.matcher(text);
        while (matcher.find()) {
            String result = matcher.group(1);
            tempList.add(result.substring(1,result.length()-2));
        }
        return tempList;
    }

    /**
     * 压缩列表中的图片，并以原文件名保存
     * @param tempList
     */
    private void processImgList(List<String>tempList){
        // Each image is shrunk and saved under its bare name, so /sdcard/DCIM/a.jpg becomes a. An
        // IOException is printed and the loop goes on to the next path.
        for(String path : tempList){
            try {
                Bitmap bm = FileUtils.revitionImageSize(path);
                String newStr = path.substring(path.lastIndexOf("/") + 1, path.lastIndexOf("."));
                FileUtils.saveBitmap(bm,""+newStr);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    //退出编辑确认对话框
    void createExitDialog() {
        String title = "温馨提示!";
        String message = "是否退出编辑?";
        // Cancel only closes the dialog; Exit also finishes without posting a RichHtmlEvent, so
        // the caller gets no edits.
        final WhiteDialog dialog = new WhiteDialog(this);
        dialog.setDialogType(true).builder()
                .setTitle(title)
                .setImageViewLineVisible(View.INVISIBLE)
                .setContentTextColor(R.color.orange_fontcolor_ed7e00)
                .setMsg(message)
                .setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.setClose();
                    }
                }).setPositiveButton("退出",
                new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        dialog.setClose();
                        finish();
                    }
                }).show();
    }

}
