/*
 * Sets up process-wide services when the app starts: the Baidu map SDK, a location client, a
 * database handle and the Universal Image Loader with a disk cache. onCreate fills the static
 * fields, so getInstance returns null until it has run, and getDB builds its own handle if called
 * before it. instanceOption builds a new DisplayImageOptions on each call, which the list adapters
 * pass to displayImage.
 */
package syletra.sknewmedia;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;

import com.baidu.mapapi.SDKInitializer;
import com.lidroid.xutils.DbUtils;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.UsingFreqLimitedMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;

import syletra.sknewmedia.util.LocationUtil;

public class SKApplication extends Application {
	/**
	 * Set in onCreate; getDB passes it to DbUtils.create, so a call to getDB before onCreate
	 * passes null.
	 */
	public static Context applicationContext;
	private static SKApplication instance;
	private static DbUtils dbInstance;
	private LocationUtil locationUtil = LocationUtil.newInstance();
	private static DisplayImageOptions options;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		applicationContext = this;
		SDKInitializer.initialize(this);
		locationUtil.startLocationClient(getApplicationContext());
		// The database file sknewmedia.db goes into the directory StorageUtils returns for this
		// relative path, and the handle is stored in the static field getDB hands out.
		File dbDir = StorageUtils.getOwnCacheDirectory(this,"/sknewmedia/caches/database/");
		dbInstance = DbUtils.create(applicationContext, dbDir.getAbsolutePath(),"sknewmedia.db");
		
		File cacheDir = StorageUtils.getOwnCacheDirectory(this,"/sknewmedia/caches/images/");
		initImageLoader(cacheDir);
	}
	
	/**
	 * Created in onCreate (or on the first call, if that comes first), and the same instance is
	 * returned after that.
	 */
	public static DbUtils getDB() {
		if(dbInstance == null){
			// This fallback treats the path as absolute from the filesystem root, not as a path
			// under the StorageUtils cache directory used in onCreate.
			File dbDir = new File("/sknewmedia/caches/database/");
			if(!dbDir.exists()){
				dbDir.mkdir();
			}
			dbInstance = DbUtils.create(applicationContext,"/sknewmedia/caches/database/", "sknewmedia.db");
		}
		return dbInstance;
	}

	public static SKApplication getInstance() {
		return instance;
	}

	
	/**
	 * Decoded images are kept at most 480x800 in memory, and the memory cache holds 2 * 1024 *
	 * 1024 = 2,097,152 bytes. Loads run on three threads at priority NORM_PRIORITY - 2 = 3, and
	 * LIFO order serves the most recent request first.
	 */
	private ImageLoaderConfiguration initImageLoaderConfig(File cacheDir) {
 		return new ImageLoaderConfiguration
				.Builder(getApplicationContext())
				.memoryCacheExtraOptions(480, 800)
				.threadPoolSize(3)
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.diskCacheFileNameGenerator(new Md5FileNameGenerator())
				.memoryCache(new UsingFreqLimitedMemoryCache(2 * 1024 * 1024))
				.memoryCacheSize(2 * 1024 * 1024)
				.diskCacheSize(50 * 1024 * 1024)
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.diskCache(new UnlimitedDiscCache(cacheDir))
				.writeDebugLogs()
				.build();
	}
	
	/**
	 * The displayImage calls in the adapters rely on this init having run in onCreate.
	 */
	private void initImageLoader(File cacheDir) {
 		ImageLoader.getInstance().init(initImageLoaderConfig(cacheDir));
	}
	

	/**
	 * A new options object is built and stored on every call, so callers that call this for each
	 * row build one per row. RGB_565 uses 2 bytes per pixel instead of the 4 of ARGB_8888.
	 */
	public static DisplayImageOptions instanceOption(){
		options =  new DisplayImageOptions.Builder() 
				.showImageOnLoading(R.drawable.loading_default_picture)
				.showImageForEmptyUri(R.drawable.loading_imageloader_fengshang)
				.showImageOnFail(R.drawable.loading_imageloader_fengshang)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.cacheOnDisc(true)
				.considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
		
		return options;
	}

}
