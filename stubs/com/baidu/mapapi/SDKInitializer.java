// Stand-in for Baidu's map SDK (not served): it keeps what the app sets up.
package com.baidu.mapapi;

public class SDKInitializer {
  public static android.content.Context context;
  public static CoordType coordType;
  public static boolean httpsEnable;

  public static void initialize(android.content.Context context) {
    SDKInitializer.context = context;
  }

  public static void setCoordType(CoordType coordType) {
    SDKInitializer.coordType = coordType;
  }

  public static void setHttpsEnable(boolean httpsEnable) {
    SDKInitializer.httpsEnable = httpsEnable;
  }
}
