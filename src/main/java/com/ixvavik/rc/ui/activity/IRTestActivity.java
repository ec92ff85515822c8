/*
 * Runs the infrared remote matching flow: the user steps through candidate code groups for one
 * device, presses a test button to send the current group's code, and says whether the device
 * reacted. initView binds the views and the guide animation. initData checks the intent extras,
 * sets up the sender and the first step, then calls IRDataManager.loadMatchKeys. The answer
 * buttons lead to loadCurrentCode (a positive answer) or advanceStep (next group, a second step on
 * the last group, or the failure feedback screen). currentGroup is a 1-based index into entities,
 * and matchStep picks the key that is sent and the question that is shown. The hand guide and the
 * answer buttons take turns: a group change shows the guide, and pressing the test button hides
 * it.
 */
package com.ixvavik.rc.ui.activity;

import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvavik.irlib.manager.KKACManager;
import com.ixvavik.module.gravity.helper.GravityEngineHelper;
import com.ixvavik.rc.R;
import com.ixvavik.rc.base.BaseActivity;
import com.ixvavik.rc.config.DeviceType;
import com.ixvavik.rc.database.AppDatabase;
import com.ixvavik.rc.database.DeviceEntity;
import com.ixvavik.rc.ir.ACWaveCodeParams;
import com.ixvavik.rc.ir.IRCommand;
import com.ixvavik.rc.ir.IRSender;
import com.ixvavik.rc.manager.AdManager;
import com.ixvavik.rc.manager.GEManager;
import com.ixvavik.rc.manager.IRDataManager;
import com.ixvavik.rc.manager.SettingsManager;
import com.ixvavik.rc.model.IRDatabaseEntity;
import com.ixvavik.rc.model.IRKeyMapper.IRKeyMapper;
import com.ixvavik.rc.model.Operator;
import com.ixvavik.rc.ui.dialog.NoIRTipsDialog;
import com.ixvavik.rc.utils.AndroidUtils;
import com.ixvavik.rc.utils.FeedbackUtil;
import com.ixvavik.rc.utils.NetworkUtils;
import com.ixvavik.rc.utils.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;
import org.libpag.PAGFile;
import org.libpag.PAGView;

import app.ui.IRTestNoopTask;

public class IRTestActivity extends BaseActivity {

    public TextView tvErrorMessage;
    public LinearLayout btnExpandError;

    public TextView tvInstructions;
    public TextView tvGroupName;
    public TextView tvGroupProgress;

    public TextView tvQuestionText;
    public FrameLayout btnPowerTest;
    public PAGView powerButtonClickAnimation;
    public PAGView handGuideAnimation;
    public LinearLayout btnHasReaction;
    public LinearLayout btnNoReaction;
    public ImageView btnGroupPrev;
    public ImageView btnGroupNext;

    /**
     * 1-based number of the group under test, so entities.get(currentGroup - 1) holds its data;
     * navigation keeps it between 1 and totalGroups.
     */
    public int currentGroup = 1;
    /**
     * While this is 0, updateGroupTitle disables the test and answer buttons and advanceStep does
     * nothing.
     */
    public int totalGroups = 0;
    /**
     * Filled from intent extras in initData, then copied into tracking events and into the extras
     * of the feedback screen.
     */
    public String deviceType = "";
    public String deviceTypeId = "";
    public String brandName = "";
    public String brandId = null;
    public String roomName = "";
    public String roomId = "";

    /**
     * Candidate groups in test order, read by the index currentGroup - 1.
     */
    public final ArrayList<IRDatabaseEntity> entities = new ArrayList();
    /**
     * Comes from the tvPowerStatus extra; for device type id "1", true makes matching start at
     * VOLUME_UP instead of POWER_ON.
     */
    public boolean powerStatus = false;
    public Operator operator;

    /**
     * Result of KKACManager.init; when false, the group title carries the simulation-mode suffix.
     */
    public boolean kkacReady = false;
    /**
     * Created in initData and released in onDestroy.
     */
    public FeedbackUtil feedbackUtil;


    public SettingsManager settingsManager;

    /**
     * Created in initData; playIR sends nothing while this is still null.
     */
    public IRSender irSender;



    @Override
    public final int getLayoutId() {
        return R.layout.activity_ir_test;
    }

