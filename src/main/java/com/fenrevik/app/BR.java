/*
 * Holds one constant, _all, equal to zero.
 */
package com.fenrevik.app;

public class BR {
  public static final int _all = 0;

}
