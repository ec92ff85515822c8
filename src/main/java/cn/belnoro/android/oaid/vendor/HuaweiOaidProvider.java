/*
 * Reads the OAID on devices the factory treats as Huawei, in two stages. It first reads the
 * "pps_oaid" value from Settings.Global. If that is empty or unreadable, it queries the open ID
 * service of each listed package in turn and stops at the first non-empty answer. Each service
 * attempt binds, takes the binder from BinderConnection's shared queue, transacts, and unbinds in
 * finally.
 */
package cn.belnoro.android.oaid.vendor;

import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.Parcel;
import android.provider.Settings;
import android.text.TextUtils;

import cn.belnoro.android.oaid.OaidProvider;
import cn.belnoro.android.utils.GELog;

/**
 * Хуавей (HuaweiImpl)
 */
public class HuaweiOaidProvider implements OaidProvider
{
  public final Context context;
  public final BinderConnection connection;

  public HuaweiOaidProvider(final Context context)
  {
    this.context = context;
    this.connection = new BinderConnection();
  }

  @Override
  public final boolean isSupported()
  {
    return true;
  }

  @Override
  public final String getOaid()
  {
    String result;

    //Пробуем прочитать OAID из Settings.Global
    try
    {
      result = Settings.Global.getString( context.getContentResolver(), "pps_oaid" );
      // A null or empty setting falls through to the service queries instead of being returned.
      if( !TextUtils.isEmpty( result ) )
      {
        GELog.i( "GE.HuaweiImpl", "Get oaid from global settings" );
        return result;
      }
    }
    catch( final Throwable t )
    {
      GELog.e( "GE.HuaweiImpl", t.getMessage() );
    }

    //PNames - Имена пакетов-сервисов в порядке приоритета
    final String[] PNames = {"com.huawei.hwid", "com.huawei.hwid.tv", "com.huawei.hms"};

    // Reset so that the empty check at the top of the loop lets the first package be tried.
    result = null;

    //Пробуем привязаться к сервису каждого пакета, пока не получим OAID
    for( final String PName : PNames )
    {
      // Stops once a package has produced a non-empty OAID; for example, if "com.huawei.hwid"
      // answers, the other two packages are never bound.
      if( !TextUtils.isEmpty( result ) ) break;

      try
      {
        final Intent intent = new Intent( "com.uodis.opendevice.OPENIDS_SERVICE" );
        intent.setPackage( PName );

        if( context.bindService( intent, connection, Context.BIND_AUTO_CREATE ) )
        {
          final IBinder iBinder = BinderConnection.binderQueue.take();
          result = null;

          final Parcel sender = Parcel.obtain();
          final Parcel backer = Parcel.obtain();
          try
          {
            sender.writeInterfaceToken( "com.uodis.opendevice.aidl.OpenDeviceIdentifierService" );
            iBinder.transact( 1, sender, backer, 0 );
            backer.readException();

            result = backer.readString();
          }
          catch( final Throwable t )
          {
            GELog.e( "GE.HuaweiImpl", t.getMessage() );
          }
          finally
          {
            sender.recycle();
            backer.recycle();
            // Unbinding in finally releases the connection even when the transaction throws.
            context.unbindService( connection );
          }
        }
        else
        {
          // An empty string marks this package as tried without an answer and lets the loop move
          // on. The final return holds the outcome of the last package tried: "" if its bind
          // failed or threw, or null if its transaction failed.
          result = "";
        }
      }
      catch( final Throwable t )
      {
        GELog.e( "GE.HuaweiImpl", t.getMessage() );
        result = "";
      }
    }

    return result;
  }
}
