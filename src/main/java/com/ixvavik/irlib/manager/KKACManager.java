/*
 * Turns air-conditioner code data in JSON, plus a requested state, into an infrared duration
 * array. initManager parses one remote's data into the static managerData, which getACStatus and
 * getModelList then read, so initManager must run before either of them. getWaveCodes and
 * getTimerWaveCodes parse their own keyCode on each call and never touch managerData. Both end in
 * buildWaveCodes, which decodes the initial bytes, writes each state field and then the checksum,
 * and expands every byte into mark and space pairs, repeated copies times.
 */
package com.ixvavik.irlib.manager;

import android.content.Context;

import com.ixvavik.irlib.manager.ac.ACModelV2;
import com.ixvavik.irlib.manager.ac.ACStateV2;
import com.ixvavik.irlib.manager.ac.ACTimeKey;
import com.socks.library.KLog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * 空调红外码库（纯Java）：由空调编码数据和空调状态生成红外波形码（微秒，亮灭交替）。
 * 载波频率不在此处：调用方用编码数据所在行的 FREQUENCY。
 *
 * 空调编码数据（kk_match_new.KEY_DECRYPTED，或服务器下发的空调编码）是一个 JSON 对象：
 *   "lead": [亮, 灭]      帧前引导码（[] 为无）
 *   "one": [亮, 灭]       位 1；"zero": [亮, 灭] 位 0
 *   "stop": [亮, 灭]      帧后结束码，灭的时长即到下一遍的间隔
 *   "copies": n           整帧发送遍数（缺省 1）
 *   "bytes": "hex"        帧的初始字节，按顺序发送，每字节低位先发
 *   "fields": {名: [bit, len, code]}  状态写入的位置：bit = 字节序号*8 + 字节内位（0 为最低位），
 *        共 len 位，低位在前；code 为 {"状态值": 编码, ...}，或与状态值相加的数；
 *        对象里没有的值、或用数时为负的值，保留 "bytes" 中的原位。各字段均可省略：
 *        "power" 0 开 / 1 关，"mode" 0 制冷 1 制热 2 自动 3 送风 4 除湿，"temp" 温度（℃），
 *        "wind" 0 自动 1 低 2 中 3 高，"swing" 上下扫风方式，"key" 功能ID（1 电源，2 模式，
 *        3 温度+，4 温度-，5 风速，6 摆风开，7 摆风关，9 开机定时，10 关机定时），"timer" 定时分钟（0 为取消）
 *   "sum": [bit, len]     可省略：校验和 = 第 bit/8 字节之前各字节之和，取低 len 位，写在 bit 处
 *   "models": [{"mode": m, "temp": [低, 高], "wind": ["0", "1", ...]}, ...]  支持的模式；
 *        低 < 高 时温度可调，风速编码多于一个时风速可调
 *   "timers": {"9": [分钟, ...], "10": [分钟, ...]}  开机 / 关机定时可选的时长
 */
public class KKACManager {

    private static final String TAG = "KKACManager";

    // initManager 载入的编码数据，供 getACStatus / getModelList 使用
    private static JSONObject managerData;

    /**
     * 纯Java实现，没有 so 库要加载，始终可用
     */
    public static boolean init(Context context) {
        return true;
    }

    /**
     * 载入一个遥控器的空调编码数据；数据不是上述格式时抛出 IllegalArgumentException
     */
    public static void initManager(int remoteId, String keyCode) {
        // A parse failure throws before the assignment, so the data loaded earlier stays in place.
        managerData = parse(keyCode);
        KLog.d(TAG, 2, "空调编码数据已载入 - remoteId: " + remoteId);
    }

    /**
     * 当前编码数据的定时配置（9 开机定时，10 关机定时）
     */
    public static ACStateV2 getACStatus() {
        ACStateV2 state = new ACStateV2();
        state.timeingkeyMap = new HashMap<>();
        // A missing "timers" object gives an empty map, never null.
        JSONObject timers = managerData.optJSONObject("timers");
        if (timers != null) {
            for (Iterator<String> keys = timers.keys(); keys.hasNext(); ) {
                String key = keys.next();
                ACTimeKey timeKey = new ACTimeKey();
                timeKey.timeRangeList = new ArrayList<>();
                JSONArray minutes = timers.optJSONArray(key);
                // A key whose value is not an array gets an empty list of durations.
                for (int i = 0; minutes != null && i < minutes.length(); i++) {
                    timeKey.timeRangeList.add(minutes.optInt(i));
                }
                // Integer.parseInt throws NumberFormatException on a non-numeric key, so every
                // timer key must be a digit string such as "9".
                state.timeingkeyMap.put(Integer.parseInt(key), timeKey);
            }
        }
        return state;
    }

