/*
 * Fetches infrared remote-control data, either as candidate code sets for a brand or as the full
 * code for one chosen set, and reports results through two callback interfaces. The device type id
 * picks the source. Type "5" and the special types call MatchKeysApi and CodeApi over the network.
 * Other types read a local database on a new thread, or build the result from the given entity.
 * Network data passes through parseEntities or buildCodeResponse, which call decryptMatchKey. The
 * key names are then renamed to standard function names by convertKeyCode, except in the local
 * paths for type "3", which keep the stored names.
 */
package com.ixvavik.rc.manager;

import android.content.Context;

import app.ir.IRDataLoadTask;

import com.ixvavik.rc.config.DeviceType;
import com.ixvavik.rc.ir.IRDatabaseHelper;
import com.ixvavik.rc.model.IRDatabaseEntity;
import com.ixvavik.rc.model.IRKeyMapper.IRKeyMapper;
import com.ixvavik.rc.model.Operator;
import com.ixvavik.rc.network.interfaces.CodeApi;
import com.ixvavik.rc.network.interfaces.MatchKeysApi;
import com.ixvavik.rc.utils.IrZipKeyDecryptor;
import com.socks.library.KLog;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * IR数据管理器
 * 统一管理红外数据的获取，支持从网络API和本地数据获取
 */
public abstract class IRDataManager {
    /**
     * Tag passed as the first argument to every KLog call in this class.
     */
    private static final String TAG = "IRDataManager";

    // 各种回调
    public interface DataLoadCallback {
        /**
         * On the network paths this can receive an empty or partly filled list, because
         * parseEntities swallows parse errors; a transport failure calls onLoadFailed instead.
         */
        void onDataLoaded(ArrayList<IRDatabaseEntity> entities);
        void onLoadFailed();
    }

    /**
     * onSuccess normally gets an object shaped {"data":{"keyCode","frequency","remoteID"}}; on the
     * CodeApi path it can instead get the raw response when buildCodeResponse cannot read it.
     */
    public interface CodeCallback {
        void onSuccess(JSONObject response);
        void onError(String error);
    }

    /**
     * Chooses one of three sources by deviceTypeId and always answers asynchronously or through
     * the callback; operator is dereferenced only in the type "5" branch, and isNewDevice reaches
     * only the local loader.
     */
    public static void loadMatchKeys(Context context, String deviceTypeId, String brandName, String brandId,
                                   Operator operator, boolean isNewDevice, DataLoadCallback callback) {
        // For type "5" the operator type decides the request: type 1 sends ("1", brandName, null,
        // brandId), type 0 sends ("0", brandName, spid, null), and any other type sends "0" with
        // both ids null.
        if ("5".equals(deviceTypeId)) {
            // 机顶盒(deviceTypeId=5) 使用brandName获取数据
            MatchKeysApi.getMatchKeys(context,
                    operator.getType() == 1 ? "1" : "0",brandName,
                    operator.getType() == 0 ? operator.getSpid() : null,
                    operator.getType() == 1 ? brandId : null,
                    deviceTypeId, new MatchKeysApi.Callback() {
                @Override
                public void onSuccess(JSONObject response) {
                    KLog.d(TAG, 2, "STB MatchKeysApi获取成功 - brandName: " + brandName);
                    // parseEntities already decrypts and renames the key codes, so unlike the
                    // local branch no further conversion happens here.
                    ArrayList<IRDatabaseEntity> entities = parseEntities(response);

                    if (callback != null) {
                        callback.onDataLoaded(entities);
                    }
                }

                @Override
                public void onFailed(int code, String msg) {
                    KLog.d(TAG, 5, "STB MatchKeysApi获取失败 - code: " + code + ", msg: " + msg);
                    if (callback != null) {
                        callback.onLoadFailed();
                    }
                }
            });
        }
        else if (DeviceType.isSpecialType(deviceTypeId)) {
            KLog.d(TAG, 2, "新增设备使用MatchKeysApi获取数据 - deviceTypeId: " + deviceTypeId +
                    ", brandName: " + brandName + ", brandId: " + brandId);

            MatchKeysApi.getMatchKeys(context, "1", brandName,
                    null, brandId, deviceTypeId, new MatchKeysApi.Callback() {
                @Override
                public void onSuccess(JSONObject response) {
                    KLog.d(TAG, 2, "新增设备MatchKeysApi获取成功 - brandName: " + brandName);
                    ArrayList<IRDatabaseEntity> entities = parseEntities(response);

                    if (callback != null) {
                        callback.onDataLoaded(entities);
                    }
                }

                @Override
                public void onFailed(int code, String msg) {
                    KLog.d(TAG, 5, "新增设备MatchKeysApi获取失败 - code: " + code + ", msg: " + msg);
                    if (callback != null) {
                        callback.onLoadFailed();
                    }
                }
            });
        }
        else {

            // Local loading runs IRDataLoadTask on a new thread, so the caller returns at once and
            // the callback runs from inside the task.
            new Thread(new IRDataLoadTask(context, new IRDatabaseHelper.DataLoadCallback() {
                @Override
                public void onLoaded(ArrayList entities) {

                    // 类型3以外的数据需要进行keyCode转换
                    if (!"3".equals(deviceTypeId)) {
                        // The raw list is cast unchecked and each entity is changed in place
                        // before the list is handed on, so the caller receives converted key
                        // names; type "3" is left as stored.
                        for (IRDatabaseEntity entity : (ArrayList<IRDatabaseEntity>) entities) {
                            String originalKeyCode = entity.getKeyCode();
                            String convertedKeyCode = convertKeyCode(originalKeyCode);
                            entity.setKeyCode(convertedKeyCode);
                        }
                    }

                    if (callback != null) {
                        callback.onDataLoaded(entities);
                    }
                }

                @Override
                public void onError(String error) {
                    if (callback != null) {
                        callback.onLoadFailed();
                    }
                }
            }, deviceTypeId,brandId,isNewDevice)).start();

        }
    }

