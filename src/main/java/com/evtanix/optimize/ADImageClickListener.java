/*
 * Handles a tap on an ad image loaded from a remote path. If the ad has a link, the tap goes to
 * the papers' href listener when one is set. Otherwise the link is opened through an AppCore page
 * action and the click is logged to statistics.
 */
package com.evtanix.optimize;

import android.view.View;

import com.evtanix.android.component.ad.ADImagePath;

class ADImageClickListener
  implements View.OnClickListener
{
  final ADViewPapersPagerAdapter adapter;
  final ADImagePath path;

  ADImageClickListener(ADViewPapersPagerAdapter adapter, ADImagePath path)
  {
    this.adapter = adapter;
    this.path = path;
  }

  public void onClick(View v)
  {
    // Ads with a null or empty link ignore the tap, so neither the listener nor the page action
    // ever sees them.
    if ((this.path == null) || (this.path.link == null) || (this.path.link.length() <= 0))
      return;
    if (adapter.papers.mAdHrefListener != null) {
      this.adapter.papers.mAdHrefListener.onAdHrefForward(this.path);
    } else {
      PageAction request = new PageAction(1, 2710);
      request.setParam(new ActionParam(0, this.path.link));
      AppCore.executeAction(request);
      StatisticsManager.getInstance(adapter.papers.getContext()).log("001205", "广告位", AdStatConstants.positions[0]);
    }
  }
}
