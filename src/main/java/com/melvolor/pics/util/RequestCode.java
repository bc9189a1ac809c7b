/*
 * Each constant's code is 1000 plus its ordinal: REQUEST_PURCHASE gives 1000.
 */
package com.melvolor.pics.util;

public enum RequestCode {
  REQUEST_PURCHASE;

  public int getCode() {
    return 1000 + ordinal();
  }
}
