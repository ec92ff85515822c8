/*
 * Runs one of three jobs against a FunctionButtonsLayout, chosen by the action code passed at
 * construction. Action 0 lays the buttons out once the button container has a width. Action 1 runs
 * key-support detection and swallows its exceptions. Any other value rebuilds the layout's
 * functionButtons list and then calls refreshButtons. The rebuild reads deviceTypeId,
 * supportedKeys and supportedButtons from the layout: light and air types get either one button
 * per key or one button per category, while other types get their configured buttons plus, for
 * infrared types, a trailing MORE button.
 */
package com.ixvavik.rc.ui.view.FunctionButton;

import com.ixvavik.rc.model.IRKeyMapper.AirKeyMapper;
import com.ixvavik.rc.model.IRKeyMapper.LightKeyMapper;
import com.socks.library.KLog;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 功能键布局任务
 * 按 action 执行布局按钮、检测按键支持性或更新功能按钮
 */
public final class LayoutRefreshTask implements Runnable {

    /**
     * 0 means lay out, 1 means detect supported keys, and any other value means rebuild the
     * function button list.
     */
    public final int action;
    public final FunctionButtonsLayout layout;

    public LayoutRefreshTask(FunctionButtonsLayout layout, int action) {
        this.action = action;
        this.layout = layout;
    }

