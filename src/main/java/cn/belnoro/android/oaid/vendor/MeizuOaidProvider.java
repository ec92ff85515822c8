/*
 * Reads the OAID on Meizu devices from a content provider instead of a bound service. It runs one
 * query whose selection arguments carry "oaid" and reads the "value" column of the first row. It
 * returns null when the provider is absent, the cursor is empty, or the query throws.
 */
package cn.belnoro.android.oaid.vendor;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import cn.belnoro.android.oaid.OaidProvider;
import cn.belnoro.android.utils.GELog;

/**
 * Мейзу (MeizuImpl)
 */
class MeizuOaidProvider implements OaidProvider
{
  public final Context context;

  public MeizuOaidProvider(final Context context)
  {
    this.context = context;
  }

  @Override
  public final boolean isSupported()
  {
    return true;
  }

  @Override
  public final String getOaid()
  {
    String result = null;
    final Uri uri = Uri.parse( "content://com.meizu.flyme.openidsdk/" );

    try
    {
      // Projection, selection and sort order are null; only the selection arguments are passed.
      final Cursor cursor = context.getContentResolver().query( uri, null, null, new String[]{"oaid"}, null );
      if( cursor != null )
      {
        // An empty cursor leaves result null, but the cursor is still closed.
        if( cursor.moveToFirst() )
        {
          result = cursor.getString( cursor.getColumnIndex( "value" ) );
          GELog.i( "GE.MeizuImpl", "OAID query success: " + result );
        }
        cursor.close();
      }
    }
    catch( final Throwable t )
    {
      GELog.e( "GE.MeizuImpl", t.getMessage() );
    }

    return result;
  }
}
