/*
 * Passes service binders from Android's connection callback to the caller waiting in a provider's
 * getOaid. onServiceConnected submits a BinderDelivery to the thread pool, which leaves one binder
 * in the static queue for the caller's take(). The queue is static, so every provider instance
 * shares it.
 */
package cn.belnoro.android.oaid.vendor;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import cn.belnoro.android.utils.ThreadPool;

import java.util.concurrent.LinkedBlockingQueue;

class BinderConnection implements ServiceConnection
{
  /**
   * Capacity is 1, so at most one binder waits at a time.
   */
  public final static LinkedBlockingQueue<IBinder> binderQueue = new LinkedBlockingQueue<>( 1 );

  @Override
  public final void onServiceConnected( final ComponentName name, final IBinder service )
  {
    // Delivery runs on a pool thread, so the callback itself never waits on the queue.
    ThreadPool.getInstance().execute( new BinderDelivery( service ) );
  }

  @Override
  public final void onServiceDisconnected( final ComponentName name )
  {
  }

  public BinderConnection()
  {
  }

  /**
   * Кладёт полученный binder в очередь, заменяя прежний
   */
  public class BinderDelivery implements Runnable
  {
    public final IBinder binder;

    public BinderDelivery( final IBinder binder )
    {
      this.binder = binder;
    }

    @Override
    public final void run()
    {
      try
      {
        final LinkedBlockingQueue<IBinder> queue = binderQueue;
        // Clearing first drops a binder left over from an earlier connection, so put finds room
        // and the waiting caller gets the newest binder.
        if( queue.size() > 0 ) queue.clear();
        queue.put( binder );
      }
      catch( final InterruptedException e )
      {
        // When interrupted, the binder is not queued and only the stack trace is printed.
        e.printStackTrace();
      }
    }
  }
}