    /**
     * Delivers the full code for one entity: network lookup by matchId for type "5" and special
     * types, a database lookup for type "1", and direct construction from the entity for all
     * others.
     */
    public static void loadCodes(Context context, String deviceTypeId, IRDatabaseEntity entity,
                                 String authToken, CodeCallback callback) {

        // Both network cases need a non-empty matchId; a null or empty one ends in onError without
        // any request.
        if (DeviceType.isSpecialType(deviceTypeId) || "5".equals(deviceTypeId)) {
            String matchId = entity.getMatchId();

            if (matchId != null && !matchId.isEmpty()) {
                // 包装回调以处理数据转换
                CodeCallback codeCallback = new CodeCallback() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        try {
                            // 从CodeApi响应中构造统一格式的数据并转换keyCode
                            JSONObject device = buildCodeResponse(response);
                            JSONObject data = device.optJSONObject("data");
                            if (data != null && data.has("keyCode")) {
                                // A missing value defaults to "{}", which convertKeyCode parses
                                // and returns as "{}".
                                String keyCodeStr = data.optString("keyCode", "{}");
                                String convertedKeyCode = convertKeyCode(keyCodeStr);
                                data.put("keyCode", convertedKeyCode);
                            }

                            // 转换后的数据传给回调
                            if (callback != null) {
                                callback.onSuccess(device);
                            }
                        } catch (Exception e) {
                            if (callback != null) {
                                callback.onError("处理红外码数据失败: " + e.getMessage());
                            }
                        }
                    }

                    @Override
                    public void onError(String error) {
                        if (callback != null) {
                            callback.onError(error);
                        }
                    }
                };

                CodeApi.getCode(context, authToken, matchId, new CodeApi.Callback() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        KLog.d(TAG, 2, "CodeApi获取成功 - matchId: " + matchId);
                        if (codeCallback != null) {
                            codeCallback.onSuccess(response);
                        }
                    }

                    @Override
                    public void onFailed(int code, String msg) {
                        KLog.d(TAG, 5, "CodeApi获取失败 - code: " + code + ", msg: " + msg);
                        if (codeCallback != null) {
                            // The API message is prefixed so callers can tell a CodeApi failure
                            // from a processing failure.
                            codeCallback.onError("红外码获取失败: " + msg);
                        }
                    }
                });
            } else {
                callback.onError("matchId为空，无法获取红外码");
            }
        }
        else {
            // 类型1：按matchId从数据库查询完整控制码
            if ("1".equals(deviceTypeId)) {
                String matchId = entity.getMatchId();
                new Thread(() -> {
                    DatabaseManager.getInstance(context).getIRDataByMatchId(matchId, new IRDatabaseHelper.DataLoadCallback() {
                        @Override
                        public void onLoaded(ArrayList entities) {
                            try {
                                if (!entities.isEmpty()) {
                                    // Only the first matching row is used; this local entity hides
                                    // the method parameter inside this block.
                                    IRDatabaseEntity entity = (IRDatabaseEntity) entities.get(0);
                                    // 构造与处理响应一致的数据格式
                                    JSONObject data = new JSONObject();
                                    JSONObject dataObj = new JSONObject();

                                    // In this branch deviceTypeId is always "1", so the key code
                                    // is always converted.
                                    String keyCode = "3".equals(deviceTypeId) ?
                                            entity.getKeyCode() : convertKeyCode(entity.getKeyCode());

                                    dataObj.put("keyCode", keyCode);
                                    dataObj.put("frequency", entity.getFrequency());
                                    dataObj.put("remoteID", entity.getRemoteID());
                                    data.put("data", dataObj);

                                    if (callback != null) {
                                        callback.onSuccess(data);
                                    }
                                } else {
                                    // 查询结果为空时使用传入的实体数据
                                    try {
                                        JSONObject data = new JSONObject();
                                        JSONObject dataObj = new JSONObject();

                                        String keyCode = "3".equals(deviceTypeId) ?
                                                entity.getKeyCode() : convertKeyCode(entity.getKeyCode());

                                        dataObj.put("keyCode", keyCode);
                                        dataObj.put("frequency", entity.getFrequency());
                                        dataObj.put("remoteID", entity.getRemoteID());
                                        data.put("data", dataObj);
                                        if (callback != null) {
                                            callback.onSuccess(data);
                                        }
                                    } catch (Exception e) {
                                        if (callback != null) {
                                            callback.onError("构造电视红外码数据失败: " + e.getMessage());
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                if (callback != null) {
                                    callback.onError("处理电视完整控制码失败: " + e.getMessage());
                                }
                            }
                        }

                        @Override
                        public void onError(String error) {
                            if (callback != null) {
                                // The database error is prefixed before it is passed on.
                                callback.onError("获取电视完整控制码失败: " + error);
                            }
                        }
                    });
                }).start();
            } else {
                // 单设备直接使用entity信息构造
                try {
                    JSONObject data = new JSONObject();
                    JSONObject dataObj = new JSONObject();

                    // 根据设备类型决定keyCode处理方式
                    String keyCode = "3".equals(deviceTypeId) ?
                            entity.getKeyCode() : // 类型3：直接使用原始keyCode
                            convertKeyCode(entity.getKeyCode()); // 其他类型：需要转换

                    dataObj.put("keyCode", keyCode);
                    dataObj.put("frequency", entity.getFrequency());
                    dataObj.put("remoteID", entity.getRemoteID());
                    data.put("data", dataObj);

                    callback.onSuccess(data);
                } catch (Exception e) {
                    callback.onError("构造红外码数据失败: " + e.getMessage());
                }
            }
        }
    }

    /**
     * Turns a MatchKeysApi response into entities; it never throws, and an error midway returns
     * the items parsed before it.
     */
    public static ArrayList<IRDatabaseEntity> parseEntities(JSONObject response) {
        ArrayList<IRDatabaseEntity> entities = new ArrayList<>();

        try {
            // 检查是否有data字段或list字段
            JSONArray jsonArray = null;

            // "data" wins when both fields exist; a field that is present but not an array throws
            // and yields an empty list.
            if (response.has("data")) {
                jsonArray = response.getJSONArray("data");
                KLog.d(TAG, 2, "找到data字段，数组长度: " + jsonArray.length());
            } else if (response.has("list")) {
                jsonArray = response.getJSONArray("list");
                KLog.d(TAG, 2, "找到list字段，数组长度: " + jsonArray.length());
            }

            if (jsonArray != null) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject item = jsonArray.getJSONObject(i);
                    IRDatabaseEntity entity = new IRDatabaseEntity();

                    // 获取匹配码信息
                    String rawMatchId = item.optString("matchId", "");
                    // A JSON-array matchId is reduced to its first element, e.g. ["a","b"] gives
                    // "a".
                    String matchId = parseMatchId(rawMatchId);
                    String matchKey = item.optString("matchKey", "{}");
                    // type and brandName are read only for the log line below.
                    String type = item.optString("type", "1");
                    String brandName = item.optString("brandName", "");
                    // Frequency is kept as a string and defaults to "38000" when the item has
                    // none.
                    String frequency = item.optString("frequency", "38000");

                    // 解密matchKey
                    String keyCode = decryptMatchKey(matchKey);

                    // 转换keyCode字段名称
                    keyCode = convertKeyCode(keyCode);

                    // 设置红外数据
                    entity.setRemoteID("0");
                    // remoteID is fixed at "0" for every network entity.
                    entity.setKeyCode(keyCode);
                    entity.setFrequency(frequency);
                    entity.setMatchId(matchId);

                    entities.add(entity);

                    KLog.d(TAG, 2, "解析匹配码[" + i + "] - rawMatchId: " + rawMatchId + ", parsedMatchId: " + matchId + 
                           ", matchKey: " + matchKey + 
                           ", type: " + type + ", brandName: " + brandName + ", frequency: " + frequency);
                }

                KLog.d(TAG, 2, "解析完成，共 " + entities.size() + " 条数据");
            } else {
                KLog.d(TAG, 4, "响应数据中没有找到data或list字段");
            }

        } catch (Exception e) {
            KLog.d(TAG, 5, "解析MatchKeysApi响应失败", e);
        }

        return entities;
    }

    /**
     * Reshapes a CodeApi response into the {"data":{...}} form used by the local paths; codesKey
     * is required.
     */
    public static JSONObject buildCodeResponse(JSONObject response) {
        try {
            // 从CodeApi响应中提取相关信息构造统一的数据格式
            String codesKey = response.getString("codesKey");
            // frequency is optional and defaults to "38000".
            String frequency = response.optString("frequency", "38000");

            // 解密codesKey
            String keyCode = decryptMatchKey(codesKey);

            JSONObject result = new JSONObject();
            JSONObject data = new JSONObject();
            data.put("keyCode", keyCode);
            data.put("frequency", frequency);
            data.put("remoteID", "0");
            result.put("data", data);

            return result;
        } catch (Exception e) {
            KLog.d(TAG, 5, "处理codesKey数据失败", e);
            // A missing codesKey or any other error returns the original response unchanged, so
            // callers may receive a different shape.
            return response;
        }
    }

    /**
     * Decrypts each key of a JSON object separately and always returns JSON text, using "{}" for
     * empty input, total failure or any exception.
     */
    public static String decryptMatchKey(String encryptedMatchKey) {
        try {
            if (encryptedMatchKey == null || encryptedMatchKey.trim().isEmpty() || "{}".equals(encryptedMatchKey.trim())) {
                KLog.d(TAG, 4, "matchKey为空或无效");
                return "{}";
            }

            String jsonStr = encryptedMatchKey;
            // A value not wrapped in braces is treated as a single power key, e.g. "abc" becomes
            // {"power":"abc"}; the value is not escaped, so a quote inside it makes the parse
            // below fail and the method returns "{}".
            if (!encryptedMatchKey.startsWith("{") || !encryptedMatchKey.endsWith("}")) {
                // 如果是普通字符串，需要组装成power键的JSON格式
                KLog.d(TAG, 2, "matchKey是字符串格式，组装成power键的JSON格式");
                jsonStr = "{\"power\":\"" + encryptedMatchKey + "\"}";
            }

            JSONObject encryptedKeys = new JSONObject(jsonStr);
            JSONObject decryptedKeys = new JSONObject();

            // 遍历所有按键，分别解密
            Iterator<String> keys = encryptedKeys.keys();
            int keyCount = 0;
            int successCount = 0;
            
            while (keys.hasNext()) {
                String key = keys.next();
                String keyData = encryptedKeys.optString(key);
                keyCount++;
                
                // Empty entries are counted in keyCount but skipped.
                if (keyData != null && !keyData.isEmpty()) {
                    KLog.d(TAG, 2, "正在解密按键: " + key + ", 数据长度: " + keyData.length());
                    
                    // 对单个按键数据进行解密
                    try {
                        // Each decrypted value must parse as a JSON array; a key that fails is
                        // dropped while the others are kept.
                        String decryptedKeyData = IrZipKeyDecryptor.decrypt(keyData);
                        if (decryptedKeyData != null) {
                            // 解析解密后的JSON数组
                            JSONArray decryptedArray = new JSONArray(decryptedKeyData);
                            decryptedKeys.put(key, decryptedArray);
                            successCount++;
                            KLog.d(TAG, 2, "按键 " + key + " 解密成功，数组长度: " + decryptedArray.length());
                        } else {
                            KLog.d(TAG, 4, "按键 " + key + " 解密失败，跳过");
                        }
                    } catch (Exception e) {
                        KLog.d(TAG, 5, "按键 " + key + " 解密过程中出错", e);
                    }
                } else {
                    KLog.d(TAG, 4, "按键 " + key + " 的加密数据为空，跳过");
                }
            }
            
            KLog.d(TAG, 2, "解密完成 - 总按键数: " + keyCount + ", 成功解密: " + successCount);
            
            // A partial success returns only the keys that decrypted, e.g. 3 keys with 2 successes
            // gives a 2-key object.
            if (successCount > 0) {
                String decryptedMatchKey = decryptedKeys.toString();
                KLog.d(TAG, 2, "返回解密后的完整数据，包含 " + successCount + " 个按键");
                return decryptedMatchKey;
            } else {
                KLog.d(TAG, 4, "没有成功解密任何按键数据");
                return "{}";
            }

        } catch (Exception e) {
            KLog.d(TAG, 5, "解密matchKey失败", e);
            return "{}";
        }
    }

    /**
     * Normalises a matchId that may be a plain string or a JSON array of ids.
     */
    public static String parseMatchId(String rawMatchId) {
        try {
            // Null or blank input gives an empty string.
            if (rawMatchId == null || rawMatchId.trim().isEmpty()) {
                return "";
            }

            // 检查是否是JSON数组格式
            String trimmed = rawMatchId.trim();
            if (trimmed.startsWith("[") && trimmed.endsWith("]")) {
                KLog.d(TAG, 2, "检测到JSON数组格式的matchId: " + trimmed);

                JSONArray jsonArray = new JSONArray(trimmed);
                // An empty array gives an empty string, not the brackets.
                if (jsonArray.length() > 0) {
                    // 取第一个matchId
                    String firstMatchId = jsonArray.getString(0);
                    KLog.d(TAG, 2, "从JSON数组中提取第一个matchId: " + firstMatchId);
                    return firstMatchId;
                } else {
                    KLog.d(TAG, 4, "JSON数组格式的matchId为空");
                    return "";
                }
            } else {
                // 直接返回去除首尾空白的字符串
                KLog.d(TAG, 2, "使用字符串格式的matchId: " + trimmed);
                return trimmed;
            }

        } catch (Exception e) {
            KLog.d(TAG, 5, "解析matchId失败: " + rawMatchId, e);
            // 解析失败时返回原始字符串
            return rawMatchId;
        }
    }

    /**
     * Renames the keys of a key-code JSON object to IRKeyMapper function names and keeps each
     * value unchanged.
     */
    public static String convertKeyCode(String originalKeyCode) {
        // Null or blank input is returned as is, so callers may still get null back.
        if (originalKeyCode == null || originalKeyCode.trim().isEmpty()) {
            return originalKeyCode;
        }

        try {
            JSONObject originalJson = new JSONObject(originalKeyCode);
            JSONObject convertedJson = new JSONObject();

            Iterator<String> keys = originalJson.keys();
            while (keys.hasNext()) {
                String originalKey = keys.next();
                String value = originalJson.getString(originalKey);

                // 映射为标准功能名
                IRKeyMapper.IRFunction function = IRKeyMapper.mapKey(originalKey, 0).getGeneralFunction();
                if (function != null && function != IRKeyMapper.IRFunction.UNKNOWN) {
                    String standardFunctionName = function.name();
                    // If two original keys map to the same function, the one iterated later
                    // overwrites the earlier value.
                    convertedJson.put(standardFunctionName, value);
                    KLog.d(TAG, 2, "按键映射: " + originalKey + " -> " + standardFunctionName);
                } else {
                    // 映射失败，保留原始名称
                    convertedJson.put(originalKey, value);
                    KLog.d(TAG, 4, "无法映射按键名称，保留原始: " + originalKey);
                }
            }

            return convertedJson.toString();

        } catch (Exception e) {
            KLog.d(TAG, 5, "转换keyCode失败: " + e.getMessage());
            // Any exception, such as text that is not a JSON object, returns the whole input
            // unchanged and discards any keys already renamed.
            return originalKeyCode; // 转换失败时返回原始数据
        }
    }
}
