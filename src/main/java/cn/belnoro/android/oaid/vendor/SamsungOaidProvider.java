/*
 * Reads the OAID on Samsung devices. It binds to the device ID service by class name, waits for
 * the binder from BinderConnection's shared queue, and sends transaction code 1 with only the
 * interface token. The reply string is the result; a failed bind, a remote exception or any other
 * error gives null.
 */
package cn.belnoro.android.oaid.vendor;

import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.Parcel;

import cn.belnoro.android.oaid.OaidProvider;
import cn.belnoro.android.utils.GELog;

/**
 * Самсунг (SamsungImpl)
 */
class SamsungOaidProvider implements OaidProvider
{
  public final Context context;
  public final BinderConnection connection;

  public SamsungOaidProvider(Context context)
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
    //Получение OAID: привязка к сервисному интерфейсу Samsung -> запрос OAID у сервиса -> отвязка от сервисного интерфейса
    String result = null;
    final Intent intent = new Intent();
    intent.setClassName( "com.samsung.android.deviceidservice", "com.samsung.android.deviceidservice.DeviceIdService" );

    try
    {
      // If this returns false, the queue is never read and result stays null.
      if( context.bindService( intent, connection, Context.BIND_AUTO_CREATE ) )
      {
        final IBinder binder = BinderConnection.binderQueue.take();

        final Parcel sender = Parcel.obtain();
        final Parcel backer = Parcel.obtain();
        try
        {
          sender.writeInterfaceToken( "com.samsung.android.deviceidservice.IDeviceIdService" );
          binder.transact( 1, sender, backer, 0 );
          // Rethrows a remote exception, so the catch logs it and result stays null.
          backer.readException();

          result = backer.readString();
        }
        catch( final Throwable t )
        {
          GELog.e( "GE.SamsungImpl", t.getMessage() );
        }
        finally
        {
          // Both parcels return to the pool whether or not the transaction threw.
          backer.recycle();
          sender.recycle();
        }

        context.unbindService( connection );
      }
    }
    catch( final Throwable t )
    {
      GELog.e( "GE.SamsungImpl", t.getMessage() );
    }

    return result;
  }
}
