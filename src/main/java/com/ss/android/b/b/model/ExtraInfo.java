package com.ss.android.b.b.model;

/**
 * Mutable holder. label starts null, and Placeholder declares no members.
 */
public class ExtraInfo {

  public static class Placeholder {

  }

  public String label;

}
