/*
 * Prepares pictures for upload. revitionImageSize decodes a downscaled bitmap, and saveBitmap
 * writes it as a PNG into the thumbnail folder. getBitmapFile gives the same path for a name, so a
 * saved copy can be found again. deleteDir clears a folder tree.
 */
package syletra.sknewmedia.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import com.yongchun.library.view.FilePathManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Resized copies of the pictures to upload. A copy is kept as "name.png" in the thumbnail folder.
 */
public class FileUtils {

    /**
     * The largest side, in pixels, that a decoded picture may keep.
     */
    private static final int MAX_SIDE = 1000;

    private static File getDir() {
        return new File(Environment.getExternalStorageDirectory() + FilePathManager.PATH_THUMNBIL);
    }

    public static File getBitmapFile(String name) {
        return new File(getDir(), name + ".png");
    }

    public static void saveBitmap(Bitmap bm, String name) {
        File dir = getDir();
        dir.mkdirs();
        try {
            FileOutputStream out = new FileOutputStream(getBitmapFile(name));
            try {
                bm.compress(Bitmap.CompressFormat.PNG, 100, out);
            } finally {
                out.close();
            }
        } catch (IOException e) {
            LogUtil.error("saveBitmap", e.toString());
        }
    }

    /**
     * Decodes the picture at path, halving it until neither side exceeds MAX_SIDE.
     */
    public static Bitmap revitionImageSize(String path) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The bounds pass reads only the size and allocates no pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        // A missing or non-image file leaves the sizes at zero or below.
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            throw new IOException("cannot decode " + path);
        }
        int sample = 1;
        // Example: for 4000x3000, sample goes 1, 2, 4. At 4 the sides are 1000 and 750, so sample
        // stays 4 and the result is about 1000x750.
        while (options.outWidth / sample > MAX_SIDE || options.outHeight / sample > MAX_SIDE) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            throw new IOException("cannot decode " + path);
        }
        return bitmap;
    }

    /**
     * Deletes the folder and everything in it.
     */
    public static void deleteDir(String dirPath) {
        delete(new File(dirPath));
    }

    private static void delete(File file) {
        // Children are deleted first because File.delete fails on a folder that still has entries.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }
}
