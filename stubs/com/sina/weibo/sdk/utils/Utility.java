// Stand-in for Weibo's SDK 4.x (not served).
package com.sina.weibo.sdk.utils;

public class Utility {
  public static String generateGUID() {
    return java.util.UUID.randomUUID().toString();
  }
}
