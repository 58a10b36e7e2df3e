// Stand-in for Weibo's SDK 4.x (not served): sharing starts an Intent carrying the page.
package com.sina.weibo.sdk.share;

import android.app.Activity;
import android.content.Intent;

import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;

public class WbShareHandler {
  private final Activity activity;

  public WbShareHandler(Activity activity) {
    this.activity = activity;
  }

  public void registerApp() {}

  /**
   * clientOnly is ignored in this stub; Weibo's SDK uses it.
   */
  public void shareMessage(WeiboMultiMessage message, boolean clientOnly) {
    WebpageObject page = message.mediaObject;
    activity.startActivity(new Intent(Intent.ACTION_SEND).putExtra("identify", page.identify)
        .putExtra("title", page.title).putExtra("description", page.description)
        .putExtra("actionUrl", page.actionUrl).putExtra("defaultText", page.defaultText)
        .putExtra("thumbData", page.thumbData));
  }
}
