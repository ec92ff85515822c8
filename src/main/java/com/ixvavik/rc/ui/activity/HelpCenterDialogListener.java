/*
 * Opens the help center from the IR test screen when the action of the no-IR tips dialog fires,
 * and then closes that dialog.
 */
package com.ixvavik.rc.ui.activity;

import android.content.Context;
import android.content.Intent;

import com.ixvavik.rc.ui.dialog.NoIRTipsDialog;

class HelpCenterDialogListener implements NoIRTipsDialog.OnDialogActionListener {
  private final IRTestActivity activity;
  private final NoIRTipsDialog dialog;

  HelpCenterDialogListener(IRTestActivity activity, NoIRTipsDialog dialog) {
    this.activity = activity;
    this.dialog = dialog;
  }

  @Override
  public void onAction() {
    // The activity itself is the Context, so the help screen starts in the same task and needs no
    // new-task flag.
    Context context = activity;
    context.startActivity(new Intent(context, HelpCenterActivity.class));
    dialog.dismiss();
  }
}
