// Stand-in for Weibo's SDK 4.x (not served).
package com.sina.weibo.sdk.api;

public class WeiboMultiMessage {
  public WebpageObject mediaObject;
}
