// Stand-in for Weibo's SDK at its 4.x API (a sign-in and sharing service, not served at that API).
package com.sina.weibo.sdk;

import com.sina.weibo.sdk.auth.AuthInfo;

public class WbSdk {
  public static AuthInfo authInfo;

  public static void install(android.content.Context context, AuthInfo authInfo) {
    WbSdk.authInfo = authInfo;
  }
}
