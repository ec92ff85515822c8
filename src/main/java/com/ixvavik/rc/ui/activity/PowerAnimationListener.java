/*
 * Hides IRTestActivity's power-button click animation when it ends or is cancelled, and removes
 * itself from the view. IRTestActivity adds a new instance on every press, so this self-removal in
 * both callbacks keeps listeners from piling up; the start, repeat and update events are ignored.
 */
package com.ixvavik.rc.ui.activity;

import android.view.View;

import org.libpag.PAGView;

class PowerAnimationListener implements PAGView.PAGViewListener {
  private final IRTestActivity activity;

  PowerAnimationListener(IRTestActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onAnimationStart(PAGView pagView) {
  }

  @Override
  public void onAnimationEnd(PAGView pagView) {
    activity.powerButtonClickAnimation.setVisibility(View.GONE);

    activity.powerButtonClickAnimation.removeListener(this);
  }

  @Override
  public void onAnimationCancel(PAGView pagView) {
    activity.powerButtonClickAnimation.setVisibility(View.GONE);

    activity.powerButtonClickAnimation.removeListener(this);
  }

  @Override
  public void onAnimationRepeat(PAGView pagView) {
  }

  @Override
  public void onAnimationUpdate(PAGView pagView) {
  }
}
