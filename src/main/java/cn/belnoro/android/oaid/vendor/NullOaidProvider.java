/*
 * Fallback provider that reports itself unsupported and always returns null, stored by the factory
 * when no vendor provider applies.
 */
package cn.belnoro.android.oaid.vendor;

import cn.belnoro.android.oaid.OaidProvider;

/**
 * Заглушка, возвращающая null
 */
class NullOaidProvider implements OaidProvider
{
  @Override
  public final boolean isSupported()
  {
    return false;
  }

  @Override
  public final String getOaid()
  {
    return null;
  }

  public NullOaidProvider()
  {
  }
}
