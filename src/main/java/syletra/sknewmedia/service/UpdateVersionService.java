/*
 * Runs one download of an update file in the background and reports the outcome by toast.
 * onStartCommand reads the url extra, raises the static isDownloadIng flag and starts the request
 * into a fixed file in the cache folder. Either callback clears the flag through finishDownload
 * and stops the service.
 */
package syletra.sknewmedia.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.loopj.android.http.FileAsyncHttpResponseHandler;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.yongchun.library.view.FilePathManager;

import org.apache.http.Header;

import java.io.File;

import syletra.sknewmedia.net.AsyncHttpClientUtils;
import syletra.sknewmedia.util.LogUtil;
import syletra.sknewmedia.util.UIShowUtils;

/**
 * Downloads the new version's file (extra "url") into the app cache folder that the settings
 * screen measures and cleans. isDownloadIng is true while a download runs.
 */
public class UpdateVersionService extends Service {
    /**
     * Static, so callers can read it without binding; a new process starts it at false again.
     */
    public static boolean isDownloadIng = false;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent or a missing extra stops the service without touching the flag.
        String url = intent == null ? null : intent.getStringExtra("url");
        // The callers start the service only while isDownloadIng is false.
        if (url == null) {
            stopSelf();
            return START_NOT_STICKY;
        }
        isDownloadIng = true;
        File dir = StorageUtils.getOwnCacheDirectory(this, FilePathManager.PATH_APK_CACHE);
        // The name is fixed, so each download replaces the file left by the one before.
        File apk = new File(dir, "sknewmedia.apk");
        AsyncHttpClientUtils.downloadFile(this, url, 0, 0, new FileAsyncHttpResponseHandler(apk) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, File file) {
                LogUtil.error("UpdateVersionService", "下载完成 " + file.getAbsolutePath());
                UIShowUtils.showToas(UpdateVersionService.this, "下载完成");
                finishDownload();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, File file) {
                LogUtil.error("UpdateVersionService", "下载失败 " + statusCode);
                UIShowUtils.showToas(UpdateVersionService.this, "下载失败");
                finishDownload();
            }
        });
        // With START_NOT_STICKY, the service is not restarted after its process is killed, so an
        // interrupted download is not resumed.
        return START_NOT_STICKY;
    }

    private void finishDownload() {
        isDownloadIng = false;
        stopSelf();
    }
}
