package cn.belnoro.android.utils;

import android.util.Log;

import com.socks.library.KLog;

/**
 * Log of the OAID providers (tags "GE.*"), written through KLog.
 */
public abstract class GELog
{
  public static void i( final String tag, final String msg )
  {
    KLog.d( tag, Log.INFO, msg );
  }

  public static void i( final String tag, final Throwable t )
  {
    KLog.d( tag, Log.INFO, t.getMessage(), t );
  }

  public static void e( final String tag, final String msg )
  {
    KLog.d( tag, Log.ERROR, msg );
  }
}
