/*
 * Lets the user pick pictures from the device albums or take a new photo, and sends each result as
 * an OriginalChoosePhotoEvent on EventBus before closing. initialize first builds dataList through
 * initdata (merged, newest first, filtered, with an add tile at index 0), then passes that same
 * list to RecycleAdapter with two callbacks. Tapping a picture opens the system crop screen, and a
 * worker thread saves a half-size copy of it into srcPath while fewer than nine copies are stored.
 * The complete button posts one event per stored path, while a finished crop saves its own
 * half-size bitmap and posts one event. A camera shot is written to a timestamped file and passed
 * to the same crop step through request codes 30002 and 30003.
 */
package syletra.sknewmedia.photo;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import syletra.sknewmedia.R;
import syletra.sknewmedia.event.OriginalChoosePhotoEvent;
import syletra.sknewmedia.recycleview.DividerGridItemDecoration;
import syletra.sknewmedia.util.BitmapUtil;
import syletra.sknewmedia.util.LogUtil;
import syletra.sknewmedia.util.UIShowUtils;

public class RecycleViewPhotoAct extends Activity {


    /**
     * Bound to the view with id txtback, which onClick also treats as the back control; initdata
     * sets its text.
     */
    @ViewInject(R.id.txtback)
    private TextView txttitle;
    AlbumHelper helper;
    List<ImageItem> dataList = new ArrayList<>();
    /**
     * Synchronized because picture-saving threads add to it while the completion thread reads it.
     */
    List<String> srcPath = Collections.synchronizedList(new ArrayList<String>());
    @ViewInject(R.id.my_recycler_view)
    private RecyclerView recyclerView;
    private RecycleAdapter adapter;
    boolean tags = false;
    @ViewInject(R.id.ivcomplete)
    private ImageView ivcomplete;

