// Stand-in for Weibo's SDK 4.x (not served): authorize() stands in for the user's consent with a
// new token and user id, or fails when no app is installed.
package com.sina.weibo.sdk.auth.sso;

import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.auth.WbConnectErrorMessage;
import com.sina.weibo.sdk.utils.Utility;

public class SsoHandler {
  public SsoHandler(android.app.Activity activity) {}

  public void authorize(WbAuthListener listener) {
    if (WbSdk.authInfo == null) {
      listener.onFailure(new WbConnectErrorMessage());
    } else {
      long uid = java.util.concurrent.ThreadLocalRandom.current().nextLong(1, Long.MAX_VALUE);
      listener.onSuccess(new Oauth2AccessToken(Utility.generateGUID(), String.valueOf(uid)));
    }
  }
}