    @Override
    public final void initView() {
        tvErrorMessage = findViewById(R.id.tv_error_message);
        btnExpandError = findViewById(R.id.btn_expand_error);

        tvInstructions = findViewById(R.id.tv_instructions);
        tvGroupName = findViewById(R.id.tv_group_name);
        tvGroupProgress = findViewById(R.id.tv_group_progress);
        tvQuestionText = findViewById(R.id.tv_question_text);
        btnPowerTest = findViewById(R.id.btn_power_test);
        powerButtonClickAnimation = findViewById(R.id.power_button_click_animation);
        
        handGuideAnimation = findViewById(R.id.hand_guide_animation);

        btnHasReaction = findViewById(R.id.btn_has_reaction);
        btnNoReaction = findViewById(R.id.btn_no_reaction);

        btnGroupPrev = findViewById(R.id.btn_group_prev);
        btnGroupNext = findViewById(R.id.btn_group_next);

        // The press animation plays once per tap; PowerAnimationListener hides it when it ends.
        if (powerButtonClickAnimation != null) {
            powerButtonClickAnimation.setRepeatCount(1);
        }
        
        if (handGuideAnimation != null) {
            // A load failure is swallowed and leaves the guide view without a composition; the
            // rest of the screen still works.
            try {
                PAGFile handGuideFile = PAGFile.Load(getAssets(), "pag/ic_hand.pag");
                if (handGuideFile != null) {
                    handGuideAnimation.setComposition(handGuideFile);

                    handGuideAnimation.setRepeatCount(-1);

                }
            } catch (Exception e) {
            }
        }

        setupToolbar();
        setToolbarTitle("设备匹配");

        android.view.View backBtn = findViewById(R.id.iv_back);
        // Clears the background of the back button's parent view.
        if (backBtn != null && backBtn.getParent() instanceof android.view.View) {
            ((android.view.View) backBtn.getParent()).setBackgroundColor(0x00000000);
        }


        // The screen opens in guide mode: the question and answer buttons stay hidden until the
        // test button is pressed.
        showHandGuide();

    }

    @Override
    public final void initData() {
        Intent intent = getIntent();

        deviceType = intent.getStringExtra("deviceType");
        deviceTypeId = intent.getStringExtra("deviceTypeId");
        intent.getStringExtra("deviceId");
        brandName = intent.getStringExtra("brandName");
        brandId = intent.getStringExtra("brandId");
        roomName = intent.getStringExtra("roomName");
        roomId = intent.getStringExtra("roomId");
        operator = (Operator) intent.getSerializableExtra("operator");
        powerStatus = intent.getBooleanExtra("tvPowerStatus", false);

        java.util.HashMap<String, Object> deviceMatchingProps = new java.util.HashMap<>();
        deviceMatchingProps.put("device_type_prop", deviceType);
        deviceMatchingProps.put("brand_name_prop", brandName);
        deviceMatchingProps.put("room_type_prop", roomName);
        
        // The event is tracked before the checks below, so intents that are then rejected are
        // counted too.
        GEManager.getInstance().trackEvent("enter_device_matching_event", deviceMatchingProps);

        // Without a device type, a type id or a brand, the screen closes; returning right after
        // finish() stops the rest of setup from running on missing data.
        if (deviceType == null || deviceType.isEmpty() || deviceTypeId == null || deviceTypeId.isEmpty()) {
            finish();
            return;
        }

        // The type id must also be a key of DeviceType.deviceInfos, so ids that table does not
        // know are rejected.
        if (!DeviceType.deviceInfos.containsKey(deviceTypeId)) {
            finish();
            return;
        }

        if (brandName == null || brandName.isEmpty()) {
            finish();
            return;
        }

        // A missing room (the set-top box route picks none) falls back to the living room.
        if (roomName == null || roomName.isEmpty()) {
            roomName = "客厅";
        }

        if (roomId == null || roomId.isEmpty()) {
            roomId = "living_room";
        }

        irSender = new IRSender(this);

        // The expand-error entry, which opens the no-IR tips dialog, is shown only when the phone
        // cannot send infrared.
        if (irSender.supportsInfraredEmission) {
            btnExpandError.setVisibility(View.GONE);
        } else {
            btnExpandError.setVisibility(View.VISIBLE);
        }

        // Runs while totalGroups is still 0 and matchStep is still POWER_ON, so the screen opens
        // with disabled buttons and power-on text.
        updateGroupTitle();
        updateInstructions();

        feedbackUtil = new FeedbackUtil(this);

        settingsManager = SettingsManager.getInstance(this);

        // Switches on deviceTypeId, which the checks above ensure is not null, and rewrites the
        // instructions for the chosen step.
        updateMatchStep();


        
        // Errors are caught as well as exceptions, so any failure inside KKACManager.init only
        // leaves kkacReady false.
        try {
            kkacReady = KKACManager.init(this);
        } catch (Exception | Error e) {
            kkacReady = false;
        }


        // Requests the candidate groups for this type, brand, operator and power state; the result
        // goes to MatchKeysLoadCallback.
        IRDataManager.loadMatchKeys(this, deviceTypeId, brandName, brandId, operator, powerStatus, new MatchKeysLoadCallback(this));
    }

