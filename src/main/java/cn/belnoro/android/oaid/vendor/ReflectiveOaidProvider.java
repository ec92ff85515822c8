/*
 * Gets the OAID on Xiaomi, Redmi and Blackshark devices. It loads the system class
 * com.android.id.impl.IdProviderImpl through reflection when constructed and calls its
 * getOAID(Context) method on each request. If the class cannot be loaded or instantiated, both
 * fields stay null, isSupported returns false, and the factory falls back to NullOaidProvider.
 */
package cn.belnoro.android.oaid.vendor;

import android.content.Context;

import cn.belnoro.android.oaid.OaidProvider;
import cn.belnoro.android.utils.GELog;

import java.lang.reflect.Method;

/**
 * Сяоми, Редми, Блекшарк: OAID через системный IdProviderImpl
 */
public class ReflectiveOaidProvider implements OaidProvider
{
  public final Context context;

  public final Class providerClass;
  public final Object providerInstance;

  public ReflectiveOaidProvider(final Context context)
  {
    this.context = context;
    Class cls = null;
    Object obj = null;

    try
    {
      cls = Class.forName( "com.android.id.impl.IdProviderImpl" );
      // Needs an accessible no-argument constructor; any failure is logged under the factory's
      // tag.
      obj = cls.newInstance();
    }
    catch( final Throwable t )
    {
      GELog.e( "GE.OAIDFactory", t.getMessage() );
    }

    providerClass = cls;
    providerInstance = obj;
  }

  @Override
  public final boolean isSupported()
  {
    return providerInstance != null;
  }

  @Override
  public final String getOaid()
  {
    String result = null;
    final Class cls = providerClass;
    final Object obj = providerInstance;
    if( cls != null && obj != null )
    {
      try
      {
        // The method is looked up on every call; a missing method or a non-String return ends in
        // the catch with null.
        final Method method = cls.getMethod( "getOAID", Context.class );
        result = (String) method.invoke( obj, context );
      }
      catch( final Throwable t )
      {
        GELog.e( "GE.OAIDFactory", t.getMessage() );
      }
    }

    return result;
  }

}
