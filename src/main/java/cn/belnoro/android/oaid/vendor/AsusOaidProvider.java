/*
 * Reads the OAID on Asus devices by binding to a fixed service component, waiting for the binder
 * that BinderConnection puts in its shared static queue, and sending one Parcel transaction that
 * carries only the interface token. The bind must succeed before the queue is read, and the
 * connection is unbound once the transaction step has finished. Any failure is logged and gives
 * null.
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
 * Асус (AsusImpl)
 */
class AsusOaidProvider implements OaidProvider
{
  public final Context context;
  public final BinderConnection connection;

  public AsusOaidProvider(final Context context)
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
    //Получение OAID: привязка к сервисному интерфейсу Asus -> запрос OAID у сервиса -> отвязка от сервисного интерфейса Asus
    String result = null;

    try
    {
      final Intent intent = new Intent( "com.asus.msa.action.ACCESS_DID" );
      intent.setComponent( new ComponentName( "com.asus.msa.SupplementaryDID", "com.asus.msa.SupplementaryDID.SupplementaryDIDService" ) );

      // If bindService returns false, the service could not be reached; the method then returns
      // null without reading the queue.
      if( context.bindService( intent, connection, Context.BIND_AUTO_CREATE ) )
      {
        // Blocks until onServiceConnected hands the binder over through the thread pool.
        final IBinder binder = BinderConnection.binderQueue.take();

        final Parcel parcel = Parcel.obtain();
        final Parcel reply = Parcel.obtain();
        try
        {
          parcel.writeInterfaceToken( "com.asus.msa.SupplementaryDID.IDidAidlInterface" );
          // Uses transaction code 3 with no flags, so the call waits for the reply.
          binder.transact( 3, parcel, reply, 0 );
          // readException rethrows a remote failure, which the catch below turns into a log entry
          // and a null result.
          reply.readException();

          result = reply.readString();
        }
        catch( final Throwable t )
        {
          GELog.e( "GE.AsusImpl", t.getMessage() );
        }
        finally
        {
          parcel.recycle();
          reply.recycle();
        }

        context.unbindService( connection );
      }
    }
    catch( final Throwable t )
    {
      GELog.e( "GE.AsusImpl", t.getMessage() );
    }

    return result;
  }
}
