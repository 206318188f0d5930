/*
 * Shows the picture list as a grid in which position 0 is an add tile and every other cell shows a
 * thumbnail with a tag button. Tapping the add tile asks the owner, through PhotoCallback, to take
 * a photo. Tapping a picture goes to ImageClickCallback while a shared tap counter stays under
 * ten, and then the item is marked chosen. Thumbnails come through BitmapCache and are shown only
 * if the view's tag still names the bound path, since a recycled view may have been rebound
 * meanwhile. Both callbacks are called without a null check, so the owner sets them before the
 * grid is shown.
 */
package syletra.sknewmedia.photo;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import syletra.sknewmedia.R;
import syletra.sknewmedia.util.LogUtil;
import syletra.sknewmedia.util.Utilities;

class RecycleAdapter extends RecyclerView.Adapter<RecycleAdapter.MyViewHolder> {

	Activity act;
	List<ImageItem> dataList;
	BitmapCache cache;
	/**
	 * Filled only by updateItem: the position passed there maps to true, and every other position
	 * maps to false.
	 */
	private  HashMap<Integer,Boolean> isSelected = new HashMap<Integer,Boolean>();
	private PhotoCallback photoCallback;
	private ImageClickCallback onImageCallback;
	/**
	 * The runtime simple class name, used by the image callback's logs.
	 */
	final String TAG = getClass().getSimpleName();
	Map<String, String> map = new HashMap<String, String>();
	private int selectTotal=0;

	public void setPhotoCallback(PhotoCallback photoCallback) {
		this.photoCallback = photoCallback;
	}

	public void setImageCallback(ImageClickCallback onImageCallback) {
		this.onImageCallback = onImageCallback;
	}

	public interface PhotoCallback {
		public void onPhoto();
	}
	public interface ImageClickCallback{
		public void onImageClick(View v, int position);
	}

	private Handler mHandler;
	/**
	 * Holds the thumbnail view and the tag button found in item_image_grid.
	 */
	class MyViewHolder extends RecyclerView.ViewHolder {

		private ImageView iv;
		private Button tag;

		public MyViewHolder(View view) {
			super(view);
			iv = (ImageView) view.findViewById(R.id.image);
			tag = (Button) view.findViewById(R.id.tag);
		}
	}


	public RecycleAdapter(Activity act, List<ImageItem> list, Handler mHandler) {
		this.act = act;
		this.dataList = list;
		this.cache = new BitmapCache();
		this.mHandler = mHandler;
	}

	@Override
	public int getItemCount() {
		return dataList.size();
	}


	/**
	 * Shared by every cell and only ever increased. For example, the ninth new tap makes it 9 and
	 * is passed on, while the tenth makes it 10 and is dropped.
	 */
	int sizeTag=0;
	boolean tags = false;
	@Override
	public void onBindViewHolder(final MyViewHolder holder,  final int position) {

		ImageItem item =dataList.get(position);
		// imageLoad compares params[0] with this tag, which lets it reject a bitmap meant for an
		// earlier binding of this view.
		holder.iv.setTag(item.imagePath);
		ViewGroup.LayoutParams params = holder.iv.getLayoutParams();
		// Cells are square. For example, a window width of 1080 gives 1080/3-20 = 340 pixels per
		// side.
		params.height= Utilities.getWindowsWidth(act)/3-20;
		params.width= Utilities.getWindowsWidth(act)/3-20;
		holder.iv.setLayoutParams(params);

		// Position 0 is the add tile that the activity inserts at the head of the list.
		if(position != 0){

			holder.tag.setVisibility(View.VISIBLE);
			holder.tag.setBackgroundResource(item.isSelected ? R.drawable.choosed_white : R.drawable.corners_tag_white);
			LogUtil.error("path",item.thumbnailPath);
			// The loaded bitmap reaches the view only through callback, which checks it against
			// the tag set above.
			cache.displayBmp(holder.iv, item.thumbnailPath, item.imagePath,
					callback);


			holder.iv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// sizeTag counts the pictures chosen; a tap on a chosen one is not counted again.
					// From the tenth picture on, taps are ignored and the tag icon is left unchanged.
					if (!item.isSelected) sizeTag++;


					if(sizeTag<10){
						onImageCallback.onImageClick(v,position);
					}else{
						return;
					}

					// The item is marked only after onImageClick returns, so the activity's
					// isSelected check sees false on the first tap and saves a copy. Swapping
					// these steps would skip that save.
					item.isSelected = true;
					holder.tag.setBackgroundResource(R.drawable.choosed_white);
					tags = true;


				}
			});


		}else if(position==0){
			// The add tile shows a fixed plus image and hides its tag, so it can never appear
			// chosen.
			holder.iv.setImageResource(R.drawable.add_pic_plus);
			holder.tag.setVisibility(View.INVISIBLE);
			holder.iv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					photoCallback.onPhoto();
				}
			});

		}

	}

	@Override
	public  MyViewHolder onCreateViewHolder(ViewGroup parent, int i) {
		return new MyViewHolder((LayoutInflater
				.from(act).inflate(R.layout.item_image_grid, parent, false)));
	}


	/**
	 * A bitmap is set only when both the view and the bitmap are non-null and params[0] equals the
	 * view's current tag; any other case is just logged.
	 */
	BitmapCache.ImageCallback callback = new BitmapCache.ImageCallback() {
		@Override
		public void imageLoad(ImageView imageView, Bitmap bitmap,
							  Object... params) {
			if (imageView != null && bitmap != null) {

				String url = (String) params[0];
				if (url != null && url.equals((String) imageView.getTag())) {
					imageView.setImageBitmap(bitmap);
				} else {
					Log.e(TAG, "callback, bmp not match");
				}
			} else {
				Log.e(TAG, "callback, bmp null");
			}
		}
	};



	/**
	 * For example, with four items, updateItem(2) gives {0:false, 1:false, 2:true, 3:false}. An
	 * out-of-range position leaves every entry false.
	 */
	public void updateItem(int postion) {
		for(int i=0;i<dataList.size();i++){
			if (i == postion) {
				isSelected.put(postion, true);
			} else {
				isSelected.put(i, false);

			}
		}


	}


}
