/*
 * Picks one OaidProvider for the running device from Build.MANUFACTURER, Build.BRAND,
 * Build.DISPLAY and ROM system properties. It caches the choice in a static field, so later calls
 * return the same instance. Branches are tested top to bottom and the first match wins. A provider
 * that is not supported on the device is replaced by NullOaidProvider, which is cached as well, so
 * detection runs once per process unless the field is reset.
 */
package cn.belnoro.android.oaid.vendor;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import cn.belnoro.android.oaid.OaidProvider;
import cn.belnoro.android.oaid.SystemProperties;
import cn.belnoro.android.utils.GELog;

public abstract class OaidProviderFactory
{
  /**
   * Cached result; null until the first getProvider call completes.
   */
  public static OaidProvider provider;

  public static OaidProvider getProvider(Context context)
  {
    // Providers keep the context they are given, so any non-Application context is swapped for the
    // application context; a null context passes through unchanged.
    if( context != null && !(context instanceof Application) )
      context = context.getApplicationContext();

    // Once a provider is cached, later calls skip the device checks, and the context passed in is
    // not used.
    if( provider != null )
      return provider;

    final String MANUFACTURER = Build.MANUFACTURER;

    // A non-empty EMUI version property counts as Huawei even when the manufacturer and brand say
    // otherwise.
    if( MANUFACTURER.equalsIgnoreCase( "HUAWEI" )
      || Build.BRAND.equalsIgnoreCase( "HUAWEI" )
      || Build.BRAND.equalsIgnoreCase( "HONOR" )
      || !TextUtils.isEmpty( SystemProperties.get( "ro.build.version.emui", "" ) ) )
    {
      provider = new HuaweiOaidProvider( context );
    }
    else if( MANUFACTURER.equalsIgnoreCase( "XIAOMI" )
      || Build.BRAND.equalsIgnoreCase( "XIAOMI" )
      || Build.BRAND.equalsIgnoreCase( "REDMI" )
      || !TextUtils.isEmpty( SystemProperties.get( "ro.miui.ui.version.name", "" ) )
      || MANUFACTURER.equalsIgnoreCase( "BLACKSHARK" )
      || Build.BRAND.equalsIgnoreCase( "BLACKSHARK" ) )
    {
      // Xiaomi, Redmi and Blackshark devices, or any device with a MIUI version property, use the
      // reflective system provider.
      provider = new ReflectiveOaidProvider( context );
    }
    else if( MANUFACTURER.equalsIgnoreCase( "VIVO" )
      || Build.BRAND.equalsIgnoreCase( "VIVO" )
      || !TextUtils.isEmpty( SystemProperties.get( "ro.vivo.os.version", "" ) ) )
    {
      provider = new VivoOaidProvider( context );
    }
    else if( MANUFACTURER.equalsIgnoreCase( "OPPO" )
      || Build.BRAND.equalsIgnoreCase( "OPPO" )
      || Build.BRAND.equalsIgnoreCase( "REALME" )
      || !TextUtils.isEmpty( SystemProperties.get( "ro.build.version.opporom", "" ) )
      || MANUFACTURER.equalsIgnoreCase( "ONEPLUS" )
      || Build.BRAND.equalsIgnoreCase( "ONEPLUS" ) )
    {
      provider = new OppoOaidProvider( context );
    }
    else if( MANUFACTURER.equalsIgnoreCase( "MEIZU" )
      || Build.BRAND.equalsIgnoreCase( "MEIZU" )
      || Build.DISPLAY.toUpperCase().contains( "FLYME" ) )
    {
      // Matched by manufacturer, by brand, or by a Build.DISPLAY containing FLYME in any letter
      // case.
      provider = new MeizuOaidProvider( context );
    }
    else if( MANUFACTURER.equalsIgnoreCase( "SAMSUNG" )
      || Build.BRAND.equalsIgnoreCase( "SAMSUNG" ) )
    {
      provider = new SamsungOaidProvider( context );
    }
    else if( MANUFACTURER.equalsIgnoreCase( "NUBIA" )
      || Build.BRAND.equalsIgnoreCase( "NUBIA" ) )
    {
      provider = new NubiaOaidProvider( context );
    }
    else if( MANUFACTURER.equalsIgnoreCase( "ASUS" )
      || Build.BRAND.equalsIgnoreCase( "ASUS" ) )
    {
      provider = new AsusOaidProvider( context );
    }
    else if( MANUFACTURER.equalsIgnoreCase( "LENOVO" )
      || Build.BRAND.equalsIgnoreCase( "LENOVO" )
      || Build.BRAND.equalsIgnoreCase( "ZUK" )
      || MANUFACTURER.equalsIgnoreCase( "MOTOLORA" )
      || Build.BRAND.equalsIgnoreCase( "MOTOLORA" ) )
    {
      provider = new LenovoOaidProvider( context );
    }
    else if( MANUFACTURER.equalsIgnoreCase( "ZTE" ) || Build.BRAND.equalsIgnoreCase( "ZTE" ) )
    {
      provider = new ZteOaidProvider( context );
    }
    else
    {
      // Coolpad is the last brand checked; any other device leaves provider null here. An
      // exception during construction is swallowed, so provider also stays null.
      try
      {
        if( MANUFACTURER.equalsIgnoreCase( "COOLPAD" )
          || Build.BRAND.equalsIgnoreCase( "COOLPAD" ) )
        {
          provider = new CoolpadOaidProvider( context );
        }
      }
      catch( final Exception ignored )
      {
      }
    }

    // For example, a Nubia device below Android 10, or a Xiaomi device where the reflective class
    // failed to load, gets a provider whose isSupported is false, so NullOaidProvider is stored
    // instead.
    if( provider == null || !provider.isSupported() )
    {
      provider = new NullOaidProvider();
    }
    else
    {
      GELog.i( "GE.OAIDFactory", "Manufacturer interface has been found: " + provider.getClass().getName() );
    }

    return provider;
  }
}
