/*
 * Works out which keys a device's IR data supports and lays the function buttons out in a child
 * FrameLayout, placing each one by margins on a four-column grid. detectSupportedKeys reads remote
 * id, frequency and keyCode JSON from device and probes candidate names through isKeySupported,
 * which builds an IRCommand. It stores the results in supportedKeys and supportedButtons and posts
 * a LayoutRefreshTask. setFunctionButtons stores a list and calls refreshButtons, which clears the
 * container and posts another LayoutRefreshTask; layoutButtons inflates one item_function_button
 * per entry and sizes the container to the row count. device and deviceTypeId must be set before
 * detection, and setDeviceTypeId or a non-null setDevice drops the current buttons.
 */
package com.ixvavik.rc.ui.view.FunctionButton;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvavik.rc.AppResources;
import com.ixvavik.rc.database.DeviceEntity;
import com.ixvavik.rc.ir.IRCommand;
import com.ixvavik.rc.model.IRDatabaseEntity;
import com.ixvavik.rc.utils.StringUtil;
import com.socks.library.KLog;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

/**
 * 功能按键展示组件
 * 用于在控制界面显示可用的功能按键
 */
public class FunctionButtonsLayout extends LinearLayout {

    /**
     * Tag for the KLog calls; layoutButtons writes the same string out directly in its Log.d
     * calls.
     */
    private static final String TAG = "FunctionButtonsLayout";

    public static final int ZERO = 0;

    // 按键容器（用于定位按键）
    public final FrameLayout buttonContainer;

    // 功能按键数据源
    public List<DeviceFunctionConfig.FunctionButtonInfo> functionButtons;

    /**
     * Compared as a string against DeviceFunctionConfig.lightAirTypeIds to choose the detection
     * branch; it is set separately from device, whose own type id is what IRCommand receives.
     */
    public String deviceTypeId;

    // 点击事件监听器
    public OnFunctionButtonClickListener clickListener;

    // 设备信息（用于按键支持性检测）
    public DeviceEntity device;

    // 按键支持性检测结果
    public java.util.ArrayList<String> supportedKeys;

    // 支持的按键功能ID
    public java.util.ArrayList<String> supportedButtons;

