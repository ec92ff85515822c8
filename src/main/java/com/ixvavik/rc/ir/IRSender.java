/*
 * Sends infrared commands through the platform ConsumerIrManager. send turns an IRCommand into a
 * pulse array, taking it from KKACManager for device type "3" or parsing a bracketed JSON key code
 * otherwise, and passes it with the command's frequency to transmit. The parsers signal failure
 * with an empty array rather than null, and send stops at that point. sendCommandAsync runs the
 * same path on a new thread.
 */
package com.ixvavik.rc.ir;

import android.content.Context;
import android.hardware.ConsumerIrManager;

import com.ixvavik.irlib.manager.KKACManager;
import com.ixvavik.rc.utils.AndroidUtils;
import com.ixvavik.rc.utils.ToastUtil;
import com.socks.library.KLog;

import java.util.Arrays;

import org.json.JSONArray;

/**
 * 红外信号发送器类
 * 负责将指令数据转换为红外信号并发射
 */
public class IRSender {
    public final ConsumerIrManager irManager;
    public final Context context;
    /**
     * Public and mutable; transmit reads it on every call, so changing it after construction
     * changes whether sends are attempted.
     */
    public boolean supportsInfraredEmission = false;
    
    /**
     * 构造函数
     */
    public IRSender(Context context) {
        this.context = context;
        // supportsInfraredEmission is computed separately from irManager, and transmit relies only
        // on the flag.
        this.irManager = (ConsumerIrManager) context.getSystemService(Context.CONSUMER_IR_SERVICE);
        this.supportsInfraredEmission = AndroidUtils.hasInfraredEmitter(context);
    }
    
    /**
     * 异步发送红外指令
     */
    public final void sendCommandAsync(final IRCommand command) {
        // Starts one new thread per call and drops send's result, so callers get no success signal
        // and concurrent calls are not ordered.
        new Thread(() -> send(command)).start();
    }

    /**
     * 发送红外指令（在调用线程上）：空调按AC参数生成波形码，其他设备解析按键码，再发射
     */
    public final boolean send(IRCommand command) {
        // For AC commands keyCode is not parsed here but reaches KKACManager inside acParams; both
        // paths use command.frequency.
        int[] waveCodes = "3".equals(command.deviceType) ? getWaveCodes(command.acParams) : parseWaveCodes(command.keyCode);
        if (waveCodes.length == 0) {
            KLog.d("IRSender", 4, "红外码为空，未发射: " + command);
            return false;
        }
        return transmit(command.frequency, waveCodes);
    }

    public final boolean transmit(int frequency, int[] waveCode) {
        if (!this.supportsInfraredEmission) {
            ToastUtil.showErrorToast(this.context, "此设备不支持红外发射");
            return false;
        }
        try {
            // Any exception from the platform call, including a NullPointerException if no IR
            // service was returned while the flag is true, is logged and reported as false.
            this.irManager.transmit(frequency, waveCode);
            KLog.d("IRSender", 2, "红外信号发射成功 - 频率: " + frequency + ", 码长: " + waveCode.length);
            return true;
        } catch (Exception e) {
            KLog.d("IRSender", 5, "红外信号发射失败", e);
            return false;
        }
    }

    public static int[] parseWaveCodes(String waveCodesStr) {
        try {
            if (waveCodesStr == null || waveCodesStr.isEmpty()) {
                KLog.d("IRSender", 4, "红外码数据为空");
                return new int[0];
            }
            // Only a string that starts with "[" and ends with "]" is accepted, without trimming,
            // e.g. "[9000,4500]" gives {9000, 4500}; comma text such as "9000,4500" or a
            // non-integer element yields an empty array.
            if (waveCodesStr.startsWith("[") && waveCodesStr.endsWith("]")) {
                JSONArray array = new JSONArray(waveCodesStr);
                int[] waveCodes = new int[array.length()];
                for (int i = 0; i < array.length(); i++) {
                    waveCodes[i] = array.getInt(i);
                }
                KLog.d("IRSender", 2, "成功解析红外码数组，长度: " + waveCodes.length);
                return waveCodes;
            }
            KLog.d("IRSender", 4, "红外码格式不支持: " + waveCodesStr.substring(0, Math.min(50, waveCodesStr.length())));
            return new int[0];
        } catch (Exception e) {
            KLog.d("IRSender", 5, "解析红外码异常", e);
            return new int[0];
        }
    }

    public static int[] getWaveCodes(ACWaveCodeParams params) {
        try {
            if (params == null) {
                KLog.d("IRSender", 5, "ACWaveCodeParams参数为空");
                return new int[0];
            }
            // The sixth argument is always 0, matching the udWindMode=0 that
            // ACWaveCodeParams.toString prints.
            int[] waveCodes = KKACManager.getWaveCodes(params.remoteID, params.powerStatus, params.mode, params.temperature, params.windSpeed, 0, params.functionId, params.keyCode);
            if (waveCodes != null && waveCodes.length > 0) {
                KLog.d("IRSender", 2, "KKACManager红外码解析成功，长度: " + waveCodes.length);
                // Long patterns log only their first 10 values.
                if (waveCodes.length >= 10) {
                    KLog.d("IRSender", 2, "红外码前10个元素: " + Arrays.toString(Arrays.copyOf(waveCodes, 10)) + "...");
                } else {
                    KLog.d("IRSender", 2, "红外码数据: " + Arrays.toString(waveCodes));
                }
                return waveCodes;
            }
            KLog.d("IRSender", 4, "KKACManager红外码解析失败，返回空数组");
            return new int[0];
        } catch (Exception e) {
            KLog.d("IRSender", 5, "使用ACWaveCodeParams解析红外码异常", e);
            return new int[0];
        }
    }
}
