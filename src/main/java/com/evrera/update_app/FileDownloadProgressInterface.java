/*
 * Callbacks for one download: percentages as they rise, then either the saved file's path or a
 * failure message.
 */
package com.evrera.update_app;

public interface FileDownloadProgressInterface {
  void onProgress(int progress);

  void onSuccess(String filepath);

  void onFail(String msg);
}
