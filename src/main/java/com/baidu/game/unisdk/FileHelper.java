package com.baidu.game.unisdk;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;

import java.io.File;

/**
 * Files of the floating promo videos: their names, whether they are there, and their download
 * into the external files dir's "Download" folder, where UniSDK.prepareVideo looks for them.
 */
public class FileHelper {
    /** The id of the last download started; DownloadCompleteReceiver checks this one. */
    public static long downloadId = -1;

    /** The last path segment of the URL, or "" when it has none. */
    public String getFileName(String url) {
        if (url == null) {
            return "";
        }
        String name = Uri.parse(url).getLastPathSegment();
        return name == null ? "" : name;
    }

    public boolean exists(String path) {
        return path != null && new File(path).isFile();
    }

    public void download(Context context, String url, String fileName) {
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        request.setDestinationInExternalFilesDir(context, Environment.DIRECTORY_DOWNLOADS, fileName);
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_HIDDEN);
        DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        downloadId = manager.enqueue(request);
    }
}
