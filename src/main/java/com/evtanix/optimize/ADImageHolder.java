/*
 * Holds the ImageView of one ad page so that loaders and callbacks can reach it later.
 */
package com.evtanix.optimize;

import android.widget.ImageView;

public class ADImageHolder
{
  public ImageView image;

  ADImageHolder()
  {
  }
}
