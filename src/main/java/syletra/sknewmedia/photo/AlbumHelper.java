/*
 * getHelper returns one shared instance, init sets its content resolver, and getImagesBucketList
 * builds buckets by joining MediaStore thumbnails to images by image id, then keeps them until
 * asked to refresh. Buckets keep the order in which their first image appears in the query.
 */
package syletra.sknewmedia.photo;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The device's images from MediaStore, grouped by folder. An image without a MediaStore thumbnail
 * gets its own path as thumbnail.
 */
public class AlbumHelper {

    private static AlbumHelper instance;
    private ContentResolver cr;
    private List<ImageBucket> buckets;

    private AlbumHelper() {
    }

    public static AlbumHelper getHelper() {
        // Not synchronized, so the instance is created lazily on the first call.
        if (instance == null) {
            instance = new AlbumHelper();
        }
        return instance;
    }

    public void init(Context context) {
        cr = context.getContentResolver();
        // init must run before getImagesBucketList, since the resolver is set only here; clearing
        // buckets forces a fresh read.
        buckets = null;
    }

    /**
     * Reads MediaStore on the first call after init, or again when refresh is true.
     */
    public List<ImageBucket> getImagesBucketList(boolean refresh) {
        // Without refresh, every caller gets the same cached list object.
        if (refresh || buckets == null) {
            buckets = buildBuckets();
        }
        return buckets;
    }

    private List<ImageBucket> buildBuckets() {
        // Maps image id to thumbnail path; if an image has several thumbnails, the last row read
        // wins.
        Map<String, String> thumbs = new HashMap<String, String>();
        Cursor cursor = cr.query(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Thumbnails.IMAGE_ID, MediaStore.Images.Thumbnails.DATA},
                null, null, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                // A null cursor skips this step, so every image falls back to its own path.
                thumbs.put(cursor.getString(0), cursor.getString(1));
            }
            cursor.close();
        }
        Map<String, ImageBucket> map = new LinkedHashMap<String, ImageBucket>();
        cursor = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
                        MediaStore.Images.Media.BUCKET_ID, MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
                        MediaStore.Images.Media.DATE_ADDED},
                null, null, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                ImageItem item = new ImageItem();
                item.imageId = cursor.getString(0);
                item.imagePath = cursor.getString(1);
                // Images without a file path are skipped and join no bucket.
                if (item.imagePath == null) {
                    continue;
                }
                String thumb = thumbs.get(item.imageId);
                // An image with no MediaStore thumbnail uses its full path as its thumbnail.
                item.thumbnailPath = thumb != null ? thumb : item.imagePath;
                // The DATE_ADDED number is kept as text.
                item.dateadd = String.valueOf(cursor.getLong(4));
                // String.valueOf turns a null bucket id into "null", so images without one share
                // one bucket.
                String bucketId = String.valueOf(cursor.getString(2));
                ImageBucket bucket = map.get(bucketId);
                if (bucket == null) {
                    bucket = new ImageBucket();
                    // The display name is taken from the first image seen in the bucket.
                    bucket.bucketName = cursor.getString(3);
                    bucket.imageList = new ArrayList<ImageItem>();
                    map.put(bucketId, bucket);
                }
                bucket.imageList.add(item);
                // count goes up once per image added, together with imageList.
                bucket.count++;
            }
            cursor.close();
        }
        // Copies into a new list, so later changes to the map do not reach callers.
        return new ArrayList<ImageBucket>(map.values());
    }
}
