/*
 * Adds up file sizes recursively and formats the total with 1024-based units and two decimals.
 */
package syletra.sknewmedia.util;

import java.io.File;
import java.text.DecimalFormat;

public class FileSizeUtils {

    /**
     * The size of the file, or of everything under the folder, as "12.34 KB" and the like.
     */
    public static String getAutoFileOrFilesSize(String filePath) {
        return formatSize(getSize(new File(filePath)));
    }

    private static long getSize(File file) {
        File[] children = file.listFiles();
        // listFiles gives null for a plain file or for a missing or unreadable path. Its length
        // then counts, which is 0 if the path is missing.
        if (children == null) {
            return file.length();
        }
        long size = 0;
        for (File child : children) {
            size += getSize(child);
        }
        return size;
    }

    private static String formatSize(long size) {
        DecimalFormat df = new DecimalFormat("0.00");
        if (size < 1024) {
            // Example: 1023 gives "1023 B" and 1536 gives "1.50 KB".
            return size + " B";
        } else if (size < 1048576) {
            return df.format(size / 1024.0) + " KB";
        } else if (size < 1073741824) {
            return df.format(size / 1048576.0) + " MB";
        }
        return df.format(size / 1073741824.0) + " GB";
    }
}
