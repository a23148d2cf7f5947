/*
 * Public view references for one analysis row, with no behaviour of their own: every field starts
 * null until the code that builds the row assigns it.
 */
package com.evtanix.optimize;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * The views of one analysis list row, kept in the row's tag.
 */
public class ZtAnalysisViewHolder
{
	public LinearLayout itemLayout;
	public View line0;
	public View line1;
	public View line2;
	public RelativeLayout stockLayout;
	public TextView stockNameView;
	public TextView stockCodeView;
	public LinearLayout bkLayout;
	public TextView bkView1;
	public TextView bkView2;
	public TextView bkView3;
	public View hline1;
	public View hline2;
	public RelativeLayout newsLayout;
	public TextView newsView;
	public ImageView newsImage;
}
