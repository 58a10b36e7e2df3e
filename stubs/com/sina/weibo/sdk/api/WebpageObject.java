// Stand-in for Weibo's SDK 4.x (not served): a web page to share, its thumbnail kept as PNG bytes.
package com.sina.weibo.sdk.api;

import android.graphics.Bitmap;

public class WebpageObject {
  public String identify;
  public String title;
  public String description;
  public String actionUrl;
  public String defaultText;
  public byte[] thumbData;

  public void setThumbImage(Bitmap bitmap) {
    java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
    thumbData = out.toByteArray();
  }
}
