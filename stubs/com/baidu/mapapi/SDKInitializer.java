// Stand-in for Baidu's map SDK (not served).
package com.baidu.mapapi;

public class SDKInitializer {
  public static CoordType coordType;

  /**
   * Empty in this stub; Baidu's SDK initializes its map engine here.
   */
  public static void initialize(android.content.Context context) {}

  public static void setCoordType(CoordType coordType) {
    SDKInitializer.coordType = coordType;
  }

  public static void setHttpsEnable(boolean httpsEnable) {}
}