    /**
     * 当前编码数据支持的模式列表
     */
    public static List<ACModelV2> getModelList() {
        List<ACModelV2> models = new ArrayList<>();
        JSONArray array = managerData.optJSONArray("models");
        for (int i = 0; array != null && i < array.length(); i++) {
            // Each "models" entry must be an object, because item is used below without a null
            // check.
            JSONObject item = array.optJSONObject(i);
            ACModelV2 model = new ACModelV2();
            model.modelType = item.optInt("mode");
            JSONArray temp = item.optJSONArray("temp");
            // A missing or short "temp" array reads as 0; for example [16, 30] gives lowTmp 16,
            // highTmp 30 and tempCanControl true, while [26, 26] marks the temperature as fixed.
            model.lowTmp = temp != null ? temp.optInt(0) : 0;
            model.highTmp = temp != null ? temp.optInt(1) : 0;
            model.tempCanControl = model.lowTmp < model.highTmp;
            model.windSpeedList = new ArrayList<>();
            JSONArray wind = item.optJSONArray("wind");
            for (int j = 0; wind != null && j < wind.length(); j++) {
                model.windSpeedList.add(wind.optString(j));
            }
            // A single wind code, for example ["0"], means the speed cannot be changed.
            model.windSpeedCanControl = model.windSpeedList.size() > 1;
            models.add(model);
        }
        return models;
    }

    /**
     * 按状态生成一次按键的波形码
     */
    public static int[] getWaveCodes(int remoteId, int power, int mode, int temperature, int windSpeed,
                                     int udWindMode, int functionId, String keyCode) {
        // Timer minutes are 0 here, so a "timer" field with a number code writes just that number,
        // and one with a map writes its "0" entry if it has one.
        return buildWaveCodes(parse(keyCode), power, mode, temperature, windSpeed, udWindMode, functionId, 0);
    }

    /**
     * 按状态生成定时的波形码：timerFunctionId 9 开机定时 / 10 关机定时，
     * minuteIndex 为 "timers" 中该定时时长的下标，-1 为取消定时
     */
    public static int[] getTimerWaveCodes(int remoteId, int power, int mode, int temperature, int windSpeed,
                                          int udWindMode, int timerFunctionId, int minuteIndex, String keyCode) {
        JSONObject data = parse(keyCode);
        int minutes = 0;
        // Any negative index leaves minutes at 0, which the format treats as cancelling the timer.
        if (minuteIndex >= 0) {
            JSONObject timers = data.optJSONObject("timers");
            JSONArray list = timers != null ? timers.optJSONArray(String.valueOf(timerFunctionId)) : null;
            // An absent list or an index past its end is rejected; for example, the list [30, 60,
            // 120] with index 3 throws.
            if (list == null || minuteIndex >= list.length()) {
                throw new IllegalArgumentException("定时时长下标无效: " + timerFunctionId + "/" + minuteIndex);
            }
            minutes = list.optInt(minuteIndex);
        }
        return buildWaveCodes(data, power, mode, temperature, windSpeed, udWindMode, timerFunctionId, minutes);
    }

    /**
     * JSONException is wrapped so that callers see a single unchecked exception type for bad data.
     */
    private static JSONObject parse(String keyCode) {
        try {
            return new JSONObject(keyCode);
        } catch (JSONException e) {
            throw new IllegalArgumentException("空调编码数据格式错误", e);
        }
    }

