/*
 * Provides one eagerly created shared instance holding a public, raw-typed list.
 */
package com.ixvavik.rc.manager;

import java.util.ArrayList;

public class ActivityStackManager
{
  public static final ActivityStackManager instance = new ActivityStackManager();
  public final ArrayList activities = new ArrayList<>();
}
