/*
 * Reads the OAID on the Lenovo-family devices the factory maps here. It binds to the device ID
 * service by class name, takes the binder from BinderConnection's shared queue, and sends
 * transaction code 1 with only the interface token. The reply string is the result; a failed bind,
 * a remote exception or any other error gives null.
 */
package cn.belnoro.android.oaid.vendor;

import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.Parcel;

import cn.belnoro.android.oaid.OaidProvider;
import cn.belnoro.android.utils.GELog;

/**
 * Леново, ЗУК, Мотолора (LenovoImpl)
 */
class LenovoOaidProvider implements OaidProvider
{
  public final Context context;
  public final BinderConnection connection;

  public LenovoOaidProvider(final Context context)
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
    //Получение OAID: привязка к сервисному интерфейсу Lenovo -> запрос OAID у сервиса -> отвязка от сервисного интерфейса
    String result = null;
    try
    {
      final Intent intent = new Intent();
      // setClassName makes the intent explicit by package and class, with no action.
      intent.setClassName( "com.zui.deviceidservice", "com.zui.deviceidservice.DeviceidService" );

      if( context.bindService( intent, connection, Context.BIND_AUTO_CREATE ) )
      {
        final IBinder binder = BinderConnection.binderQueue.take();

        final Parcel parcel = Parcel.obtain();
        final Parcel reply = Parcel.obtain();
        try
        {
          parcel.writeInterfaceToken( "com.zui.deviceidservice.IDeviceidInterface" );
          binder.transact( 1, parcel, reply, 0 );
          // A remote exception is rethrown here and leaves result null.
          reply.readException();

          result = reply.readString();
        }
        catch( final Throwable t )
        {
          GELog.e( "GE.LenovoImpl", t.getMessage() );
        }
        finally
        {
          parcel.recycle();
          reply.recycle();
        }

        // Comes after the finally block, so it runs whether the reply was read or the transaction
        // failed.
        context.unbindService( connection );
      }
    }
    catch( final Throwable t )
    {
      GELog.e( "GE.LenovoImpl", t.getMessage() );
    }

    return result;
  }
}