    /**
     * 检测设备是否支持指定的遥控按键
     * 分两种情况处理：
     * 1. 非灯光、空调设备：遍历预定义的功能按键逐一检测
     * 2. 灯光、空调设备：从keyCode JSON的键名中动态获取按键后检测
     */
    public void detectSupportedKeys() {
        // Both a device and valid IR data are needed; on this and the next early return
        // supportedKeys and supportedButtons keep their previous values, which may be null.
        if (device == null || !device.hasValidIRData()) {
            KLog.d(TAG, 4, "设备没有有效的红外数据，跳过按键支持性检测");
            return;
        }

        // 获取IR匹配数据
        IRDatabaseEntity irMatchData = device.getIRMatchData();
        if (irMatchData == null) {
            KLog.d(TAG, 4, "无法获取设备的红外匹配数据");
            return;
        }

        try {
            // remoteID: 默认值是 0
            int remoteId = StringUtil.parseIntOrDefault(0, irMatchData.getRemoteID(), "remoteID");
            // frequency: 默认值是 38000
            int frequency = StringUtil.parseIntOrDefault(38000, irMatchData.getFrequency(), "frequency");
            // The raw keyCode serves twice: its JSON names are candidate keys, and the whole
            // string goes to every IRCommand.fromJson probe.
            String keyCode = irMatchData.getKeyCode();

            // Sets drop duplicates, since a name can be probed both as a fixed button and as a
            // JSON key.
            HashSet<String> detectedKeys = new HashSet<>();
            HashSet<String> detectedButtons = new HashSet<>();

            if (!DeviceFunctionConfig.lightAirTypeIds.contains(deviceTypeId)) {
                // ==================== 情况1：非灯光、空调设备 ====================
                // 遍历所有预定义按键进行检测

                java.util.List<DeviceFunctionConfig.FunctionButtonInfo> allButtons =
                        new java.util.ArrayList<>(DeviceFunctionConfig.buttonInfoMap.values());

                // The eight fixed buttonInfoMap keys are probed for the bar, in HashMap order, which
                // is unspecified.
                for (DeviceFunctionConfig.FunctionButtonInfo buttonInfo : allButtons) {
                    String keyName = buttonInfo.key;
                    // Each fixed button is probed whether or not keyCode mentions it; the outcome
                    // rests on IRCommand.isValid and a non-empty keyCode.
                    boolean isValid = isKeySupported(remoteId, frequency, keyName, keyCode);
                    if (isValid) {
                        // 既作为功能键名，也作为功能ID
                        detectedKeys.add(keyName);
                        detectedButtons.add(keyName);
                    }
                }
                // 按键码中其余支持的按键（面板上已有按钮的除外）进入"更多"
                for (String keyName : parseKeyCodes(keyCode)) {
                    // Example: with keyCode {"HOME":..,"POWER":..,"INPUT":..} and every probe
                    // passing, HOME is in both sets from the loop above and is probed again here,
                    // POWER is skipped as an irFunctionNames entry, and INPUT goes only to
                    // detectedKeys.
                    if (!DeviceFunctionConfig.irFunctionNames.contains(keyName)
                            && isKeySupported(remoteId, frequency, keyName, keyCode)) {
                        detectedKeys.add(keyName);
                    }
                }

            } else {
                // ==================== 情况2：灯光、空调设备 ====================
                // 数据直接从keyCode JSON的键名中动态获取

                // 从keyCode JSON中提取所有按键名
                HashSet<String> extractedKeys = parseKeyCodes(keyCode);

                // 检测每个提取的按键是否支持
                for (String keyName : extractedKeys) {
                    // For light and air types every JSON key is a candidate, power keys included;
                    // nothing is filtered out before probing.
                    boolean isValid = isKeySupported(remoteId, frequency, keyName, keyCode);
                    if (isValid) {
                        // 既作为功能键名，也作为功能ID
                        detectedKeys.add(keyName);
                        detectedButtons.add(keyName);
                    }
                }
            }

            // Both lists are copied from HashSets, so their order is unspecified. For light and
            // air types they hold the same names; otherwise supportedKeys also holds the "MORE" keys.
            supportedKeys = new java.util.ArrayList<>(detectedKeys);
            // supportedButtons is always a subset of supportedKeys, because every name added to
            // detectedButtons was also added to detectedKeys.
            supportedButtons = new java.util.ArrayList<>(detectedButtons);
            // 检测完成后，在UI线程刷新按键布局
            post(new LayoutRefreshTask(this, 2));
        } catch (NumberFormatException e) {
            // An exception thrown before the assignments above, here or in the general catch
            // below, leaves both lists as they were and posts nothing.
            KLog.d(TAG, 5, "解析红外参数失败", e);
        } catch (Exception e) {
            KLog.d(TAG, 5, "检测按键支持性时发生异常", e);
        }
    }

    /**
     * 解析keyCode JSON，提取所有按键名
     * 用于灯光、空调设备的动态按键检测
     *
     * @param keyCode JSON格式的按键数据
     * @return 键名集合
     */
    public static HashSet<String> parseKeyCodes(String keyCode) {
        // Returns a new set on each call, so callers may modify it.
        HashSet<String> keys = new HashSet<>();

        // Null or empty input yields an empty set without invoking the JSON parser.
        if (keyCode == null || keyCode.isEmpty()) {
            return keys;
        }

        try {
            // Only top-level names are collected, not values or nested names; input that is not a
            // JSON object is logged and yields an empty set.
            JSONObject keyCodeJson = new JSONObject(keyCode);

            // 遍历JSON对象，提取所有可用的键名
            Iterator<String> keyIterator = keyCodeJson.keys();
            while (keyIterator.hasNext()) {
                String key = keyIterator.next();
                keys.add(key);
            }

        } catch (Exception e) {
            KLog.d(TAG, 5, "解析keyCode失败: " + e.getMessage());
        }

        return keys;
    }

