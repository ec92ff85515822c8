package com.ixvavik.irlib.manager.ac;

import java.util.List;

/**
 * 空调的一个模式及其可调范围（KKACManager.getModelList）
 */
public class ACModelV2 {
    /** 模式：0 制冷，1 制热，2 自动，3 送风，4 除湿 */
    public int modelType;
    public int lowTmp;
    public int highTmp;
    public boolean tempCanControl;
    public boolean windSpeedCanControl;
    /** 风速编码："0" 自动，"1" 低速，"2" 中速，"3" 高速 */
    public List<String> windSpeedList;

    public int getModelType() {
        return modelType;
    }
}
