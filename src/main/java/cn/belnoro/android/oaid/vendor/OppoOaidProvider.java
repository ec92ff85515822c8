/*
 * Reads the OUID on Oppo, Realme and OnePlus devices by binding to the open ID service. It sends
 * the app's package name, the SHA-1 hex of its first signing certificate, and "OUID" in one
 * transaction. getOaid binds, fetchOuid computes or reuses the signature hash, and queryOuid waits
 * for the binder from BinderConnection's shared queue before transacting. Errors are logged and
 * give null.
 */
package cn.belnoro.android.oaid.vendor;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.IBinder;
import android.os.Parcel;

import cn.belnoro.android.oaid.OaidProvider;
import cn.belnoro.android.utils.GELog;

import java.security.MessageDigest;

/**
 * ОППО, Реалми, ВанПлас (OppoImpl)
 */
class OppoOaidProvider implements OaidProvider
{
  /**
   * Lower-case hex SHA-1 of the first signature; null until the first time it is computed.
   */
  public String signatureHash;
  public final Context context;
  public final BinderConnection connection;

  public OppoOaidProvider(final Context context)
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
    //Получение OAID: привязка к сервисному интерфейсу Oppo -> запрос OUID у сервиса -> отвязка от сервисного интерфейса Oppo
    String result = null;
    try
    {
      final Intent intent = new Intent( "action.com.heytap.openid.OPEN_ID_SERVICE" );
      intent.setComponent( new ComponentName( "com.heytap.openid", "com.heytap.openid.IdentifyService" ) );

      if( context.bindService( intent, connection, Context.BIND_AUTO_CREATE ) )
      {
        // Called only after a successful bind, since queryOuid blocks on the queue until the
        // service connects.
        result = fetchOuid();
        context.unbindService( connection );
      }
    }
    catch( final Throwable t )
    {
      GELog.e( "GE.OppoImpl", t.getMessage() );
    }

    return result;
  }

  public final String fetchOuid()
  {
    String result = null;
    final String packageName = context.getPackageName();
    try
    {
      String signatureHash = this.signatureHash;
      if( signatureHash == null )
      {
        // Only the first of the returned signing certificates is hashed.
        final Signature[] signatures = context.getPackageManager().getPackageInfo( packageName, PackageManager.GET_SIGNATURES ).signatures;
        final byte[] signatureBytes = signatures[0].toByteArray();
        final MessageDigest hashAlgorithm = MessageDigest.getInstance( "SHA1" );
        final byte[] strDigest = hashAlgorithm.digest( signatureBytes );
        StringBuilder hashBuilder = new StringBuilder();
        for( byte strDigestByte : strDigest )
        {
          // OR-ing in 0x100 always yields three hex digits, so substring(1, 3) keeps two digits
          // including any leading zero. For example, byte 0x0A gives "10a" and then "0a"; byte -1
          // masks to 0xFF, gives "1ff" and then "ff".
          final String hexString = Integer.toHexString( 0xFF & strDigestByte | 0x100 ).substring( 1, 3 );
          hashBuilder.append( hexString );
        }

        // The hash is stored before the query, so it is reused even if this query fails.
        signatureHash = this.signatureHash = hashBuilder.toString();
        result = queryOuid( packageName, signatureHash );
      }
      else
      {
        result = queryOuid( packageName, signatureHash );
      }
    }
    catch( Throwable t )
    {
      GELog.e( "GE.OppoImpl", t.getMessage() );
    }

    return result;
  }

  /**
   * Static and independent of any instance; it reads the binder from the static queue, so it must
   * run after bindService has succeeded.
   */
  public static String queryOuid( final String packageName, final String signatureHash ) throws InterruptedException
  {
    final IBinder iBinder = BinderConnection.binderQueue.take();
    String result = null;

    final Parcel dataParcel = Parcel.obtain();
    final Parcel replyParcel = Parcel.obtain();
    try
    {
      // After the token, the arguments are written in the order package name, signature hash,
      // "OUID".
      dataParcel.writeInterfaceToken( "com.heytap.openid.IOpenID" );
      dataParcel.writeString( packageName );
      dataParcel.writeString( signatureHash );
      dataParcel.writeString( "OUID" );
      iBinder.transact( 1, dataParcel, replyParcel, 0 );
      replyParcel.readException();

      result = replyParcel.readString();
    }
    catch( final Throwable t )
    {
      GELog.e( "GE.OppoImpl", t.getMessage() );
    }
    finally
    {
      dataParcel.recycle();
      replyParcel.recycle();
    }

    return result;
  }
}
