/*
 * Holds IR pulse arrays as IRSequence objects, one public field per key function, and offers
 * repeat to tile a base pattern end to end. Sequences copy their input and hand out copies, so
 * stored pulses stay fixed after construction.
 */
package com.ixvavik.rc.ir;

/**
 * IR（红外）控制器类
 * 保存电源、导航、音量等功能按键的红外信号序列
 */
public class XiaomiIRController {

    /**
     * 红外信号序列类
     * 封装红外发射的参数和数据
     */
    public static class IRSequence {
        public final int[] pulses;     // 脉冲序列数据
        public final int frequency;    // 载波频率（Hz）

        /**
         * 构造函数
         *
         * @param pulses 红外脉冲序列数据（高电平和低电平时长的交替数组）
         */
        public IRSequence(int[] pulses) {
            // Copying the input means later changes to the caller's array do not reach the
            // sequence.
            this.pulses = pulses.clone();
            // Every sequence gets this same carrier value; the constructor has no way to set
            // another.
            this.frequency = 37920;  // 默认载波频率
        }

        /**
         * 获取脉冲序列的副本
         *
         * @return 脉冲数据数组的克隆
         */
        public final int[] getPulses() {
            // Each call allocates a new array, so callers may change it freely.
            return pulses.clone();
        }

        /**
         * 返回字符串表示
         *
         * @return 包含频率和长度信息的描述字符串
         */
        @Override
        public final String toString() {
            return String.format("IRSequence{id=%d, length=%d, frequency=%dHz}",
                    100, this.pulses.length, this.frequency);
        }
    }

    // 各种功能按键的红外信号序列
    public IRSequence powerSequence, okSequence, leftSequence, rightSequence;
    public IRSequence upSequence, downSequence, menuSequence, homeSequence;
    public IRSequence backSequence, volumeUpSequence, volumeDownSequence;

    /**
     * 创建重复的脉冲序列
     *
     * @param times        重复次数
     * @param sampleBuffer 基础样本数据
     * @return 重复后的脉冲序列数组
     */
    public static int[] repeat(int times, int[] sampleBuffer) {
        int bufferLength = sampleBuffer.length;
        // The length is base length times count, e.g. 24 × 7 = 168; a count of zero gives an empty
        // array, and a negative count throws NegativeArraySizeException.
        int[] result = new int[bufferLength * times];

        // 循环复制样本数据
        for (int i = 0; i < times; i++) {
            for (int bufferIndex = 0; bufferIndex < bufferLength; bufferIndex++) {
                result[i * bufferLength + bufferIndex] = sampleBuffer[bufferIndex];
            }
        }

        return result;
    }

}
