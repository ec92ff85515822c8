package cn.belnoro.android.oaid;

/**
 * One vendor's way to read the device OAID; OaidProviderFactory picks one per device.
 */
public interface OaidProvider
{
  boolean isSupported();

  /**
   * Null (or, for some vendors, "") when no OAID could be read.
   */
  String getOaid();
}
