// Stand-in for Baidu's map SDK (not served).
package com.baidu.mapapi;

public enum CoordType {
  /**
   * Only BD09LL here; Baidu's enum also has GCJ02.
   */
  BD09LL
}
