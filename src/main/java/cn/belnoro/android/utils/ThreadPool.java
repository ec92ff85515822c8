/*
 * Keeps one cached thread pool, created when the class loads, for the whole process; getInstance
 * returns that holder, and execute passes each task to the pool, which reuses idle threads or
 * starts new ones.
 */
package cn.belnoro.android.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * One shared background executor for short tasks.
 */
public final class ThreadPool
{
  private static final ThreadPool instance = new ThreadPool();

  private final ExecutorService executor = Executors.newCachedThreadPool();

  private ThreadPool()
  {
  }

  public static ThreadPool getInstance()
  {
    return instance;
  }

  public void execute( final Runnable task )
  {
    executor.execute( task );
  }
}
