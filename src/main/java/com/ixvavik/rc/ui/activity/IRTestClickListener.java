package com.ixvavik.rc.ui.activity;

import android.view.View;

import com.ixvavik.ad.gromore.manager.DispatchRunnable;
import com.ixvavik.rc.model.IRDatabaseEntity;
import com.ixvavik.rc.ui.dialog.NoIRTipsDialog;

import org.libpag.PAGFile;

// ── 按钮点击监听器 ───────────────────────────────────────────────────────────────

public final class IRTestClickListener implements View.OnClickListener {

    /**
     * action chooses the branch onClick runs. Values 0 to 4 have their own branches. Any other
     * value only calls advanceStep(), without the hand guide that action 3 shows.
     */
    public final int action;
    public final IRTestActivity activity;

    public IRTestClickListener(IRTestActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        IRTestActivity act = activity;
        IRTestActivity.MatchStep matchStepOff = IRTestActivity.MatchStep.POWER_OFF;
        switch (action) {
            case 0:
                NoIRTipsDialog tipsDialog = new NoIRTipsDialog(act);
                // The dialog cannot be closed with back or by touching outside, so the user can
                // only leave it through its listener.
                tipsDialog.setCancelable(false);
                tipsDialog.setCanceledOnTouchOutside(false);
                tipsDialog.listener = new HelpCenterDialogListener(act, tipsDialog);
                tipsDialog.show();
                break;
            case 1:
                if (act.powerButtonClickAnimation != null) {
                    try {
                        // The click animation is red while matchStep is POWER_OFF and blue in
                        // every other step.
                        String pagFile = act.matchStep == matchStepOff ? "pag/ic_click_red.pag" : "pag/ic_click_blue.pag";
                        // Any exception while loading or playing the PAG file is swallowed, so
                        // sound, vibration, IR dispatch and the button changes below still run.
                        PAGFile pagFileObj = PAGFile.Load(act.getAssets(), pagFile);
                        if (pagFileObj != null) {
                            act.powerButtonClickAnimation.setComposition(pagFileObj);
                            act.powerButtonClickAnimation.setVisibility(0);
                            act.powerButtonClickAnimation.play();
                            act.powerButtonClickAnimation.addListener(new PowerAnimationListener(act));
                        }
                    } catch (Exception e) {
                        // 动画加载失败时忽略
                    }
                }

                if (act.settingsManager.isSoundEnabled()) {
                    act.feedbackUtil.playKeyTone();
                }

                if (act.settingsManager.isVibrationEnabled()) {
                    act.feedbackUtil.vibrate();
                }

                if (!act.entities.isEmpty()) {
                    // currentGroup is 1-based, so group 1 sends entities[0]. Only the upper bound
                    // is checked here.
                    int index = act.currentGroup - 1;
                    if (index < act.entities.size()) {
                        IRDatabaseEntity entity = (IRDatabaseEntity) act.entities.get(index);
                        String remoteID = entity.getRemoteID();
                        String keyCode = entity.getKeyCode();
                        String frequency = entity.getFrequency();
                        // The code is sent only once kkacReady is set. Each press starts a new
                        // thread, keeping the send off the UI thread.
                        if (act.kkacReady) {
                            new Thread(new DispatchRunnable(act, remoteID, frequency, keyCode, 3)).start();
                        }
                    }
                }

                // The reaction buttons are shown and the hand guide is hidden after every press,
                // even when no code was sent.
                if (act.tvQuestionText != null) {
                    act.tvQuestionText.setVisibility(View.VISIBLE);
                }

                if (act.btnHasReaction != null) {
                    act.btnHasReaction.setVisibility(View.VISIBLE);
                }

                if (act.btnNoReaction != null) {
                    act.btnNoReaction.setVisibility(View.VISIBLE);
                }

                if (act.handGuideAnimation != null) {
                    act.handGuideAnimation.setVisibility(View.GONE);
                    act.handGuideAnimation.stop();
                }
                break;
            case 2:
                act.showHandGuide();
                byte typeIndex = -1;
                // This maps deviceTypeId to typeIndex by hashCode, then confirms with equals. "1"
                // hashes to 49. "10" hashes to 49*31+48 = 1567. deviceTypeId must be non-null. Any
                // id not listed keeps -1 and falls to reportMatchSuccess().
                switch (act.deviceTypeId.hashCode()) {
                    case 49:
                        if (act.deviceTypeId.equals("1")) {
                            typeIndex = 0;
                        }
                        break;
                    case 51:
                        if (act.deviceTypeId.equals("3")) {
                            typeIndex = 1;
                        }
                        break;
                    case 53:
                        if (act.deviceTypeId.equals("5")) {
                            typeIndex = 2;
                        }
                        break;
                    case 1567:
                        if (act.deviceTypeId.equals("10")) {
                            typeIndex = 3;
                        }
                        break;
                    case 1569:
                        if (act.deviceTypeId.equals("12")) {
                            typeIndex = 4;
                        }
                        break;
                    case 1571:
                        if (act.deviceTypeId.equals("14")) {
                            typeIndex = 5;
                        }
                        break;
                    case 1572:
                        if (act.deviceTypeId.equals("15")) {
                            typeIndex = 6;
                        }
                }
                IRTestActivity.MatchStep matchStep;
                switch (typeIndex) {
                    case 0:
                        act.loadCurrentCode();
                        break;
                    // Two-step confirmation. A reaction in POWER_ON moves to POWER_OFF and prompts
                    // again. A reaction in POWER_OFF reports success. Any other step does nothing.
                    case 1:
                        matchStep = act.matchStep;
                        IRTestActivity.MatchStep matchStep2 = IRTestActivity.MatchStep.POWER_ON;
                        if (matchStep == matchStep2) {
                            act.powerOnDone = true;
                            act.matchStep = IRTestActivity.MatchStep.POWER_OFF;
                            act.updateInstructions();
                            act.showHandGuide();
                            act.hideGroupButtons();
                        } else if (act.matchStep == matchStepOff) {
                            act.reportMatchSuccess();
                        }
                        break;
                    case 2:
                        // The VOLUME_UP then POWER_ON sequence applies only when operator type is
                        // 1. Other steps in that case do nothing. With no operator, or another
                        // type, the code loads directly.
                        if (act.operator != null && act.operator.getType() == 1) {
                            matchStep = act.matchStep;
                            IRTestActivity.MatchStep matchStep3 = IRTestActivity.MatchStep.VOLUME_UP;
                            if (matchStep == matchStep3) {
                                act.volumeUpDone = true;
                                act.matchStep = IRTestActivity.MatchStep.POWER_ON;
                                act.updateInstructions();
                                act.showHandGuide();
                                act.hideGroupButtons();
                            } else if (act.matchStep == IRTestActivity.MatchStep.POWER_ON) {
                                act.loadCurrentCode();
                            }
                        } else {
                            act.loadCurrentCode();
                        }
                        break;
                    case 3:
                    case 4:
                    case 5:
                    case 6:
                        act.loadCurrentCode();
                        break;
                    default:
                        act.reportMatchSuccess();
                }
                break;
            case 3:
                act.showHandGuide();
                act.advanceStep();
                break;
            case 4:
                // Steps back one group only when groups exist, and never below group 1.
                if (act.totalGroups != 0 && act.currentGroup > 1) {
                    act.currentGroup--;
                    act.updateMatchStep();
                    act.showHandGuide();
                    if (act.btnGroupPrev != null) {
                        act.btnGroupPrev.setVisibility(View.VISIBLE);
                    }

                    if (act.btnGroupNext != null) {
                        act.btnGroupNext.setVisibility(View.VISIBLE);
                    }

                    act.updateNavButtons();
                    act.updateGroupTitle();
                }
                break;
            default:
                act.advanceStep();
        }

    }
}
