package com.evtanix.optimize;

/**
 * What a cache load asks of its owner: read the cached data for a key, then handle what was read
 * (data is null when nothing could be read).
 */
public interface CacheListener
{
  Object readCache(String key, int timeout, Object extra);

  void handleCallback(int return_status, Object data, Object extra);
}
