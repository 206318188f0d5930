/*
 * displayBmp answers from an LruCache when it can, otherwise decodes a downsampled bitmap on a
 * shared two-thread pool and hands the result back on the main thread. The cache key is the source
 * path, whether the thumbnail or the source file was decoded.
 */
package syletra.sknewmedia.photo;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads grid thumbnails off the main thread and keeps them in memory, keyed by the source path.
 */
public class BitmapCache {

    private static final int MAX_SIDE = 256;
    /**
     * Static, so every BitmapCache shares the same two worker threads.
     */
    private static final ExecutorService executor = Executors.newFixedThreadPool(2);
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * The limit is in bytes because sizeOf returns byte counts: with a 256 MB heap limit, the
     * cache holds about 32 MB of bitmaps.
     */
    private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(
            (int) Math.min(Runtime.getRuntime().maxMemory() / 8, Integer.MAX_VALUE)) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount();
        }
    };

    public interface ImageCallback {
        void imageLoad(ImageView imageView, Bitmap bitmap, Object... params);
    }

    /**
     * Calls back on the main thread with the bitmap of thumbPath (or of sourcePath when the
     * thumbnail cannot be read) and sourcePath as params[0].
     */
    public void displayBmp(final ImageView iv, final String thumbPath, final String sourcePath,
                           final ImageCallback callback) {
        if (sourcePath == null) {
            return;
        }
        // A cache hit calls back at once, on the caller's thread.
        Bitmap cached = cache.get(sourcePath);
        if (cached != null) {
            callback.imageLoad(iv, cached, sourcePath);
            return;
        }
        // Clears whatever bitmap a recycled view was showing while the load runs.
        iv.setImageBitmap(null);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // A missing or unreadable thumbnail falls back to decoding the source file.
                Bitmap bmp = thumbPath != null ? decode(thumbPath) : null;
                if (bmp == null) {
                    bmp = decode(sourcePath);
                }
                final Bitmap result = bmp;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (result != null) {
                            // Failed decodes are not cached, so the next request tries again, and
                            // the callback receives null.
                            cache.put(sourcePath, result);
                        }
                        callback.imageLoad(iv, result, sourcePath);
                    }
                });
            }
        });
    }

    private static Bitmap decode(String path) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, opts);
        int sample = 1;
        // Doubles the sample while both halved sides stay at least MAX_SIDE: 4000x3000 stops at 8
        // and decodes to 500x375. An unreadable file reports -1 sides, so it keeps 1 and the
        // decode returns null.
        while (opts.outWidth / (sample * 2) >= MAX_SIDE && opts.outHeight / (sample * 2) >= MAX_SIDE) {
            sample *= 2;
        }
        opts.inJustDecodeBounds = false;
        opts.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, opts);
    }
}
