/*
 * Empty public class with only a no-argument constructor and no state.
 */
package com.fenrevik.app;

public class DataBindingInfo {
  public DataBindingInfo() {
  }
}