    /**
     * 检测单个命令是否支持
     */
    public boolean isKeySupported(int remoteId, int frequency, String keyName, String keyCode) {
        // device must be non-null; a null device throws inside the try and is reported as
        // unsupported.
        try {
            // The type id given to the command comes from device, not from the deviceTypeId field
            // that chose the branch in detectSupportedKeys.
            IRCommand command = IRCommand.fromJson(
                    remoteId,
                    device.getDeviceTypeId(),
                    frequency,
                    keyName,
                    keyCode
            );
            boolean isValid = command.isValid();

            // The keyCode test makes a null or empty keyCode unsupported even when the command
            // reports itself valid.
            if (isValid && keyCode != null && !keyCode.isEmpty()) {
                return true;
            }
        } catch (Exception e) {
            // Any failure, including one inside fromJson, counts as unsupported instead of ending
            // the whole detection.
            KLog.d(TAG, 4, "检测命令 " + keyName + " 支持性时发生异常: " + e.getMessage());
        }
        return false;
    }


    /**
     * 设置设备信息（用于按键支持性检测）
     *
     * @param device 设备实体
     */
    public void setDevice(DeviceEntity device) {
        // A null device is stored but keeps the current buttons and views, unlike setDeviceTypeId,
        // which always clears them.
        this.device = device;
        // 设备不为空时，重置按键列表并清空容器
        if (device != null) {
            // A new empty list is assigned rather than clearing the old one, so a list passed
            // earlier to setFunctionButtons is not emptied.
            this.functionButtons = new ArrayList<>();
            buttonContainer.removeAllViews();
        }
    }

    /**
     * 在后台线程检测设备支持的按键，完成后在UI线程刷新按键布局
     */
    public void refreshLayout() {
        // Each call starts a new Thread running a LayoutRefreshTask built with argument 1.
        new Thread(new LayoutRefreshTask(this, 1)).start();
    }

    /**
     * 功能按键点击监听器
     */
    public interface OnFunctionButtonClickListener {
        /**
         * 功能按键被点击时回调
         *
         * @param functionKey 功能键名（如 POWER、UP、DOWN 等）
         */
        void onFunctionButtonClick(String functionKey, Context context);
    }

    // 构造方法
    public FunctionButtonsLayout(Context context, AttributeSet attrs) {
        // This two-argument constructor, the only one, is the form Android uses when the view is
        // inflated from XML.
        super(context, attrs);
        // The container added below is the only child; layoutButtons later replaces its
        // WRAP_CONTENT height with a fixed pixel height.
        setOrientation(VERTICAL);

        // 创建 FrameLayout 容器
        buttonContainer = new FrameLayout(getContext());
        // LayoutParams here is LinearLayout.LayoutParams, inherited from the superclass.
        LayoutParams containerParams = new LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT
        );
        buttonContainer.setLayoutParams(containerParams);

        // 初始化数据
        functionButtons = new ArrayList<>();