    /**
     * Created on the main thread, so message 0 from a worker thread shows the nine-picture limit
     * toast on the UI thread.
     */
    Handler mHandler = new Handler(){
        @Override
        public void handleMessage(android.os.Message msg) {

            switch (msg.what) {
                case 0:
                    Toast.makeText(RecycleViewPhotoAct.this,"最多选择9张图片",Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Set by photo() and read again when the camera result arrives, to start the crop on the file
     * the camera wrote.
     */
    private File photoFile;

    private String path = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recycle_photo);

        // Injection has to run first, because initdata and initialize use the injected views.
        ViewUtils.inject(this);
        initialize();

    }

    /**
     * The order of steps matters. Merging, sorting and filtering all happen before the add tile
     * goes in at index 0, so the tile is neither sorted nor removed.
     */
    void initdata() {
        txttitle.setText("选择图片");
        helper = AlbumHelper.getHelper();
        helper.init(getApplicationContext());
        List<ImageBucket> list = helper.getImagesBucketList(false);
        for (ImageBucket bucket : list) {
            dataList.addAll(bucket.imageList);
        }

        //据时间排序
        Collections.sort(dataList, new Comparator<ImageItem>() {
            @Override
            public int compare(ImageItem lhs, ImageItem rhs) {
                return rhs.dateadd.compareTo(lhs.dateadd);
            }
        });

        //清空选择图片
        cleanSelectedState();


        // Removes items that have no thumbnail, whose path contains sknewmedia (which includes
        // this activity's camera folder), whose file is missing, or whose path contains gif. After
        // a removal, i-- rechecks the index that the next item slid into. For example, removing
        // index 3 of 10 makes the old index 4 the new index 3, and the bound drops to 9.
        int numCount = dataList.size();
        for(int i=0;i<numCount;i++) {
            if(dataList.get(i).thumbnailPath!=null){
                if (dataList.get(i).imagePath.indexOf("sknewmedia") != -1) {
                    dataList.remove(i);
                    i--;
                    numCount--;
                }
                else if (!(new File(dataList.get(i).imagePath).exists())) {
                    dataList.remove(i);
                    i--;
                    numCount--;
                }
                else if(dataList.get(i).imagePath.contains("gif")){
                    dataList.remove(i);
                    i--;
                    numCount--;
                }
            } else {
                dataList.remove(i);
                i--;
                numCount--;
            }
        }

        //第一个数据为添加
        ImageItem item = new ImageItem();
        item.imagePath = "test";
        item.thumbnailPath ="test";
        dataList.add(0,item);

    }

    @OnClick ({R.id.ivcomplete,R.id.txtback})
    public void onClick(View view) {

        if (view.getId() == R.id.ivcomplete) {

            // Runs off the main thread and posts one event per stored path in srcPath order. With
            // nothing stored, it only closes.
            new Thread(new Runnable() {
                @Override
                public void run() {

                    if(srcPath.size()>0){

                        for (int s=0; s<srcPath.size(); s++){
                            EventBus.getDefault().post(new OriginalChoosePhotoEvent(srcPath.get(s)));
                            finish();
                        }

                    }else {
                        finish();
                    }


                }

            }).start();
        }else
        if (view.getId() == R.id.txtback) {
            finish();
        }


    }


    void initialize() {
        initdata();

        // The adapter keeps this same list reference, so any later change to dataList affects what
        // the grid shows.
        adapter = new RecycleAdapter(this, dataList, mHandler);
        adapter.setPhotoCallback(new RecycleAdapter.PhotoCallback() {
            @Override
            public void onPhoto() {
                adapter.notifyDataSetChanged();
                photo();

            }
        });
        adapter.setImageCallback(new RecycleAdapter.ImageClickCallback() {
            @Override
            public void onImageClick(View v, final int position) {
                // Opens the crop screen for the tapped picture while a worker thread saves a
                // half-size copy for the final result; a picture already chosen is not saved again.
                startPhotoZoom(Uri.fromFile(new File(dataList.get(position).imagePath)));
                // The crop screen has already been opened, so a chosen picture is still cropped
                // but its copy is not saved twice.
                if (dataList.get(position).isSelected) return;


                new Thread(new Runnable() {
                    @Override
                    public void run() {


                        // Each chosen picture adds one path while srcPath holds fewer than nine;
                        // otherwise the limit toast is sent through mHandler.
                        if(srcPath.size()<9){
                            ImageItem imageItem = dataList.get(position);
                            BitmapFactory.Options opts = new BitmapFactory.Options();
                            // A sample size of 1 decodes at full size, and the matrix then halves
                            // it. For example, 4000x3000 becomes 2000x1500.
                            opts.inSampleSize = 1;
                            Bitmap bitmap = BitmapFactory.decodeFile(imageItem.imagePath, opts);
                            final Matrix matrix = new Matrix();
                            matrix.postScale(0.5f, 0.5f);
                            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                            Date date = new Date(System.currentTimeMillis());
                            // The saved file is named from the current time, to the millisecond.
                            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH-mm-ss-SSS");
                            // The timestamp to the millisecond becomes the saved name, and the
                            // returned path is what the complete button later posts.
                            final String path = BitmapUtil.saveBitmap(dateFormat.format(date),bitmap);
                            srcPath.add(path);
                            Log.d("Tag","选择图片的路径"+path+"图片路径集合长度"+srcPath.size());

                        }else{
                            Message message = new Message();
                            message.what = 0;
                            mHandler.sendMessage(message);
                        }

                    }
                }).start();

            }
        });
        // Three columns, matching the adapter's cells, which are a third of the window width.
        recyclerView.setLayoutManager(new GridLayoutManager(this,3));
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new DividerGridItemDecoration(this));
        recyclerView.setItemAnimator(new DefaultItemAnimator());

    }
    /**
     * 清空选择
     */
    public void cleanSelectedState() {
        for (ImageItem item: dataList) {
            if (item.isSelected == true) {
                item.isSelected = false;
            }
        }
    }
    /**
     * With return-data set to true, the cropped bitmap comes back in the result extras under data,
     * which case 30003 reads.
     */
    public void startPhotoZoom(Uri uri) {

        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");

        intent.putExtra("crop", "true");
        intent.putExtra("return-data", true);
        startActivityForResult(intent, 30003);

    }

    /**
     * Makes sure the camera folder exists, gets a timestamped file there, and asks the camera to
     * write into it; the result arrives under 30002.
     */
    public void photo() {
        File tempfile = new File(Environment.getExternalStorageDirectory()
                + "/sknewmedia/caches/camare/");
        if (!tempfile.exists()) {
            tempfile.mkdirs();
        }
        photoFile = createNewFile(tempfile);
        path = photoFile.getPath();
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));//指定意图数据为存放摄像头拍摄的图片的路径，

