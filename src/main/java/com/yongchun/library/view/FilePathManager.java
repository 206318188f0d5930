/*
 * Holds fixed relative paths for cached files, all under one cache root except the thumbnail path,
 * plus two File objects that join the external storage root with the camera path. The strings
 * start with a slash so they can be appended to a storage root by plain concatenation.
 */
package com.yongchun.library.view;

import android.os.Environment;

import java.io.File;

public class FilePathManager {
    public static final String PATH_CACHE = "/sknewmedia/caches/";
    public static final String PATH_APK_CACHE = PATH_CACHE;
    public static final String PATH_IMAGE_CACHE = PATH_CACHE + "images/";
    public static final String PATH_FORMATS = PATH_CACHE + "formats/";
    public static final String PATH_DB_CACHE = PATH_CACHE + "database/";
    public static final String PATH_CAMARE = PATH_CACHE + "camare/";
    public static final String PATH_CAMARE_CLIP = PATH_CAMARE + "clip";
    public static final String PATH_THUMNBIL = "/sknewthumnbil/";
    /**
     * Both File constants are built once, when the class is first initialized, from the external
     * storage directory of that moment; nothing here creates the directories on disk.
     */
    public static final File PHOTO_DIR_CROP = new File(
            Environment.getExternalStorageDirectory() + PATH_CAMARE + "/crop");
    public static final File PHOTO_DIR = new File(
            Environment.getExternalStorageDirectory() + PATH_CAMARE);

}
