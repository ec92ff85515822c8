/*
 * Dispatches clicks on the IR test screen by an action code fixed at construction, working
 * directly on the public fields and methods of IRTestActivity. Code 0 opens the tips dialog. Code
 * 1 plays the power-press animation and feedback, sends the current group's code on a background
 * thread, and reveals the question and reaction buttons. Code 2 moves the per-device-type match
 * flow forward, 3 and any unknown code advance the step, and 4 steps back one group. All listeners
 * of one activity read and write the same matchStep, currentGroup and done flags, so the order of
 * their clicks decides where the flow stands.
 */
package com.ixvavik.rc.ui.activity;

import android.view.View;

import com.ixvavik.ad.gromore.manager.DispatchRunnable;
import com.ixvavik.rc.model.IRDatabaseEntity;
import com.ixvavik.rc.ui.dialog.NoIRTipsDialog;

import org.libpag.PAGFile;

// ── 按钮点击监听器 ───────────────────────────────────────────────────────────────

public final class IRTestClickListener implements View.OnClickListener {

    /**
     * Picks the branch in onClick: 0 to 4 each have their own handling, and any other value
     * advances the step like 3 but without showing the hand guide.
     */
    public final int action;
    public final IRTestActivity activity;

    public IRTestClickListener(IRTestActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // Captured once because the animation colour in action 1 and the last stage of type "3" in
        // action 2 both compare against POWER_OFF.
        IRTestActivity.MatchStep matchStepOff = IRTestActivity.MatchStep.POWER_OFF;
        switch (action) {
            case 0:
                NoIRTipsDialog tipsDialog = new NoIRTipsDialog(activity);
                // The dialog cannot be closed with back or by touching outside, so the user can
                // only leave it through its listener.
                tipsDialog.setCancelable(false);
                tipsDialog.setCanceledOnTouchOutside(false);
                tipsDialog.listener = new HelpCenterDialogListener(activity, tipsDialog);
                tipsDialog.show();
                break;
            case 1:
                if (activity.powerButtonClickAnimation != null) {
                    // Any failure while loading or playing the asset is swallowed, so sound,
                    // vibration and the IR send below still run.
                    try {
                        // The colour follows the stage: POWER_OFF loads the red file, POWER_ON or
                        // any other step loads the blue one.
                        String pagFile = activity.matchStep == matchStepOff ? "pag/ic_click_red.pag" : "pag/ic_click_blue.pag";
                        PAGFile pagFileObj = PAGFile.Load(activity.getAssets(), pagFile);
                        if (pagFileObj != null) {
                            activity.powerButtonClickAnimation.setComposition(pagFileObj);
                            activity.powerButtonClickAnimation.setVisibility(View.VISIBLE);
                            activity.powerButtonClickAnimation.play();
                            activity.powerButtonClickAnimation.addListener(new PowerAnimationListener(activity));
                        }
                    } catch (Exception e) {
                        // 动画加载失败时忽略
                    }
                }

                if (activity.settingsManager.isSoundEnabled()) {
                    activity.feedbackUtil.playKeyTone();
                }

                if (activity.settingsManager.isVibrationEnabled()) {
                    activity.feedbackUtil.vibrate();
                }

                if (!activity.entities.isEmpty()) {
                    // currentGroup is 1-based, so group 1 reads entities[0]; with 5 entities and
                    // currentGroup 6 the index is 5, the check fails and nothing is sent.
                    int index = activity.currentGroup - 1;
                    if (index < activity.entities.size()) {
                        IRDatabaseEntity entity = (IRDatabaseEntity) activity.entities.get(index);
                        String remoteID = entity.getRemoteID();
                        String keyCode = entity.getKeyCode();
                        String frequency = entity.getFrequency();
                        // When kkacReady is false the send is skipped, but the question and
                        // buttons below are still revealed.
                        if (activity.kkacReady) {
                            // A new thread carries the send so the click handler returns at once;
                            // remote ID, frequency and key code come straight from the chosen
                            // entity.
                            new Thread(new DispatchRunnable(activity, remoteID, frequency, keyCode, 3)).start();
                        }
                    }
                }

                // Each view is changed only if it exists: the question and both reaction buttons
                // appear, and the hand guide is hidden and stopped.
                if (activity.tvQuestionText != null) {
                    activity.tvQuestionText.setVisibility(View.VISIBLE);
                }

                if (activity.btnHasReaction != null) {
                    activity.btnHasReaction.setVisibility(View.VISIBLE);
                }

                if (activity.btnNoReaction != null) {
                    activity.btnNoReaction.setVisibility(View.VISIBLE);
                }

                if (activity.handGuideAnimation != null) {
                    activity.handGuideAnimation.setVisibility(View.GONE);
                    activity.handGuideAnimation.stop();
                }
                break;
            case 2:
                activity.showHandGuide();
                // deviceTypeId must not be null because hashCode is called on it. The hash picks a
                // case and equals confirms it, so only "1", "3", "5", "10", "12", "14" and "15"
                // map to 0–6; any other id, such as "2", keeps -1 and ends in reportMatchSuccess.
                byte typeIndex = -1;
                switch (activity.deviceTypeId.hashCode()) {
                    case 49:
                        if (activity.deviceTypeId.equals("1")) {
                            typeIndex = 0;
                        }
                        break;
                    case 51:
                        if (activity.deviceTypeId.equals("3")) {
                            typeIndex = 1;
                        }
                        break;
                    case 53:
                        if (activity.deviceTypeId.equals("5")) {
                            typeIndex = 2;
                        }
                        break;
                    case 1567:
                        if (activity.deviceTypeId.equals("10")) {
                            typeIndex = 3;
                        }
                        break;
                    case 1569:
                        if (activity.deviceTypeId.equals("12")) {
                            typeIndex = 4;
                        }
                        break;
                    case 1571:
                        if (activity.deviceTypeId.equals("14")) {
                            typeIndex = 5;
                        }
                        break;
                    case 1572:
                        if (activity.deviceTypeId.equals("15")) {
                            typeIndex = 6;
                        }
                }
                IRTestActivity.MatchStep matchStep;
                switch (typeIndex) {
                    case 0:
                        activity.loadCurrentCode();
                        break;
                    case 1:
                        // Type "3" has two stages: at POWER_ON it records powerOnDone, moves to
                        // POWER_OFF, refreshes the instructions and guide and hides the group
                        // buttons; at POWER_OFF it reports success; at any other step it does
                        // nothing.
                        matchStep = activity.matchStep;
                        IRTestActivity.MatchStep matchStep2 = IRTestActivity.MatchStep.POWER_ON;
                        if (matchStep == matchStep2) {
                            activity.powerOnDone = true;
                            activity.matchStep = IRTestActivity.MatchStep.POWER_OFF;
                            activity.updateInstructions();
                            activity.showHandGuide();
                            activity.hideGroupButtons();
                        } else if (activity.matchStep == matchStepOff) {
                            activity.reportMatchSuccess();
                        }
                        break;
                    case 2:
                        // Type "5" gets the extra VOLUME_UP stage only when an operator of type 1
                        // is set: VOLUME_UP moves to POWER_ON, and POWER_ON loads the current
                        // code. Without such an operator, every step just loads the current code.
                        if (activity.operator != null && activity.operator.getType() == 1) {
                            matchStep = activity.matchStep;
                            IRTestActivity.MatchStep matchStep3 = IRTestActivity.MatchStep.VOLUME_UP;
                            if (matchStep == matchStep3) {
                                activity.volumeUpDone = true;
                                activity.matchStep = IRTestActivity.MatchStep.POWER_ON;
                                activity.updateInstructions();
                                activity.showHandGuide();
                                activity.hideGroupButtons();
                            } else if (activity.matchStep == IRTestActivity.MatchStep.POWER_ON) {
                                activity.loadCurrentCode();
                            }
                        } else {
                            activity.loadCurrentCode();
                        }
                        break;
                    // These types have no staged flow and load the current code, as type "1" does.
                    case 3:
                    case 4:
                    case 5:
                    case 6:
                        activity.loadCurrentCode();
                        break;
                    default:
                        activity.reportMatchSuccess();
                }
                break;
            case 3:
                activity.showHandGuide();
                activity.advanceStep();
                break;
            case 4:
                // Goes back only when groups exist and the counter is above 1, so it never drops
                // below 1; for example group 3 becomes 2 and updateMatchStep runs for it.
                if (activity.totalGroups != 0 && activity.currentGroup > 1) {
                    activity.currentGroup--;
                    activity.updateMatchStep();
                    activity.showHandGuide();
                    // Both group buttons are made visible before updateNavButtons and
                    // updateGroupTitle run for the new group.
                    if (activity.btnGroupPrev != null) {
                        activity.btnGroupPrev.setVisibility(View.VISIBLE);
                    }

                    if (activity.btnGroupNext != null) {
                        activity.btnGroupNext.setVisibility(View.VISIBLE);
                    }

                    activity.updateNavButtons();
                    activity.updateGroupTitle();
                }
                break;
            default:
                activity.advanceStep();
        }

    }
}