    @Override
    public final void run() {
        switch (action) {
            case 0: {
                int width = layout.buttonContainer.getWidth();
                // A width of zero or less means the container has not been measured yet, so
                // layoutButtons is handed to a RelayoutOnceListener on the view tree instead of
                // running now.
                if (width <= 0) {
                    // 还无法获取宽度，添加布局监听器
                    layout.buttonContainer.getViewTreeObserver().addOnGlobalLayoutListener(new FunctionButtonsLayout.RelayoutOnceListener(layout));
                    return;
                } else {
                    layout.layoutButtons();
                    return;
                }
            }
            case 1: {
                // 异步检测支持的按键
                try {
                    layout.detectSupportedKeys();
                } catch (Exception e) {
                    // The exception is only logged, so a detection failure never escapes run.
                    KLog.d("FunctionButtonsLayout", 5, "异步检测按键支持性时发生异常", e);
                }
                return;
            }
            default: {
                // 更新功能按钮
                final String deviceTypeId = layout.deviceTypeId;
                // These are references to the layout's own lists, not copies; the rebuild below
                // reads them but never modifies them.
                final ArrayList<String> supportedKeys = layout.supportedKeys;
                final ArrayList<String> supportedButtons = layout.supportedButtons;
                
                // Stays empty when a light or air type has no supported keys, or when another type
                // has neither configured buttons nor a MORE button, and that empty list is still
                // assigned and refreshed.
                List<DeviceFunctionConfig.FunctionButtonInfo> functions = new ArrayList<>();
                
                // 灯和空调协议类型：过滤后不超过上限(8个)时一一展示所有支持功能键；超过8个时采用按类别展示
                if (DeviceFunctionConfig.lightAirTypeIds.contains(deviceTypeId)) {
                    functions = new ArrayList<>();
                    
                    if (supportedKeys != null && !supportedKeys.isEmpty()) {
                        // 过滤掉由独立按钮提供的功能键
                        final ArrayList<String> filteredKeys = new ArrayList<>();
                        // Power keys are dropped only for the count check and the unmapped pass;
                        // the grouping below is built from the unfiltered supportedKeys, so power
                        // keys are filtered again where the groups are read.
                        for (final String key : supportedKeys) {
                            if (!DeviceFunctionConfig.isPowerFunction(key)) {
                                filteredKeys.add(key);
                            }
                        }
                        
                        // 如果过滤后的功能数少于等于最大显示数量，直接平铺展示所有按钮
                        final int MAX_VISIBLE_FUNCTIONS = 8;
                        // The limit counts filtered keys: ten supported keys of which one is a
                        // power key leave nine, which exceeds 8 and selects the per-category
                        // branch, while eight non-power keys stay in this one-button-per-key
                        // branch.
                        if (filteredKeys.size() <= MAX_VISIBLE_FUNCTIONS) {
                            // 将过滤后的单个功能转换为按钮信息（不按类别分组）
                            final Map<String, List<String>> functionsByCategory = DeviceFunctionConfig.groupSupportedFunctions(
                                    deviceTypeId,
                                    supportedKeys
                            );
                            
                            // 按照协议类型的固定顺序遍历分类
                            final String[] categoryOrder;
                            // "14" takes LightKeyMapper's category order and "15" takes
                            // AirKeyMapper's; any other id in lightAirTypeIds gets an empty order,
                            // so no grouped buttons are added and only the unmapped pass below
                            // produces buttons.
                            if ("14".equals(deviceTypeId)) {
                                categoryOrder = LightKeyMapper.getCategoryOrder();
                            } else if ("15".equals(deviceTypeId)) {
                                categoryOrder = AirKeyMapper.getCategoryOrder();
                            } else {
                                categoryOrder = new String[0];
                            }
                            
                            // 按分类遍历功能，每个按钮单独展示
                            for (final String categoryName : categoryOrder) {
                                // Categories missing from the map, or mapped to an empty list,
                                // produce no buttons.
                                final List<String> categoryFunctions = functionsByCategory.get(categoryName);
                                if (categoryFunctions != null && !categoryFunctions.isEmpty()) {
                                    final List<DeviceFunctionConfig.FunctionButtonInfo> categoryButtons = new ArrayList<>();
                                    for (final String functionId : categoryFunctions) {
                                        if (!DeviceFunctionConfig.isPowerFunction(functionId)) {
                                            final DeviceFunctionConfig.FunctionButtonInfo buttonInfo =
                                                    DeviceFunctionConfig.resolveButtonInfo(functionId, deviceTypeId);
                                            categoryButtons.add(buttonInfo);
                                        }
                                    }
                                    
                                    // 对同一分类内的按钮进行排序
                                    DeviceFunctionConfig.sortFunctions(categoryButtons);
                                    
                                    // 将该分类的按钮添加到最终列表
                                    functions.addAll(categoryButtons);
                                }
                            }
                            
                            // 处理未映射的功能（其他按钮）
                            final java.util.Set<String> mappedFunctions = new java.util.HashSet<>();
                            for (final List<String> categoryFuncs : functionsByCategory.values()) {
                                mappedFunctions.addAll(categoryFuncs);
                            }
                            final List<DeviceFunctionConfig.FunctionButtonInfo> unmappedButtons = new ArrayList<>();
                            // Only filtered keys absent from every group become standalone buttons
                            // here; for example, filtered keys A, B and C with A and B grouped add
                            // just C.
                            for (final String functionId : filteredKeys) {
                                if (!mappedFunctions.contains(functionId)) {
                                    final DeviceFunctionConfig.FunctionButtonInfo buttonInfo =
                                            DeviceFunctionConfig.resolveButtonInfo(functionId, deviceTypeId);
                                    unmappedButtons.add(buttonInfo);
                                }
                            }
                            // As with each category above, sorting stays within this group, so the
                            // final order is the categories in categoryOrder, each sorted
                            // internally, followed by the sorted unmapped buttons.
                            DeviceFunctionConfig.sortFunctions(unmappedButtons);
                            functions.addAll(unmappedButtons);
                        } else {
                            // 功能数超过最大显示数量，按分类展示（每个分类显示一个按钮）
                            final Map<String, List<String>> functionsByCategory = DeviceFunctionConfig.groupSupportedFunctions(
                                    deviceTypeId,
                                    supportedKeys
                            );
                            
                            // 按照协议类型的固定顺序遍历分类
                            final Set<String> actuallyUsedFunctions = new HashSet<>();
                            final String[] categoryOrder;
                            if ("14".equals(deviceTypeId)) {
                                categoryOrder = LightKeyMapper.getCategoryOrder();
                            } else if ("15".equals(deviceTypeId)) {
                                categoryOrder = AirKeyMapper.getCategoryOrder();
                            } else {
                                categoryOrder = new String[0];
                            }
                            
                            // 按分类创建功能按钮（每个分类一个按钮）
                            for (final String categoryName : categoryOrder) {
                                final List<String> categoryFunctions = functionsByCategory.get(categoryName);
                                if (categoryFunctions != null && !categoryFunctions.isEmpty()) {
                                    // 记录实际使用的功能
                                    actuallyUsedFunctions.addAll(categoryFunctions);
                                    
                                    // 创建分类按钮（以分类名称展示）
                                    final DeviceFunctionConfig.FunctionButtonInfo categoryButton;
                                    // A category holding exactly one function shows that
                                    // function's own button rather than a category button.
                                    if (categoryFunctions.size() == 1) {
                                        // 只有一个功能时，直接使用该功能按钮
                                        categoryButton = DeviceFunctionConfig.resolveButtonInfo(
                                                categoryFunctions.get(0),
                                                deviceTypeId
                                        );
                                    } else {
                                        // 多个功能时，创建分类按钮
                                        final String categoryFunction = "CATEGORY:" + categoryName;
                                        // For a category named N the button id becomes CATEGORY:N,
                                        // its label is N, and its third argument is null.
                                        categoryButton = new DeviceFunctionConfig.FunctionButtonInfo(
                                                categoryFunction,
                                                categoryName,
                                                null
                                        );
                                    }
                                    functions.add(categoryButton);
                                }
                            }
                            
                            // 处理未分类的功能（其他按钮）
                            for (final String functionId : filteredKeys) {
                                // These extra buttons are not sorted and keep the order of
                                // supportedKeys.
                                if (!DeviceFunctionConfig.isPowerFunction(functionId) &&
                                    !actuallyUsedFunctions.contains(functionId)) {
                                    final DeviceFunctionConfig.FunctionButtonInfo buttonInfo =
                                            DeviceFunctionConfig.resolveButtonInfo(functionId, deviceTypeId);
                                    functions.add(buttonInfo);
                                }
                            }
                        }
                    }
                    // 如果 supportedKeys 为空或null，不显示任何功能按钮
                } else {
                    // 其他设备类型：如果有明确的按钮配置，按配置展示
                    if (supportedButtons != null) {
                        // Configured names are looked up in buttonInfoMap in supportedButtons
                        // order; names with no entry are skipped, and supportedKeys plays no part
                        // in this list.
                        final ArrayList<DeviceFunctionConfig.FunctionButtonInfo> configuredButtons = new ArrayList<>();
                        for (final String buttonName : supportedButtons) {
                            final DeviceFunctionConfig.FunctionButtonInfo buttonInfo = 
                                    DeviceFunctionConfig.buttonInfoMap.get(buttonName);
                            if (buttonInfo != null) {
                                configuredButtons.add(buttonInfo);
                            }
                        }
                        functions.addAll(configuredButtons);
                    }
                    
                    // 红外设备补充"更多"按钮
                    // 当未显式配置"MORE"且存在未配置的支持按键时，补充"更多"按钮
                    if (DeviceFunctionConfig.irTypeIds.contains(deviceTypeId)) {
                        // MORE is added only for infrared types when it was not already
                        // configured, there is at least one supported key, and at least one
                        // supported key is not itself a configured button name.
                        if (supportedButtons == null || !supportedButtons.contains("MORE")) {
                            if (supportedKeys != null && !supportedKeys.isEmpty()) {
                                boolean hasUnconfiguredKeys;
                                if (supportedButtons == null) {
                                    // With no configured buttons every supported key counts as
                                    // unconfigured, and the enclosing check already guarantees
                                    // there is at least one.
                                    hasUnconfiguredKeys = !supportedKeys.isEmpty();
                                } else {
                                    // Example: keys A, B and C with configured buttons A and C
                                    // leave B, so MORE is appended; with buttons A, B and C the
                                    // set empties and nothing is added.
                                    Set<String> keysSet = new HashSet<>(supportedKeys);
                                    keysSet.removeAll(supportedButtons);
                                    hasUnconfiguredKeys = !keysSet.isEmpty();
                                }
                                
                                if (hasUnconfiguredKeys) {
                                    functions.add(new DeviceFunctionConfig.FunctionButtonInfo(
                                            "MORE",
                                            "更多",
                                            "ic_function_more"
                                    ));
                                }
                            }
                        }
                    }
                }
                
                // The new list is assigned before refreshButtons so that the refresh works from
                // it.
                layout.functionButtons = functions;
                layout.refreshButtons();
            }
        }
    }
}
