/*
 * Reads the OAID on Vivo devices from the identifier content provider, using the "value" column of
 * the first row. It counts as supported only on Android 9 and later with
 * "persist.sys.identifierid.supported" set to "1"; otherwise the factory uses NullOaidProvider.
 */
package cn.belnoro.android.oaid.vendor;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;

import cn.belnoro.android.oaid.OaidProvider;
import cn.belnoro.android.oaid.SystemProperties;
import cn.belnoro.android.utils.GELog;

/**
 * ViVo (VivoImpl)
 */
class VivoOaidProvider implements OaidProvider
{
  public final Context context;

  public VivoOaidProvider( final Context context )
  {
    this.context = context;
  }

  @Override
  public final boolean isSupported()
  {
    try
    {
      // The default "0" means a missing property counts as unsupported; any exception while
      // reading is logged and also counts as unsupported.
      return Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && SystemProperties.get( "persist.sys.identifierid.supported", "0" ).equals( "1" );
    }
    catch( final Throwable e )
    {
      GELog.i( "GE.VivoImpl", e );
      return false;
    }
  }

  @Override
  public final String getOaid()
  {
    String result = null;
    final Uri uri = Uri.parse( "content://com.vivo.vms.IdProvider/IdentifierId/OAID" );
    Cursor cursor = null;

    try
    {
      cursor = context.getContentResolver().query( uri, null, null, null, null );
      if( cursor != null && cursor.moveToFirst() )
      {
        result = cursor.getString( cursor.getColumnIndex( "value" ) );
        // A non-empty value is returned at once; the finally block still closes the cursor.
        if( result != null && result.length() != 0 )
          return result;
        // An empty value is logged and then returned as it is once the cursor has been closed.
        GELog.i( "GE.VivoImpl", "OAID query failed" );
      }
    }
    catch( final Throwable t )
    {
      GELog.e( "GE.VivoImpl", t.getMessage() );
    }
    finally
    {
      // Closes the cursor on every path, including the early return.
      if( cursor != null ) cursor.close();
    }

    return result;
  }

}
