/*
 * Declares only state for preloading: a shared instance, an executor, an STB data service and two
 * flags.
 */
package com.ixvavik.rc.manager;

import com.ixvavik.rc.database.STBDataService;

import java.util.concurrent.ExecutorService;

public class DataPreloadManager {
  public static DataPreloadManager instance;
  
  public ExecutorService executor;
  
  public boolean isPreloading;
  
  public boolean isPreloaded;
  
  public STBDataService dataService;
}
