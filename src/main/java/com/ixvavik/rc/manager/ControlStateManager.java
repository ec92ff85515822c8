/*
 * Collects views, then grays out and disables every registered view not in excludedViews,
 * recursing into child views. applyEnabledState can also restore a view by dropping the grayscale
 * layer and re-enabling its subtree.
 */
package com.ixvavik.rc.manager;

import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.HashSet;

public class ControlStateManager {
  public final ArrayList<View> views = new ArrayList<>();
  
  public final HashSet<View> excludedViews = new HashSet<>();
  
  /**
   * Null is ignored, and the same view can be added twice.
   */
  public final void registerView(View view) {
    if (view != null)
      this.views.add(view); 
  }
  
  public final void grayOutUnlisted() {
    for (View view : this.views) {
      // Exclusions must be added to excludedViews before this call, and views grayed earlier are
      // not restored by it.
      if (!this.excludedViews.contains(view) && view != null)
        applyEnabledState(view, false); 
    } 
  }
  
  /**
   * A software layer with a zero-saturation paint draws the view in grayscale. LAYER_TYPE_NONE
   * drops the layer and the filter.
   */
  public static void applyEnabledState(View view, boolean isEnabled) {
    if (view == null)
      return; 
    if (!isEnabled) {
      Paint paint = new Paint();
      ColorMatrix matrix = new ColorMatrix();
      matrix.setSaturation(0.0F);
      paint.setColorFilter(new ColorMatrixColorFilter(matrix));
      view.setLayerType(View.LAYER_TYPE_SOFTWARE, paint);
    } else {
      view.setLayerType(View.LAYER_TYPE_NONE, null);
    } 
    setEnabledRecursive(view, isEnabled);
  }
  
  /**
   * Sets the flag on the view and on every descendant, depth first.
   */
  public static void setEnabledRecursive(View view, boolean enabled) {
    view.setEnabled(enabled);
    if (view instanceof ViewGroup) {
      ViewGroup group = (ViewGroup)view;
      for (int i = 0; i < group.getChildCount(); i++)
        setEnabledRecursive(group.getChildAt(i), enabled); 
    } 
  }
}
