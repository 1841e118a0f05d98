/*
 * Queues media downloads through the system DownloadManager into a Celebration subfolder of the
 * public Pictures or Movies directory. The two public methods choose the extension and directory
 * and fall back to the name popin when no file name is given. Both hand off to downloadFile, which
 * makes sure the folder exists before it builds and enqueues the request.
 */
package com.mellator.popinapp.util;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;

import com.mellator.popinapp.R;

import java.io.File;

public class DownloadHelper {
    private static final String MEDIA_FOLDER_NAME = "Celebration";
    private static final String TAG = DownloadHelper.class.getSimpleName();


    public static void downloadImage(Context context, String fileName, String url) {
        downloadFile(context, url, fileName == null ? "popin" : fileName,
                "jpg", Environment.DIRECTORY_PICTURES);
    }

    public static void downloadVideo(Context context, String fileName, String url) {
        downloadFile(context, url, fileName == null ? "popin" : fileName,
                "mp4", Environment.DIRECTORY_MOVIES);
    }

    private static void downloadFile(Context context, String url, String fileName, String type, String destPath) {
        Log.d(TAG, "downloadFile: called");
        // The folder is the public directory plus /Celebration, for example Pictures/Celebration;
        // the request destination below reuses the same folder name.
        File file = new File(Environment.getExternalStoragePublicDirectory(destPath)
                + String.format("/%s", MEDIA_FOLDER_NAME));

        Log.d(TAG, "downloadImage: exist:" + file.exists() + " path: " + file.getAbsolutePath());
        if (!file.exists()) {
            boolean created = file.mkdirs();
            Log.d(TAG, "downloadImage: created: " + created);
            // If the folder is missing and mkdirs fails, the method returns without enqueuing
            // anything, so the caller gets neither a download nor an error.
            if (!created)
                return;
        }
        DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        Uri uri = Uri.parse(url);
        DownloadManager.Request request = new DownloadManager.Request(uri);
        // The download may use Wi-Fi or mobile data but not roaming; a name party with type jpg
        // lands at /Celebration/party.jpg under the chosen public directory.
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE)
                .setAllowedOverRoaming(false).setTitle(context.getString(R.string.app_name))
                .setDestinationInExternalPublicDir(destPath, String.format("/%s/%s.%s", MEDIA_FOLDER_NAME, fileName, type));
        request.allowScanningByMediaScanner();
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        downloadManager.enqueue(request);
    }
}
