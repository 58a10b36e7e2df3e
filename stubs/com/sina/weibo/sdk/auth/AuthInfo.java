// Stand-in for Weibo's SDK 4.x (not served): the app's key, redirect URL and scope, unused here.
package com.sina.weibo.sdk.auth;

public class AuthInfo {
  /**
   * Ignores every argument here; Weibo's AuthInfo keeps the key, redirect URL and scope.
   */
  public AuthInfo(android.content.Context context, String appKey, String redirectUrl, String scope) {}
}
