package cn.belnoro.android.oaid;

import java.lang.reflect.Method;

/**
 * Reads a system property through the hidden android.os.SystemProperties.
 */
public abstract class SystemProperties
{
  /**
   * Returns def when the property is unset or cannot be read.
   */
  public static String get( final String key, final String def )
  {
    try
    {
      final Method get = Class.forName( "android.os.SystemProperties" ).getMethod( "get", String.class, String.class );
      return (String) get.invoke( null, key, def );
    }
    catch( final Throwable t )
    {
      return def;
    }
  }
}