    @Override
    public final void initListener() {
        btnExpandError.setOnClickListener(v -> {
            // The listener is set before show(), so the dialog's action can open the help center
            // and dismiss the dialog.
            NoIRTipsDialog dialog = new NoIRTipsDialog(this);
            dialog.listener = new HelpCenterDialogListener(this, dialog);
            dialog.show();
        });

        btnPowerTest.setOnClickListener(v -> {
            onTestPowerClicked();
        });

        btnHasReaction.setOnClickListener(v -> onHasReaction());
        btnNoReaction.setOnClickListener(v -> onNoReaction());
        btnGroupPrev.setOnClickListener(v -> onPrevGroup());
        btnGroupNext.setOnClickListener(v -> onNextGroup());
    }

    @Override
    public final void onDestroy() {
        // Releases the feedback helper and stops the looping guide animation when the screen goes
        // away.
        super.onDestroy();
        if (feedbackUtil != null) {
            feedbackUtil.releaseResources();
        }

        if (handGuideAnimation != null) {
            handGuideAnimation.setVisibility(View.GONE);
            handGuideAnimation.stop();
        }
    }

    /**
     * Resets matchStep to the first step for the device type. It runs on every group change, so
     * each group starts over. Examples: type "5" with operator type 1 starts at VOLUME_UP and
     * clears volumeUpDone; type "3" starts at POWER_ON and clears powerOnDone; type "1" starts at
     * VOLUME_UP only when powerStatus is true.
     */
    public final void updateMatchStep() {
        switch (deviceTypeId) {
            case "1":
                matchStep = powerStatus ? MatchStep.VOLUME_UP : MatchStep.POWER_ON;
                break;
            case "3":
                matchStep = MatchStep.POWER_ON;
                powerOnDone = false;
                break;
            case "5":
                if (operator != null && operator.getType() == 1) {
                    matchStep = MatchStep.VOLUME_UP;
                    volumeUpDone = false;
                } else {
                    matchStep = MatchStep.POWER_ON;
                }
                break;
            default:
                matchStep = MatchStep.POWER_ON;
                break;
        }

        updateInstructions();
    }

    /**
     * Handles a positive answer for the current group. A blank match id counts as success at once.
     * Otherwise the group's codes are requested, with the operator type as a string ("1" when
     * there is no operator), and GroupCodesCallback receives them.
     */
    public final void loadCurrentCode() {
        if (entities.isEmpty()) {
            return;
        }
        int currentIndex = currentGroup - 1;
        // Stops when currentGroup has run past the loaded list, for example group 4 with 3
        // entities.
        if (currentIndex >= entities.size()) {
            return;
        }

        IRDatabaseEntity entity = (IRDatabaseEntity) entities.get(currentIndex);
        String matchId = entity.getMatchId();

        if (matchId == null || matchId.trim().isEmpty()) {
            reportMatchSuccess();
            return;
        }

        String operatorType = this.operator != null ? String.valueOf(this.operator.getType()) : "1";

        // The entity and index are captured now, so the callback refers to the group that was
        // tested.
        IRDataManager.loadCodes(this, deviceTypeId, entity, operatorType, new GroupCodesCallback(this, entity, currentIndex));
    }

