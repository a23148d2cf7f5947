package com.evtanix.optimize;

/**
 * Loads one cache entry through its listener: reads it, then hands it back with status 0, or
 * null with status -1 when the read fails. Run it off the main thread.
 */
public class CacheLoadTask
  implements Runnable
{
  private final String key;
  private final int timeout;
  private final CacheListener listener;
  private final Object extra;

  public CacheLoadTask(String key, int timeout, CacheListener listener, Object extra)
  {
    this.key = key;
    this.timeout = timeout;
    this.listener = listener;
    this.extra = extra;
  }

  public void run()
  {
    Object data = null;
    int status = 0;
    try {
      data = this.listener.readCache(this.key, this.timeout, this.extra);
    } catch (RuntimeException e) {
      Logger.error("CacheLoadTask", "cannot read " + this.key + ": " + e);
      status = -1;
    }
    this.listener.handleCallback(status, data, this.extra);
  }
}
