package cn.belnoro.android.oaid.vendor;

import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.Parcel;

import cn.belnoro.android.oaid.OaidProvider;
import cn.belnoro.android.utils.GELog;

/**
 * ЗТЕ (ZteImpl): OAID через сервис MSA (com.mdid.msa)
 */
class ZteOaidProvider implements OaidProvider
{
  public final Context context;
  public final BinderConnection connection;

  public ZteOaidProvider( final Context context )
  {
    this.context = context;
    this.connection = new BinderConnection();
  }

  @Override
  public final boolean isSupported()
  {
    return true;
  }

  /**
   * Binds the MSA id service with this app's package name, makes one call and unbinds. Returns null
   * when the bind is refused or the call fails.
   */
  @Override
  public final String getOaid()
  {
    //Получение OAID: привязка к сервису MSA -> запрос OAID у сервиса -> отвязка от сервиса
    String result = null;

    try
    {
      final Intent intent = new Intent( "com.bun.msa.action.bindto.service" );
      intent.setClassName( "com.mdid.msa", "com.mdid.msa.service.MsaIdService" );
      intent.putExtra( "com.bun.msa.param.pkgname", context.getPackageName() );

      // A refused bind skips the query, and null is returned.
      if( context.bindService( intent, connection, Context.BIND_AUTO_CREATE ) )
      {
        // Blocks until BinderConnection delivers the binder through the shared static queue.
        final IBinder binder = BinderConnection.binderQueue.take();

        final Parcel parcel = Parcel.obtain();
        final Parcel reply = Parcel.obtain();
        try
        {
          parcel.writeInterfaceToken( "com.bun.lib.MsaIdInterface" );
          // 3 is getOAID, after isSupported and isDataArrived.
          binder.transact( 3, parcel, reply, 0 );
          reply.readException();

          result = reply.readString();
        }
        catch( final Throwable t )
        {
          GELog.e( "GE.ZteImpl", t.getMessage() );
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
      GELog.e( "GE.ZteImpl", t.getMessage() );
    }

    return result;
  }
}
