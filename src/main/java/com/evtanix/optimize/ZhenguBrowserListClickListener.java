package com.evtanix.optimize;

import android.view.View;

import com.evtanix.android.component.ZhenguBrowserList;

/**
 * Opens the list through AppCore on click, using the list's own context.
 */
public class ZhenguBrowserListClickListener implements View.OnClickListener {
   final ZhenguBrowserList list;

   public ZhenguBrowserListClickListener(ZhenguBrowserList list) {
      this.list = list;
   }

   public void onClick(View v) {
      AppCore.openList(this.list, this.list.getContext());
   }
}
