// Stand-in for Weibo's SDK 4.x (not served): a session token.
package com.sina.weibo.sdk.auth;

public class Oauth2AccessToken {
  private final String token;
  private final String uid;

  public Oauth2AccessToken(String token, String uid) {
    this.token = token;
    this.uid = uid;
  }

  /**
   * Checks only that a token is present; Weibo's token is also invalid once expired.
   */
  public boolean isSessionValid() {
    return token != null && !token.isEmpty();
  }

  public String getToken() {
    return token;
  }

  public String getUid() {
    return uid;
  }
}