    /**
     * Reports a confirmed match. It tracks the success event, adds one to the user's success
     * counter, then starts ActivityActionRunnable with action 5 on a new thread. Without a network
     * connection it returns before any of this.
     */
    public final void reportMatchSuccess() {
        if (!NetworkUtils.checkNetworkConnected(this)) {
            return;
        }

        java.util.HashMap<String, Object> gravityProps = new java.util.HashMap<>();
        gravityProps.put("device_type_prop", deviceType);
        gravityProps.put("brand_name_prop", brandName);
        gravityProps.put("room_type_prop", roomName);
        gravityProps.put("has_ir_prop", AndroidUtils.hasInfraredEmitter(this));
        GEManager.getInstance().trackEvent("device_matching_success_event", gravityProps);
        if (GravityEngineHelper.gravityEngineSdk != null) {
            GravityEngineHelper.gravityEngineSdk.user_increment("prop_device_matching_success", 1);
        }

        // When the reward placement is enabled, the thread starts only from onVideoComplete, so
        // nothing follows until the video has finished.
        if (AdManager.isRewardAdEnabled(this, "Reward_Android_AddDevice_Success")) {
            AdManager.showRewardVideo(this, "Reward_Android_AddDevice_Success",
                    new AdManager.RewardVideoListener() {
                        @Override
                        public void onVideoComplete() {
                            new Thread(new ActivityActionRunnable(IRTestActivity.this, 5)).start();
                        }
                    });
        } else {
            new Thread(new ActivityActionRunnable(this, 5)).start();
        }
    }

    /**
     * POWER_ON and POWER_OFF send the power key and VOLUME_UP sends the volume-up key; each step
     * also sets its own question and icon.
     */
    public enum MatchStep {
        POWER_ON, POWER_OFF, VOLUME_UP;
    }


    /**
     * Flags checked in the last-group branch of advanceStep; updateMatchStep sets them back to
     * false.
     */
    public boolean powerOnDone = false;
    public boolean volumeUpDone = false;
    /**
     * advanceStep can move this to POWER_OFF or POWER_ON on the last group, and updateMatchStep
     * resets it for each group.
     */
    public MatchStep matchStep = MatchStep.POWER_ON;


    /**
     * Builds the command for the current match step and sends it; air conditioners use
     * wave code parameters, other devices the key code data.
     */
    public static void sendIRCommand(IRTestActivity activity, String matchId, String numericParam, String deviceCode) {
        try {
            int matchIdValue;
            // A null or blank match id is sent as 0.
            if (matchId != null && !matchId.trim().isEmpty()) {
                matchIdValue = StringUtil.parseInt(0, matchId, "matchId");
            } else {
                matchIdValue = 0;
            }
            int numericValue = StringUtil.parseInt(38000, numericParam, "frequency");
            IRCommand command;
            // For type "3", the key argument is 0 at POWER_ON and 1 at any later step; the other
            // wave parameters are fixed.
            if ("3".equals(activity.deviceTypeId)) {
                int key = activity.matchStep != MatchStep.POWER_ON ? 1 : 0;
                ACWaveCodeParams params = new ACWaveCodeParams(matchIdValue, key, 0, 26, 2, 1, numericValue, deviceCode);
                command = new IRCommand(params);
            } else {
                // Other types take a key name from the code JSON for the current step.
                String keyName = activity.getKeyNameForStep(deviceCode);
                command = IRCommand.fromJson(matchIdValue, activity.deviceTypeId, numericValue, keyName, deviceCode);
            }
            activity.irSender.sendCommandAsync(command);
            activity.runOnUiThread(new IRTestNoopTask());
        } catch (Exception e) {
            android.util.Log.e("IRTestActivity", "sendIRCommand error", e);
            activity.runOnUiThread(() -> {
                activity.showHandGuide();
                android.widget.Toast.makeText(activity, "红外发送失败", android.widget.Toast.LENGTH_SHORT).show();
            });
        }
    }

