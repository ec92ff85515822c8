/*
 * Reads the OAID on Nubia devices through a content provider call, on Android 10 and later only.
 * It acquires a client for the identity URI, calls "getOAID", and takes the "id" string only when
 * the returned bundle's "code" is 0. Older releases, a missing provider or a null bundle give
 * null.
 */
package cn.belnoro.android.oaid.vendor;

import android.content.ContentProviderClient;
import android.content.Context;
import android.net.Uri;
import android.os.BaseBundle;
import android.os.Build;

import cn.belnoro.android.oaid.OaidProvider;
import cn.belnoro.android.utils.GELog;

/**
 * Нубиа (NubiaImpl)
 */
class NubiaOaidProvider implements OaidProvider
{
  public final Context context;

  public NubiaOaidProvider(final Context context)
  {
    this.context = context;
  }

  @Override
  public final boolean isSupported()
  {
    // Android 10 is API level Q. The factory uses this check to swap in NullOaidProvider on older
    // releases.
    return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
  }

  @Override
  public final String getOaid()
  {
    if( isSupported() )
    {
      String result = null;
      try
      {
        Uri uri = Uri.parse( "content://cn.nubia.identity/identity" );
        ContentProviderClient client = context.getContentResolver().acquireContentProviderClient( uri );

        // No provider is registered for the URI, so there is nothing to call.
        if( client == null ) return null;
        BaseBundle bundle = client.call( "getOAID", null, null );
        client.close();

        if( bundle == null )
        {
          GELog.i( "GE.NubiaImpl", "OAID query failed: bundle is null" );
          return null;
        }

        // A missing "code" reads as -1 and is handled like any non-zero code: result stays null,
        // and the log line below then shows null.
        if( bundle.getInt( "code", -1 ) == 0 )
        {
          result = bundle.getString( "id" );
        }

        GELog.i( "GE.NubiaImpl", "OAID query success: " + result );
      }
      catch( final Throwable t )
      {
        GELog.e( "GE.NubiaImpl", t.getMessage() );
      }
      return result;
    }
    else
    {
      GELog.i( "GE.NubiaImpl", "Only supports Android 10.0 and above for Nubia" );
      return null;
    }
  }

}