        // 添加按键容器
        addView(buttonContainer);
    }

    /**
     * 设置设备类型ID
     *
     * @param deviceTypeId 设备类型ID
     */
    public void setDeviceTypeId(String deviceTypeId) {
        // Always resets, even when the id is unchanged.
        this.deviceTypeId = deviceTypeId;
        // 设备类型变化时，重置状态并清空按键
        this.functionButtons = new ArrayList<>();
        buttonContainer.removeAllViews();
    }

    /**
     * 设置功能按键数据
     *
     * @param buttons 功能按键
     */
    public void setFunctionButtons(List<DeviceFunctionConfig.FunctionButtonInfo> buttons) {
        // Kept by reference and read later by layoutButtons, so changes to the list before that
        // read change what is drawn.
        this.functionButtons = buttons;
        refreshButtons();
    }

    /**
     * 获取功能按键列表
     */
    public List<DeviceFunctionConfig.FunctionButtonInfo> getFunctionButtonList() {
        // Returns the live list, so a caller's edits affect the next layout.
        return functionButtons;
    }

    /**
     * 设置点击监听器
     */
    public void setOnFunctionButtonClickListener(OnFunctionButtonClickListener listener) {
        // Buttons read this field when clicked, so a listener set after layout still gets clicks
        // from existing buttons.
        this.clickListener = listener;
    }

    /**
     * 根据按键数量和容器宽度刷新按键显示
     */
    public void refreshButtons() {
        // Both branches clear the container; only a non-empty list schedules new work through
        // post.
        if (functionButtons == null || functionButtons.isEmpty()) {
            // 没有按键时清空容器
            buttonContainer.removeAllViews();
            return;
        }

        // 清空容器
        buttonContainer.removeAllViews();
        // 重新布局按键 - 延迟执行以确保容器宽度已确定
        post(new LayoutRefreshTask(this, 0));
    }

    /**
     * 布局所有按键 - 使用 FrameLayout 精确定位
     */
    public void layoutButtons() {
        // 按钮尺寸配置 - 将 dp 转换为 px
        android.util.DisplayMetrics displayMetrics = getContext().getResources().getDisplayMetrics();
        // density converts dp to px; at 3.0 a button is 186 x 252 px with a 24 px row gap.
        float density = displayMetrics.density; // 屏幕密度因子
        int BUTTON_WIDTH_DP = 62;  // 按钮宽度62dp
        int BUTTON_HEIGHT_DP = 84;  // 有图标时的高度为84dp
        int MARGIN_DP = 8;  // 行间距8dp
        
        int BUTTON_WIDTH = (int) (BUTTON_WIDTH_DP * density);  // 62dp -> px
        int BUTTON_HEIGHT = (int) (BUTTON_HEIGHT_DP * density); // 84dp -> px
        int MARGIN = (int) (MARGIN_DP * density);  // 8dp -> px

        // 获取容器宽度
        int containerWidth = buttonContainer.getWidth();

        // 计算列间距
        int columns = 4;
        int totalButtonsWidth = columns * BUTTON_WIDTH;
        // Free width is split among the three gaps between four columns; a 1080 px container at
        // density 3.0 gives (1080 - 744) / 3 = 112 px.
        int horizontalMargin = (containerWidth - totalButtonsWidth) / (columns - 1);
        // A container narrower than four buttons, including one not yet measured with width 0,
        // gets a gap of 0, so buttons touch and may run past the right edge.
        if (horizontalMargin < 0) {
            horizontalMargin = 0; // 防止负数
        }

        // 调试日志
        android.util.Log.d("FunctionButtonsLayout", "FrameLayout布局 - 容器宽度: " + containerWidth + ", 按钮宽度: " + BUTTON_WIDTH + ", 间距: " + horizontalMargin);

        // 为每个按键设置绝对位置
        for (int i = 0; i < functionButtons.size(); i++) {
            // Buttons are placed in list order, filling each row left to right.
            DeviceFunctionConfig.FunctionButtonInfo buttonInfo = functionButtons.get(i);

            // 创建按键视图
            View buttonView = LayoutInflater.from(getContext())
                    .inflate(AppResources.layout.item_function_button, null);

            ImageView iconView = buttonView.findViewById(AppResources.id.iv_button_icon);
            TextView labelView = buttonView.findViewById(AppResources.id.tv_button_text);

            // 根元素为 LinearLayout
            LinearLayout buttonLayout = (LinearLayout) buttonView;

            // Set on the inflated label, which the text branch below removes along with the icon.
            labelView.setText(buttonInfo.label);

            // 设置图标，无图标时回退为文字
            String labelForText = buttonInfo.label;
            boolean hasIcon = buttonInfo.iconName != null && !buttonInfo.iconName.isEmpty();

            if (hasIcon) {
                // 有图标时，尝试加载真实图标
                int resIdForIcon = getContext().getResources().getIdentifier(
                        buttonInfo.iconName,
                        "mipmap",
                        getContext().getPackageName()
                );

                // A name with no mipmap resource is treated like a missing name.
                if (resIdForIcon != 0) {
                    // 图标存在，设置图标
                    iconView.setImageResource(resIdForIcon);
                    iconView.setVisibility(View.VISIBLE);

                    // 图标下边距4dp
                    LinearLayout.LayoutParams iconParams = (LinearLayout.LayoutParams) iconView.getLayoutParams();
                    int iconHeightInPx = (int) (4 * getContext().getResources().getDisplayMetrics().density);
                    iconParams.bottomMargin = iconHeightInPx;
                    iconView.setLayoutParams(iconParams);

                    // 清除背景，设置外层容器的尺寸为62x84
                    buttonLayout.setBackground(getContext().getDrawable(android.R.color.transparent));
                    float density1 = getContext().getResources().getDisplayMetrics().density;
                    int containerHeight1 = (int) (84 * density1);
                    // A root inflated with a null parent has no layout params, so this branch
                    // builds new ones; both are replaced by the FrameLayout params passed to
                    // addView.
                    ViewGroup.LayoutParams layoutParams1 = buttonLayout.getLayoutParams();
                    if (layoutParams1 == null) {
                        layoutParams1 = new ViewGroup.LayoutParams((int) (62 * density1), containerHeight1);
                    } else {
                        layoutParams1.width = (int) (62 * density1);
                        layoutParams1.height = containerHeight1;
                    }
                    buttonLayout.setLayoutParams(layoutParams1);

                    // 标签宽度填充父容器，高度自适应
                    LinearLayout.LayoutParams textParams = (LinearLayout.LayoutParams) labelView.getLayoutParams();
                    textParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
                    textParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
                    // Zero weight with WRAP_CONTENT height keeps the label at its wrapped height
                    // instead of taking the remaining space.
                    textParams.weight = 0;  // 取消权重
                    labelView.setLayoutParams(textParams);
                    // 文字水平居中
                    labelView.setGravity(android.view.Gravity.CENTER);
                } else {
                    // Same fallback as a missing iconName.
                    hasIcon = false;
                }
            }

            // 如果没有图标或资源加载失败，显示文字
            if (!hasIcon) {
                // Removes the inflated icon and label so the new TextView is the only child.
                buttonLayout.removeAllViews();
                // 创建一个文本视图来显示标签
                TextView textView = new TextView(getContext());
                textView.setText(labelForText);
                textView.setTextColor(android.graphics.Color.parseColor("#EAEAEA"));  // 浅灰色
                textView.setTextSize(12);  // 12sp
                textView.setGravity(android.view.Gravity.CENTER);  // 居中
                textView.setBackground(getContext().getDrawable(AppResources.drawable.bg_function_button_no_icon));
                textView.setLineSpacing(0, 0.8f);  // 行距为0.8倍
                // Padding is in raw pixels, while the text size above is in sp.
                textView.setPadding(4, 4, 4, 4);  // 内边距
                textView.setIncludeFontPadding(false);  // 不包含字体内边距，使文字尽可能贴近顶部
                // TextView的大小为62x62
                int textSizeInPx = (int) (62 * getContext().getResources().getDisplayMetrics().density);
                // The 62 dp square matches BUTTON_WIDTH, which the FrameLayout params below also
                // use as this button's height.
                textView.setLayoutParams(new LinearLayout.LayoutParams(textSizeInPx, textSizeInPx));
                buttonLayout.addView(textView);
                
                // 外层容器透明背景，尺寸62x62
                buttonLayout.setBackground(getContext().getDrawable(android.R.color.transparent));
                // 内容居中
                buttonLayout.setGravity(android.view.Gravity.CENTER);
                
                // 设置容器的尺寸
                float density2 = getContext().getResources().getDisplayMetrics().density;
                int containerSize = (int) (62 * density2);  // 外容器为62dp
                ViewGroup.LayoutParams layoutParams2 = buttonLayout.getLayoutParams();
                if (layoutParams2 == null) {
                    layoutParams2 = new ViewGroup.LayoutParams(containerSize, containerSize);
                } else {
                    layoutParams2.width = containerSize;
                    layoutParams2.height = containerSize;
                }
                buttonLayout.setLayoutParams(layoutParams2);
            }

            // 设置点击监听
            buttonView.setOnClickListener(v -> {
                // Reads clickListener at click time; buttonInfo is the entry captured for this
                // button.
                if (clickListener != null) {
                    clickListener.onFunctionButtonClick(buttonInfo.key, getContext());
                }
            });

            // 计算最终位置
            int row = i / columns;
            // With four columns, index 5 lands in row 1, column 1.
            int col = i % columns;

            // Continuing the 1080 px example, column 1 starts at 186 + 112 = 298 px and column 3
            // at 894 px, ending exactly at 1080; for column 0 the formula gives 0 as well.
            int left = (col == 0) ? 0 : col * BUTTON_WIDTH + col * horizontalMargin;
            // Rows are always spaced by the 84 dp icon height plus the gap, even when a row holds
            // only 62 dp text buttons; at density 3.0 row 1 starts at 276 px.
            int top = row * (BUTTON_HEIGHT + MARGIN);

            // 创建布局参数 - 根据是否有图标设置尺寸
            boolean hasBtnIcon = buttonInfo.iconName != null && !buttonInfo.iconName.isEmpty();
            boolean hasIconResource = false;
            
            // Repeats the icon lookup from above, so hasIconResource ends up equal to the final
            // hasIcon.
            if (hasBtnIcon) {
                // 检查图标资源是否真的存在
                int iconId = getContext().getResources().getIdentifier(
                        buttonInfo.iconName,
                        "mipmap",
                        getContext().getPackageName()
                );
                hasIconResource = (iconId != 0);
            }
            
            int containerHeight;
            if (hasIconResource) {
                // 有图标时：高度84（容纳图标+标签）
                containerHeight = BUTTON_HEIGHT;
            } else {
                // 没有图标时：高度62（单一TextView）
                containerHeight = BUTTON_WIDTH;
            }
            
            // These params replace any set on buttonLayout above once the view is added to the
            // container.
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                    BUTTON_WIDTH,
                    containerHeight
            );
            layoutParams.leftMargin = left;
            layoutParams.topMargin = top;

            // 调试日志 - 验证位置
            Log.d("FunctionButtonsLayout", "按钮 " + i + " (" + labelForText + ") - 行: " + row + ", 列: " + col + ", Left: " + left + ", Top: " + top + ", 高度: " + containerHeight + ", 有图标: " + hasIconResource);

            // 添加到容器
            buttonContainer.addView(buttonView, layoutParams);
        }

        // 设置容器高度以适应所有按键
        int totalRows = (functionButtons.size() + (columns - 1)) / columns;  // 向上取整
        // Rounds up: 5 buttons give (5 + 3) / 4 = 2 rows, so at density 3.0 the height is 2 * 252
        // + 24 = 528 px.
        buttonContainer.getLayoutParams().height = totalRows * BUTTON_HEIGHT + (totalRows - 1) * MARGIN;  // 行数×84 + 行间距
        // The constructor set the container's params, so getLayoutParams above is non-null;
        // requestLayout applies the new height.
        buttonContainer.requestLayout();
    }

    // 容器完成布局后移除监听并重新布局按键
    static final class RelayoutOnceListener implements ViewTreeObserver.OnGlobalLayoutListener {

        /**
         * Held strongly until onGlobalLayout removes the listener.
         */
        public final FunctionButtonsLayout layout;

        public RelayoutOnceListener(FunctionButtonsLayout layout) {
            this.layout = layout;
        }

        /**
         * Removing itself first keeps the requestLayout at the end of layoutButtons from firing
         * this listener again in a loop.
         */
        @Override
        public final void onGlobalLayout() {
            // 移除监听器，避免重复回调
            layout.buttonContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            // 完全布局后重新布局按键
            layout.layoutButtons();
        }
    }
}
