/*
 * Reads the OAID on Coolpad devices. It binds to the device ID service, takes the binder from
 * BinderConnection's shared queue, and sends a transaction that carries the app's own package
 * name. The connection is unbound after the transaction step; errors are logged and give null.
 */
package cn.belnoro.android.oaid.vendor;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.Parcel;

import cn.belnoro.android.oaid.OaidProvider;
import cn.belnoro.android.utils.GELog;

/**
 * Кулпад (CoolpadImpl)
 */
public class CoolpadOaidProvider implements OaidProvider
{
  public final Context context;
  public final BinderConnection connection;

  public CoolpadOaidProvider(final Context context)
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
    //Получение OAID: привязка к сервисному интерфейсу Coolpad -> запрос OAID у сервиса -> отвязка от сервисного интерфейса Coolpad
    String result = null;

    try
    {
      // The intent has no action; the explicit component alone selects the service.
      final Intent intent = new Intent();
      intent.setComponent( new ComponentName( "com.coolpad.deviceidsupport", "com.coolpad.deviceidsupport.DeviceIdService" ) );

      if( context.bindService( intent, connection, Context.BIND_AUTO_CREATE ) )
      {
        final IBinder binder = BinderConnection.binderQueue.take();
        // The calling app's package name is written after the interface token as the only
        // argument.
        final String packageName = context.getPackageName();

        final Parcel parcel = Parcel.obtain();
        final Parcel reply = Parcel.obtain();
        try
        {
          parcel.writeInterfaceToken( "com.coolpad.deviceidsupport.IDeviceIdManager" );
          parcel.writeString( packageName );
          // Uses transaction code 2; the reply is read as an exception header followed by one
          // string.
          binder.transact( 2, parcel, reply, 0 );
          reply.readException();

          result = reply.readString();
        }
        catch( final Throwable t )
        {
          GELog.e( "GE.CoolpadImpl", t.getMessage() );
        }
        finally
        {
          parcel.recycle();
          reply.recycle();
        }

        // Runs only when the bind succeeded, so each successful bindService is paired with one
        // unbindService.
        context.unbindService( connection );
      }
    }
    catch( final Throwable t )
    {
      GELog.e( "GE.CoolpadImpl", t.getMessage() );
    }

    return result;
  }
}
