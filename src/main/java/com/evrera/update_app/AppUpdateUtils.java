/*
 * Downloads a file on a new thread into the app's external Downloads folder and reports to
 * FileDownloadProgressInterface: rising percentages, then either the saved path or a failure
 * message. installAPK later hands such a file to the package installer. Every download callback
 * runs on that background thread, so a caller that touches the UI must switch threads itself.
 */
package com.evrera.update_app;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class AppUpdateUtils {

  private Activity activity;

  public AppUpdateUtils(Activity activity) {
    this.activity = activity;
  }

  public void downloadAppWithUrl(String url, String fileName, FileDownloadProgressInterface progressInterface) {
    new Thread(() -> {
      // FileOutputStream truncates an existing file, so a file of the same name is overwritten.
      File file = new File(activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), fileName);
      try {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        // Any status other than 200 ends the download before the file is opened; a 404, for
        // example, reports "HTTP 404".
        if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
          progressInterface.onFail("HTTP " + conn.getResponseCode());
          return;
        }
        long total = conn.getContentLengthLong();
        try (InputStream inputStream = conn.getInputStream(); OutputStream outputStream = new FileOutputStream(file)) {
          byte[] buffer = new byte[8192];
          long done = 0;
          int len;
          int last = -1;
          while ((len = inputStream.read(buffer)) != -1) {
            outputStream.write(buffer, 0, len);
            done += len;
            // Content length is -1 when the server sends none, and then progress stays 0. With
            // total 100000 and done 8192, 819200 / 100000 gives 8.
            int progress = total > 0 ? (int) (done * 100 / total) : 0;
            // Only rising values are reported, so each percentage goes out at most once, and an
            // unknown length yields a single 0.
            if (progress > last) {
              progressInterface.onProgress(last = progress);
            }
          }
        }
        // Runs only after try-with-resources has closed both streams, so the file is complete when
        // its path is handed on.
        progressInterface.onSuccess(file.getAbsolutePath());
      } catch (Exception e) {
        // Network errors, file errors and exceptions thrown by the callbacks all end here as their
        // toString text.
        progressInterface.onFail(e.toString());
      }
    }).start();
  }

  public void installAPK(File file) {
    Intent intent = new Intent(Intent.ACTION_VIEW);
    // The authority must match a FileProvider declared as the package name plus ".fileprovider".
    // getUriForFile throws IllegalArgumentException for a file outside that provider's configured
    // paths.
    intent.setDataAndType(FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", file),
        "application/vnd.android.package-archive");
    // The read grant lets the installer open the content URI.
    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
    activity.startActivity(intent);
  }
}
