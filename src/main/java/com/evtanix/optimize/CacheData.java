package com.evtanix.optimize;

/**
 * The bytes of one cache entry.
 */
public class CacheData
{
  private byte[] data;

  public byte[] getData()
  {
    return this.data;
  }

  public void setData(byte[] data)
  {
    this.data = data;
  }
}
