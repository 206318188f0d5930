/*
 * Writes a bitmap as a PNG into the thumbnail folder on external storage and hands back its path.
 */
package syletra.sknewmedia.util;

import android.graphics.Bitmap;
import android.os.Environment;

import com.yongchun.library.view.FilePathManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapUtil {

    /**
     * Saves the bitmap as "name.png" in the thumbnail folder and returns its path.
     */
    public static String saveBitmap(String name, Bitmap bitmap) {
        File dir = new File(Environment.getExternalStorageDirectory() + FilePathManager.PATH_THUMNBIL);
        // The result is ignored; an existing folder is fine.
        dir.mkdirs();
        File file = new File(dir, name + ".png");
        try {
            FileOutputStream out = new FileOutputStream(file);
            try {
                // PNG is lossless, so the quality value 100 has no effect.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            } finally {
                out.close();
            }
        } catch (IOException e) {
            // A failed write is only logged; the path is returned either way.
            LogUtil.error("saveBitmap", e.toString());
        }
        return file.getAbsolutePath();
    }
}
