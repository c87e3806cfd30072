/*
 * Declares what a pull-to-zoom view exposes: its header, zoom and scrollable root views, setup
 * from styled attributes, and flags for header hiding, parallax, enablement and zooming.
 */
package com.calladex.nice.view.pulltozoomview;

import android.content.res.TypedArray;
import android.view.View;

public abstract interface IPullToZoom<T extends View>
{
  public abstract View getHeaderView();

  public abstract T getPullRootView();

  public abstract View getZoomView();

  public abstract void handleStyledAttributes(TypedArray typedArray);

  public abstract boolean isHideHeader();

  public abstract boolean isParallax();

  public abstract boolean isPullToZoomEnabled();

  public abstract boolean isZooming();
}