    /**
     * Goes through the JSON keys and returns the first one that IRKeyMapper maps to the requested
     * general function. Returns null when none matches or the lookup throws.
     */
    public static String findKeyForFunction(JSONObject deviceJson, IRKeyMapper.IRFunction function) {
        try {
            Iterator<String> keys = deviceJson.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                IRKeyMapper.IRFunction generalFunction = IRKeyMapper.mapKey(key, 0).getGeneralFunction();
                if (generalFunction != null && generalFunction == function) {
                    return key;
                }
            }
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * Returns a device name not yet used in the database by appending the next free number.
     */
    public static String generateUniqueDeviceName(AppDatabase database, String baseName) {
        try {
            Iterator<DeviceEntity> devices = database.deviceDao().getAllDevicesSync().iterator();
            boolean exactMatch = false;
            int maxSuffix = 0;
            while (devices.hasNext()) {
                String name = devices.next().getName();
                // The exact base name is only noted, because it cannot be parsed as a number
                // suffix.
                if (name.equals(baseName)) {
                    exactMatch = true;
                    continue;
                }
                if (name.startsWith(baseName)) {
                    String suffix = name.substring(baseName.length());
                    try {
                        maxSuffix = Math.max(maxSuffix, Integer.parseInt(suffix));
                    } catch (NumberFormatException e) {
                    }
                }
            }
            // Example with base "TV": the names TV, TV2 and TVx give exactMatch true and maxSuffix
            // 2 (TVx fails to parse and is skipped), so TV3 is returned. TV alone gives TV1. No
            // name starting with TV gives TV.
            if (!exactMatch && maxSuffix == 0) {
                return baseName;
            }
            return baseName + (maxSuffix + 1);
        } catch (Exception e) {
            // If the query or a name check throws, the suffix becomes the current time modulo 1000
            // (0 to 999), and that result is not checked against existing names.
            return baseName + (System.currentTimeMillis() % 1000L);
        }
    }

    /**
     * Picks a key name for the code JSON: the enum name of the first function in the priority list
     * below that has a matching key, else the first JSON key in upper case, else "POWER" for empty
     * or unparseable JSON.
     */
    public static String parseKeyName(String deviceCode) {
        try {
            JSONObject deviceJson = new JSONObject(deviceCode);
            IRKeyMapper.IRFunction[] functions = {
                    IRKeyMapper.IRFunction.POWER,
                    IRKeyMapper.IRFunction.VOLUME_UP,
                    IRKeyMapper.IRFunction.VOLUME_DOWN,
                    IRKeyMapper.IRFunction.CHANNEL_UP,
                    IRKeyMapper.IRFunction.CHANNEL_DOWN,
                    IRKeyMapper.IRFunction.OK,
                    IRKeyMapper.IRFunction.MENU,
                    IRKeyMapper.IRFunction.MUTE
            };
            for (IRKeyMapper.IRFunction function : functions) {
                if (findKeyForFunction(deviceJson, function) != null) {
                    return function.name();
                }
            }
            // Each keys() call returns a new iterator, so the check and the read see the same
            // first key.
            if (deviceJson.keys().hasNext()) {
                String firstKey = (String) deviceJson.keys().next();
                return firstKey.toUpperCase();
            }
        } catch (Exception e) {
        }
        return "POWER";
    }

    /**
     * For the power steps it returns "POWER", and for VOLUME_UP it returns "VOLUME_UP", when the
     * code JSON has a key for that function. Otherwise parseKeyName decides, so a code with no
     * power key can send, for example, "MUTE" during a power step.
     */
    public final String getKeyNameForStep(String deviceCode) {
        try {

            JSONObject deviceJson = new JSONObject(deviceCode);
            switch (matchStep) {
                case POWER_ON:
                case POWER_OFF:
                    String powerKey = findKeyForFunction(deviceJson, IRKeyMapper.IRFunction.POWER);
                    if (powerKey != null) {
                        return "POWER";
                    }
                    break;
                case VOLUME_UP:
                    String volumeKey = findKeyForFunction(deviceJson, IRKeyMapper.IRFunction.VOLUME_UP);
                    if (volumeKey != null) {
                        return "VOLUME_UP";
                    }
                    break;
            }

            return parseKeyName(deviceCode);
        } catch (Exception e) {
            return parseKeyName(deviceCode);
        }
    }

    /**
     * Handles a negative answer and the next-group button. Before the last group it moves to the
     * next group and restarts its step. On the last group it can retry that group with a second
     * step instead. Only when no second step applies does it log device_match_failure and open the
     * feedback screen.
     */
    public final void advanceStep() {
        if (totalGroups == 0) return;

        if (currentGroup < totalGroups) {
            currentGroup++;
            updateMatchStep();

            showHandGuide();

            if (btnGroupPrev != null) btnGroupPrev.setVisibility(View.VISIBLE);
            if (btnGroupNext != null) btnGroupNext.setVisibility(View.VISIBLE);

            updateNavButtons();
            updateGroupTitle();
            return;
        } else {
            // Example, type "3" with 3 groups: "no" on groups 1 and 2 moves on; "no" on group 3 at
            // POWER_ON switches to POWER_OFF on that same group; another "no" finds POWER_OFF and
            // reports failure.
            if ("3".equals(deviceTypeId) && (matchStep == MatchStep.POWER_ON) && !powerOnDone) {
                matchStep = MatchStep.POWER_OFF;
            } else if ("5".equals(deviceTypeId) && operator != null && operator.getType() == 1 && (matchStep == MatchStep.VOLUME_UP) && !volumeUpDone) {
                // Type "5" with operator type 1 starts at VOLUME_UP, so a last-group failure there
                // falls back to testing power on the same group.
                matchStep = MatchStep.POWER_ON;
            } else {
                HashMap<String, Object> failEvent = new HashMap<>();
                failEvent.put("device_type_prop", DeviceType.getDeviceTypeName(deviceType));
                failEvent.put("device_type_id", deviceTypeId);
                failEvent.put("brand_name_prop", brandName);
                failEvent.put("brand_id", brandId);
                failEvent.put("room_type_prop", roomName);
                failEvent.put("room_id", roomId);
                failEvent.put("total_groups", totalGroups);
                failEvent.put("current_match_step", matchStep != null ? matchStep.toString() : "unknown");
                if (operator != null) {
                    failEvent.put("operator_name", operator.getName());
                    failEvent.put("operator_type", operator.getType());
                }
                failEvent.put("has_ir_prop", AndroidUtils.hasInfraredEmitter(this));
                GEManager.getInstance().trackEvent("device_match_failure", failEvent);

                if (GravityEngineHelper.gravityEngineSdk != null) {
                    GravityEngineHelper.gravityEngineSdk.user_increment("prop_device_matching_fail", 1);
                }

                // The feedback screen gets the same device, brand, room and operator extras; this
                // activity is not finished here.
                Intent fb = new Intent(this, DeviceMatchFeedbackActivity.class);
                fb.putExtra("deviceType", deviceType);
                fb.putExtra("deviceTypeId", deviceTypeId);
                fb.putExtra("brandName", brandName);
                fb.putExtra("brandId", brandId);
                fb.putExtra("roomName", roomName);
                fb.putExtra("roomId", roomId);
                if (operator != null) fb.putExtra("operator", operator);
                startActivity(fb);
                return;
            }
        }

        // Reached only after a step switch on the last group: the new question and icon appear,
        // and group navigation is hidden so the retry stays on that group.
        updateInstructions();
        showHandGuide();
        hideGroupButtons();

    }

    /**
     * Disabled arrows are dimmed to 0.3 alpha. With one group or none, both are disabled;
     * otherwise prev is disabled on group 1 and next on the last group.
     */
    public final void updateNavButtons() {
        if (totalGroups <= 1) {
            btnGroupPrev.setEnabled(false);
            btnGroupPrev.setAlpha(0.3f);
            btnGroupNext.setEnabled(false);
            btnGroupNext.setAlpha(0.3f);
        } else {
            if (currentGroup <= 1) {
                btnGroupPrev.setEnabled(false);
                btnGroupPrev.setAlpha(0.3f);
            } else {
                btnGroupPrev.setEnabled(true);
                btnGroupPrev.setAlpha(1.0f);
            }
            if (currentGroup >= totalGroups) {
                btnGroupNext.setEnabled(false);
                btnGroupNext.setAlpha(0.3f);
            } else {
                btnGroupNext.setEnabled(true);
                btnGroupNext.setAlpha(1.0f);
            }
        }
    }

    public final void hideGroupButtons() {
        if (btnGroupPrev != null) btnGroupPrev.setVisibility(View.GONE);
        if (btnGroupNext != null) btnGroupNext.setVisibility(View.GONE);
    }
    /**
     * With no groups it shows the no-data title and 0/0 and disables the test and answer buttons.
     * Otherwise it shows the group number, the simulation suffix when kkacReady is false, and
     * progress such as （2/5）, and enables those buttons.
     */
    public final void updateGroupTitle() {
        if (totalGroups == 0) {
            tvGroupName.setText("无匹配数据");
            tvGroupProgress.setText("（0/0）");
            btnPowerTest.setEnabled(false);
            btnPowerTest.setAlpha(0.5f);
            btnHasReaction.setEnabled(false);
            btnHasReaction.setAlpha(0.5f);
            btnNoReaction.setEnabled(false);
            btnNoReaction.setAlpha(0.5f);
            updateNavButtons();
        } else {
            String groupTitle = "第" + currentGroup + "组";
            if (!kkacReady) {
                groupTitle += " (模拟模式)";
            }
            tvGroupName.setText(groupTitle);
            tvGroupProgress.setText("（" + currentGroup + "/" + totalGroups + "）");
            btnPowerTest.setEnabled(true);
            btnPowerTest.setAlpha(1.0f);
            btnHasReaction.setEnabled(true);
            btnHasReaction.setAlpha(1.0f);
            btnNoReaction.setEnabled(true);
            btnNoReaction.setAlpha(1.0f);
            updateNavButtons();
        }
    }
    /**
     * The instruction text is the same for every step; only the question and the test button icon
     * depend on matchStep.
     */
    public final void updateInstructions() {
        String question = "设备有反应吗？";
        String deviceName = deviceType;

        switch (matchStep) {
            case POWER_ON:
                tvInstructions.setText(
                        "请对准您的" + deviceName + "，点击下方按钮\n然后确认" + deviceName + "是否有反应"
                );
                question = "设备有反应吗？";
                setPowerIcon(R.mipmap.bg_ir_power_on);
                break;
            case POWER_OFF:
                tvInstructions.setText(
                        "请对准您的" + deviceName + "，点击下方按钮\n然后确认" + deviceName + "是否有反应"
                );
                question = "设备关机了吗？";
                setPowerIcon(R.mipmap.bg_ir_power_off);
                break;
            case VOLUME_UP:
                tvInstructions.setText(
                        "请对准您的" + deviceName + "，点击下方按钮\n然后确认" + deviceName + "是否有反应"
                );
                question = "音量变大了吗？";
                setPowerIcon(R.mipmap.ic_volumeup);
                break;
            default:
                tvInstructions.setText(
                        "请对准您的" + deviceName + "，点击下方按钮\n然后确认" + deviceName + "是否有反应"
                );
                question = "设备有反应吗？";
                setPowerIcon(R.mipmap.bg_ir_power_on);
                break;
        }

        if (tvQuestionText != null) {
            tvQuestionText.setText(question);
        }

        TextView yesText = null;
        TextView noText = null;
        // The first child of each answer layout is cast to TextView; any other view type makes the
        // cast throw.
        if (btnHasReaction != null && btnHasReaction.getChildCount() > 0) {
            yesText = (TextView) btnHasReaction.getChildAt(0);
        }
        if (btnNoReaction != null && btnNoReaction.getChildCount() > 0) {
            noText = (TextView) btnNoReaction.getChildAt(0);
        }
        // The general reaction question gets reaction labels, while the power-off and volume-up
        // questions get plain yes/no labels.
        if ("设备有反应吗？".equals(question)) {
            if (yesText != null) yesText.setText("有反应");
            if (noText != null) noText.setText("无反应");
        } else {
            if (yesText != null) yesText.setText("是");
            if (noText != null) noText.setText("否");
        }
    }

    /**
     * A missing test button or icon view is ignored.
     */
    public final void setPowerIcon(int iconResId) {
        if (btnPowerTest != null) {
            ImageView iconView = btnPowerTest.findViewById(R.id.power_button_icon);
            if (iconView != null) {
                iconView.setImageResource(iconResId);
            }
        }

    }
    public static final int DEFAULT_VALUE = 0;


    /**
     * Sends only when the code is non-blank and irSender exists. AC and fan groups from
     * kk_match_new have no match id; their remote id stands in for it.
     */
    private void playIR(String deviceCode) {
        if (deviceCode == null || deviceCode.trim().isEmpty()) {
            return;
        }

        if (irSender == null) {

            return;
        }

        String matchIdParam = null;
        String frequencyParam = null;
        if (entities != null && !entities.isEmpty()) {
            // This index is not checked: callers must keep currentGroup within 1..entities.size(),
            // and onTestPowerClicked checks this before it calls.
            IRDatabaseEntity cur = entities.get(currentGroup - 1);
            String m = cur.getMatchId();
            if (m != null && !m.trim().isEmpty()) {
                matchIdParam = m;
            } else {
                matchIdParam = cur.getRemoteID();
            }
            // With no entities both parameters stay null, so sendIRCommand uses match id 0.
            frequencyParam = cur.getFrequency();
        }

        sendIRCommand(this, matchIdParam, frequencyParam, deviceCode);
    }

    /**
     * The animation runs and the question appears even when the group has no code; in that case
     * playIR sends nothing.
     */
    private void onTestPowerClicked() {
        playPowerButtonAnimation();

    
        String currentGroupCode = "";
        if (entities != null && !entities.isEmpty() && currentGroup > 0 && currentGroup <= entities.size()) {
            IRDatabaseEntity currentEntity = entities.get(currentGroup - 1);
            currentGroupCode = currentEntity.getCode();
        }
        
        playIR(currentGroupCode);
    }

    private void onHasReaction() {
        loadCurrentCode();
    }

    private void onNoReaction() {
        advanceStep();
    }

    /**
     * This moves forward only before the last group, so the button never reaches the step-switch
     * or failure branch of advanceStep.
     */
    private void onNextGroup() {
        if (currentGroup < totalGroups) {
            advanceStep();
        }
    }

    /**
     * Mirrors the forward move: it restarts the step for the earlier group and shows both arrows
     * again, which undoes hideGroupButtons.
     */
    private void onPrevGroup() {
        if (currentGroup > 1) {
            currentGroup--;
            updateMatchStep();
            showHandGuide();
            if (btnGroupPrev != null) btnGroupPrev.setVisibility(View.VISIBLE);
            if (btnGroupNext != null) btnGroupNext.setVisibility(View.VISIBLE);
            updateNavButtons();
            updateGroupTitle();
        }
    }
    
    private void playPowerButtonAnimation() {
        if (powerButtonClickAnimation != null) {
            powerButtonClickAnimation.setVisibility(View.VISIBLE);
            powerButtonClickAnimation.setProgress(0);

            powerButtonClickAnimation.play();

            // A new listener is added on each press; it removes itself when the animation ends or
            // is cancelled.
            powerButtonClickAnimation.addListener(new PowerAnimationListener(this));
        }
        
        // Pressing the test button is what reveals the question and the answer buttons.
        hideHandGuide();
    }

    // Stops the hand guide and shows the question with its answer buttons.
    private void hideHandGuide() {
        if (handGuideAnimation != null) {
            handGuideAnimation.stop();
            handGuideAnimation.setVisibility(View.GONE);
        }
        if (tvQuestionText != null) {
            tvQuestionText.setVisibility(View.VISIBLE);
        }
        if (btnHasReaction != null) {
            btnHasReaction.setVisibility(View.VISIBLE);
        }
        if (btnNoReaction != null) {
            btnNoReaction.setVisibility(View.VISIBLE);
        }
    }
    
    /**
     * Used at start, on every group change and after a send failure, so an answer can only follow
     * a fresh press of the test button.
     */
    public final void showHandGuide() {
        if (tvQuestionText != null) {
            tvQuestionText.setVisibility(View.GONE);
        }
        if (btnHasReaction != null) {
            btnHasReaction.setVisibility(View.GONE);
        }
        if (btnNoReaction != null) {
            btnNoReaction.setVisibility(View.GONE);
        }
        if (handGuideAnimation != null) {
            handGuideAnimation.setVisibility(View.VISIBLE);
            handGuideAnimation.play();
        }
    }

    /**
     * Code data for the tested group of IRTestActivity, handed to the UI thread.
     */
    static final class GroupCodesCallback implements IRDataManager.CodeCallback {
        public final IRTestActivity activity;
        public final IRDatabaseEntity entity;
        /**
         * Index of the group when the request was made; currentGroup may have changed by the time
         * the result arrives.
         */
        public final int currentIndex;

        public GroupCodesCallback(IRTestActivity activity, IRDatabaseEntity entity, int currentIndex) {
            this.activity = activity;
            this.entity = entity;
            this.currentIndex = currentIndex;
        }

        @Override
        public void onSuccess(JSONObject codeData) {
            // Both outcomes go through runOnUiThread, so the follow-up tasks update views on the
            // UI thread.
            activity.runOnUiThread(new KeyCodeParseTask(this, codeData, entity, currentIndex));
        }

        @Override
        public void onError(String error) {
            activity.runOnUiThread(new UiUpdateRunnable(4, this, error));
        }
    }
}