    private static int[] buildWaveCodes(JSONObject data, int power, int mode, int temperature, int windSpeed,
                                        int udWindMode, int key, int timerMinutes) {
        // Spaces are allowed in the hex. Integer division drops an odd trailing digit, so "A1 0"
        // becomes "A10" and yields one byte.
        String hex = data.optString("bytes").replace(" ", "");
        byte[] frame = new byte[hex.length() / 2];
        for (int i = 0; i < frame.length; i++) {
            // Radix 16 gives 0 to 255, and the byte cast keeps the bit pattern, so "C3" is stored
            // as (byte) 0xC3.
            frame[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
        }
        JSONObject fields = data.optJSONObject("fields");
        // Fields are written in this fixed order; where two fields share bits, the later one, such
        // as timer over key, wins.
        if (fields != null) {
            putField(frame, fields.optJSONArray("power"), power);
            putField(frame, fields.optJSONArray("mode"), mode);
            putField(frame, fields.optJSONArray("temp"), temperature);
            putField(frame, fields.optJSONArray("wind"), windSpeed);
            putField(frame, fields.optJSONArray("swing"), udWindMode);
            putField(frame, fields.optJSONArray("key"), key);
            putField(frame, fields.optJSONArray("timer"), timerMinutes);
        }
        // The checksum is taken after every field is written, so it covers the final byte values.
        JSONArray sum = data.optJSONArray("sum");
        if (sum != null) {
            int total = 0;
            // Sums the whole bytes before the checksum's byte. For example, sum [32, 8] adds bytes
            // 0 to 3 (0x10+0x20+0x30+0x40 = 0xA0) and writes the result into byte 4. putBits keeps
            // only the low len bits, so a total of 0x1A0 stores 0xA0.
            for (int i = 0; i < sum.optInt(0) / 8; i++) {
                total += frame[i] & 0xFF;
            }
            putBits(frame, sum.optInt(0), sum.optInt(1), total);
        }

        JSONArray lead = data.optJSONArray("lead");
        JSONArray one = data.optJSONArray("one");
        JSONArray zero = data.optJSONArray("zero");
        JSONArray stop = data.optJSONArray("stop");
        int copies = data.optInt("copies", 1);
        int leadLength = lead != null ? lead.length() : 0;
        int stopLength = stop != null ? stop.length() : 0;
        // Each byte becomes 16 durations (8 bits, each a mark and a space); a 2-entry lead, 6
        // bytes and a 2-entry stop give 2+96+2 = 100 entries per copy.
        int frameLength = leadLength + frame.length * 16 + stopLength;
        int[] pattern = new int[frameLength * copies];
        int p = 0;
        for (int copy = 0; copy < copies; copy++) {
            for (int i = 0; i < leadLength; i++) {
                pattern[p++] = lead.optInt(i);
            }
            for (byte b : frame) {
                for (int bit = 0; bit < 8; bit++) {
                    // Bits go out lowest first, so the byte 0x01 sends the "one" pair followed by
                    // seven "zero" pairs; both arrays must exist whenever the frame has bytes.
                    JSONArray pair = ((b >> bit) & 1) != 0 ? one : zero;
                    pattern[p++] = pair.optInt(0);
                    pattern[p++] = pair.optInt(1);
                }
            }
            for (int i = 0; i < stopLength; i++) {
                pattern[p++] = stop.optInt(i);
            }
        }
        return pattern;
    }

    // 按字段的编码写入状态值；无编码的值保留原位
    private static void putField(byte[] frame, JSONArray field, int value) {
        if (field == null) {
            return;
        }
        // Index 2 holds either a map from value to code or a number offset. When it is absent, opt
        // gives null and optInt gives 0, so the raw value is written.
        Object code = field.opt(2);
        if (code instanceof JSONObject) {
            String key = String.valueOf(value);
            if (!((JSONObject) code).has(key)) {
                return;
            }
            putBits(frame, field.optInt(0), field.optInt(1), ((JSONObject) code).optInt(key));
        } else if (value >= 0) {
            putBits(frame, field.optInt(0), field.optInt(1), value + field.optInt(2));
        }
    }

    // 从 bit 起写入 value 的低 len 位（低位在前）
    private static void putBits(byte[] frame, int bit, int len, int value) {
        // Positions count from the lowest bit of byte 0. For example, bit 13, len 3 and value 5
        // set bit 5 of byte 1, clear bit 6 and set bit 7. A position past the frame throws
        // ArrayIndexOutOfBoundsException.
        for (int i = 0; i < len; i++) {
            int position = bit + i;
            if (((value >> i) & 1) != 0) {
                frame[position / 8] |= (byte) (1 << (position % 8));
            } else {
                frame[position / 8] &= (byte) ~(1 << (position % 8));
            }
        }
    }
}