        startActivityForResult(intent, 30002);//startActivityForResult来判断是不是取消，能处理返回通道的消息
    }

    /**
     * Returns null only when the folder was missing and this call created it. photo() creates the
     * folder beforehand, so from there a file is returned.
     */
    public File createNewFile(File photodir) {
        File tmpFile;
        // A directory that had to be created here yields no file
        if (!photodir.exists() && photodir.mkdirs()) {
            tmpFile = null;
        } else {
            Date date = new Date(System.currentTimeMillis());
            // The name is IMG followed by the date and the time to the second, plus .jpg.
            SimpleDateFormat dateFormat = new SimpleDateFormat("'IMG'yyyyMMdd_HHmmss");
            tmpFile = new File(photodir, dateFormat.format(date) + ".jpg");
            // An existing file is kept, so two calls within the same second share one file.
            if (!tmpFile.exists()) {
                try {
                    tmpFile.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return tmpFile;
    }

    /**
     * 摄像图片回调方法
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d("Tag", "修剪开始" + requestCode);
        switch (requestCode) {
            case 30002:
                Log.d("Tag", "拍照");
                if (resultCode == RESULT_OK) {
                    if (data == null && "".equals(data)) {
                        break;
                    } else {
                        // The crop is started on photoFile, the path the camera was told to write
                        // to, rather than on anything returned in data.
                        startPhotoZoom(Uri.fromFile(photoFile));
                    }
                } else if (resultCode == RESULT_CANCELED) {
                    UIShowUtils.showToas(this, "您没有选择拍照！");
                }
                break;
            case 30003:
                if (resultCode == RESULT_OK) {
                    // Holds the cropped bitmap under data, because startPhotoZoom requested
                    // return-data.
                    Bundle extras = data.getExtras();
                    if (extras != null) {
                        Bitmap bit = extras.getParcelable("data");//获得图片
                        Matrix matrix = new Matrix();
                        matrix.postScale(0.5f, 0.5f);
                        // Halves the crop result, just as the picture-tap path halves its copy.
                        bit = Bitmap.createBitmap(bit, 0, 0, bit.getWidth(), bit.getHeight(), matrix, true);
                        Log.d("Tag", "修剪+++");

                        Date date = new Date(System.currentTimeMillis());
                        SimpleDateFormat dateFormat = new SimpleDateFormat("'IMG'yyyyMMdd_HHmmss");
                        // This name is only to the second, so two crops within the same second
                        // share a name.
                        String path = BitmapUtil.saveBitmap(dateFormat.format(date),bit);
                        LogUtil.debug("裁剪完毕", "bit");
                        // finish does not end this method, so the event below is still posted.
                        finish();
                        EventBus.getDefault().post(new OriginalChoosePhotoEvent(path));
                    } else {
                        UIShowUtils.showToas(this, "获得剪辑图片失败！");
                    }
                } else if (resultCode == RESULT_CANCELED) {
                    UIShowUtils.showToas(this, "您没有剪辑图片！");
                }
                break;
            default:
                break;
        }
    }
}
