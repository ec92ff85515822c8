/*
 * Keeps a working copy of the bundled "airc.db" asset as "cached_airc.db" in the cache directory
 * and opens it read-only with SQLite. The constructor, run once through getInstance, copies the
 * asset when needsCopy finds the copy missing, of a different size or older than the last app
 * update. getCachedDbPath and openDatabase copy again when the file is gone or will not open.
 * Failures are logged and surface as null rather than as exceptions.
 */
package com.ixvavik.rc.manager;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.socks.library.KLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

public class AssetsDBManager {
  public static volatile AssetsDBManager instance;
  
  public final Context appContext;
  
  public final File cachedDbFile;
  
  /**
   * Only the first caller's context is used, and the copy check runs once, inside the constructor.
   */
  public static AssetsDBManager getInstance(Context context) {
    if (instance == null)
      synchronized (AssetsDBManager.class) {
        if (instance == null)
          instance = new AssetsDBManager(context); 
      }  
    return instance;
  }
  
  public AssetsDBManager(Context context) {
    this.appContext = context.getApplicationContext();
    this.cachedDbFile = new File(context.getCacheDir(), "cached_airc.db");
    // Any failure here is logged and swallowed, so getInstance still returns a manager.
    try {
      if (needsCopy()) {
        Log.d("AssetsDBManager", "需要复制/更新assets数据库");
        copyAssetsDb();
      } else {
        Log.d("AssetsDBManager", "使用现有的缓存数据库");
      } 
    } catch (Exception e) {
      Log.e("AssetsDBManager", "初始化缓存数据库失败", e);
    } 
  }
  
  /**
   * Synchronized so two copies cannot write the file at once. The old file is deleted first, and a
   * failed copy deletes the partial file so a broken copy is not kept.
   */
  public final synchronized void copyAssetsDb() {
    try {
      Log.d("AssetsDBManager", "开始复制assets数据库...");
      long startTime = System.currentTimeMillis();
      if (this.cachedDbFile.exists())
        this.cachedDbFile.delete(); 
      long totalBytes = 0L;
      try (InputStream inputStream = this.appContext.getAssets().open("airc.db");
           FileOutputStream outputStream = new FileOutputStream(this.cachedDbFile)) {
        byte[] buffer = new byte[8192];
        int bytesRead;
        while ((bytesRead = inputStream.read(buffer)) > 0) {
          outputStream.write(buffer, 0, bytesRead);
          totalBytes += bytesRead;
        } 
      }
      this.cachedDbFile.lastModified();
      long copyTime = System.currentTimeMillis() - startTime;
      Log.d("AssetsDBManager", "数据库复制完成 - 大小: " + totalBytes + " 字节, 耗时: " + copyTime + "ms");
    } catch (Exception e) {
      Log.e("AssetsDBManager", "复制assets数据库失败", e);
      if (this.cachedDbFile.exists())
        this.cachedDbFile.delete(); 
    } 
  }
  
  public final String getCachedDbPath() {
    if (!this.cachedDbFile.exists()) {
      KLog.d("AssetsDBManager", 4, "缓存数据库不存在，尝试重新复制");
      copyAssetsDb();
    } 
    if (this.cachedDbFile.exists())
      return this.cachedDbFile.getAbsolutePath(); 
    Log.e("AssetsDBManager", "获取缓存数据库路径失败");
    return null;
  }
  
  /**
   * An asset of 204800 bytes against a cached file of 204800 bytes, modified after the app's
   * lastUpdateTime, gives false. Any difference or any exception gives true.
   */
  public final boolean needsCopy() {
    Context context = this.appContext;
    File cachedFile = this.cachedDbFile;
    if (!cachedFile.exists()) {
      Log.d("AssetsDBManager", "缓存数据库不存在，需要复制");
      return true;
    } 
    try {
      InputStream inputStream = context.getAssets().open("airc.db");
      // The asset size is taken as the stream's available() count and compared with the cached
      // file length.
      long assetsSize = inputStream.available();
      inputStream.close();
      long cachedSize = cachedFile.length();
      if (assetsSize != cachedSize) {
        Log.d("AssetsDBManager", "数据库大小不同，需要更新 - Assets: " + assetsSize + ", Cached: " + cachedSize);
        return true;
      } 
      PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
      long appLastUpdate = packageInfo.lastUpdateTime;
      long cachedLastModified = cachedFile.lastModified();
      // A fresh copy is modified at copy time, which is later than the install or update, so this
      // stays false until the next update.
      if (cachedLastModified < appLastUpdate) {
        Log.d("AssetsDBManager", "应用已更新，需要重新复制数据库");
        return true;
      } 
      return false;
    } catch (Exception e) {
      KLog.d("AssetsDBManager", 4, "检查数据库更新失败，重新复制", e);
      return true;
    } 
  }
  
  public final SQLiteDatabase openDatabase() {
    String dbPath = getCachedDbPath();
    if (dbPath != null)
      try {
        // Flag 1 is SQLiteDatabase.OPEN_READONLY.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(dbPath, null, 1);
        Log.d("AssetsDBManager", "成功打开缓存数据库: " + dbPath);
        return db;
      } catch (Exception e) {
        Log.e("AssetsDBManager", "打开缓存数据库失败", e);
        // There is one retry: copy again, then open once more. A second failure returns null.
        copyAssetsDb();
        try {
          String newPath = getCachedDbPath();
          return SQLiteDatabase.openDatabase(newPath, null, 1);
        } catch (Exception e2) {
          Log.e("AssetsDBManager", "重新复制后仍无法打开数据库", e2);
          return null;
        } 
      }  
    return null;
  }
}
