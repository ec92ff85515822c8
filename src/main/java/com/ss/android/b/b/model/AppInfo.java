/*
 * Mutable holder of a public name, with a nested Detail holding another.
 */
package com.ss.android.b.b.model;

public class AppInfo {

  public String name;

  public static class Detail {

    public String name;

  }

}
