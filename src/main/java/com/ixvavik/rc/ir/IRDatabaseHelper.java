/*
 * Turns infrared key data into IRDatabaseEntity lists, either from the bundled SQLite database
 * obtained through AssetsDBManager or, for some TV brands, from built-in code tables.
 * loadRemoteCodes picks its query by the device type string in remoteCode ("3", "1" or "6"), and
 * loadRemoteCodeById looks up rows by a match ID. The string helpers normalise raw codes into the
 * {"keyName": [codes]} JSON shape, using IRKeyMapper to decide which key names count as
 * recognised. Each loader opens its own database handle, closes it in finally, and returns
 * whatever rows it has collected when a query throws.
 */
package com.ixvavik.rc.ir;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ixvavik.rc.manager.AssetsDBManager;
import com.ixvavik.rc.model.IRDatabaseEntity;
import com.ixvavik.rc.model.IRKeyMapper.IRKeyMapper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 红外数据库助手类
 * 提供通用的红外数据库操作方法
 * 支持空调、电视等多种设备类型
 */
public abstract class IRDatabaseHelper {
    
    /**
     * 数据加载回调接口
     */
    public interface DataLoadCallback {
        void onLoaded(ArrayList dataList);
        void onError(String error);
    }
    
    /**
     * 将功能名称转换为数据库键名
     */
    public static String toKeyName(XiaomiIRCodeManager.IRFunction function) {
        // Relies on the enum's declaration order: ordinals 0 to 15 map to fixed names, so
        // inserting or reordering constants changes which key name each function gets, and
        // ordinals above 15 use the lowercase constant name. A null function throws at ordinal().
        String keyName;
        // 按枚举声明顺序映射键名
        switch (function.ordinal()) {
            case 0: keyName = "power"; break;
            case 1: keyName = "up"; break;
            case 2: keyName = "down"; break;
            case 3: keyName = "left"; break;
            case 4: keyName = "right"; break;
            case 5: keyName = "ok"; break;
            case 6: keyName = "home"; break;
            case 7: keyName = "menu"; break;
            case 8: keyName = "back"; break;
            case 9: keyName = "vol+"; break;
            case 10: keyName = "vol-"; break;
            case 11: keyName = "ch+"; break;
            case 12: keyName = "ch-"; break;
            case 13: keyName = "mute"; break;
            case 14: keyName = "source"; break;
            case 15: keyName = "settings"; break;
            default: keyName = function.name().toLowerCase();
        }
        
        // 验证生成的键名是否能被 IRKeyMapper 识别
        IRKeyMapper.IRFunction generalFunction = IRKeyMapper.mapKey(keyName, 0).getGeneralFunction();
        boolean isRecognized = generalFunction != null && 
                              generalFunction != IRKeyMapper.IRFunction.UNKNOWN;
        
        return isRecognized ? keyName : function.name().toLowerCase();
    }

    /**
     * 从JSON格式的红外码中提取第一个码字
     */
    public static String extractFirstCode(String waveCodeString) {
        // Returns one code from input in any of several shapes: "" for null or blank input,
        // element 0 of a bracketed JSON array, the first comma-separated piece, or else the
        // trimmed input. For example " 12, 34" gives "12" and ["101","102"] gives "101".
        try {
            if (waveCodeString == null || waveCodeString.trim().isEmpty()) {
                return "";
            }
            
            // 如果是JSON格式，提取第一个数字
            if (waveCodeString.trim().startsWith("[") && waveCodeString.trim().endsWith("]")) {
                JSONArray jsonArray = new JSONArray(waveCodeString);
                // An empty array "[]" falls through both later checks and comes back as "[]".
                if (jsonArray.length() > 0) {
                    return jsonArray.getString(0);
                }
            }
            
            // 如果包含逗号分隔的数字，返回第一个
            if (waveCodeString.contains(",")) {
                String[] parts = waveCodeString.split(",");
                if (parts.length > 0) {
                    return parts[0].trim();
                }
            }
            
            // 单个数字
            return waveCodeString.trim();
        } catch (Exception e) {
            e.getMessage();
            // On any exception the untrimmed input is returned.
            return waveCodeString; // 如果解析失败，返回原始字符串
        }
    }
    
    /**
     * 根据ID智能匹配按键名称
     */
    public static String matchKeyName(String matchId) {
        // Resolves an ID to one of the known key names, returning "unknown" for null, empty or
        // unmatched input.
        if (matchId == null || matchId.isEmpty()) {
            return "unknown";
        }
        
        String id = matchId.toLowerCase();
        // 第一步：直接匹配ID中的关键词
        String[] possibleKeys = {
            // 基础按键 - 核心功能
            "power", "vol+", "vol-", "ch+", "ch-", 
            "up", "down", "left", "right", "ok",
            // 功能按键 - 常用功能
            "menu", "back", "home", "mute", "source", "settings"
        };
        // First pass is a substring search on the lowercased ID in array order, so that order
        // decides ties: "backup" matches "up" before "back" is tried, and "tv_power_2" gives
        // "power". A key found here but rejected by IRKeyMapper does not stop the loop.
        for (String key : possibleKeys) {
            if (id.contains(key)) {
                // 验证是否能被 IRKeyMapper 识别
                IRKeyMapper.IRFunction generalFunction = IRKeyMapper.mapKey(key, 0).getGeneralFunction();
                boolean isRecognized = generalFunction != null && 
                                     generalFunction != IRKeyMapper.IRFunction.UNKNOWN;
                if (isRecognized) {
                    return key;
                }
            }
        }

        // 第二步：尝试从ID最后部分提取关键词（处理下划线分隔的情况）
        String[] idParts = matchId.split("_");
        // The second pass splits the original-case ID on underscores; an ID made only of
        // underscores yields no parts and goes straight to "unknown".
        if (idParts.length > 0) {
            String lastPart = idParts[idParts.length - 1];
            
            // 精确匹配最后一部分
            for (String key : possibleKeys) {
                if (lastPart.equalsIgnoreCase(key)) {
                    // 验证是否能被 IRKeyMapper 识别
                    IRKeyMapper.IRFunction generalFunction = IRKeyMapper.mapKey(key, 0).getGeneralFunction();
                    boolean isRecognized = generalFunction != null && 
                                         generalFunction != IRKeyMapper.IRFunction.UNKNOWN;
                    if (isRecognized) {
                        return key;
                    }
                }
            }
            // 尝试数字ID的情况（最后一部分为数字时，前一部分可能是按键名）
            try {
                // If the last part parses as an int, the part before it is tried as the key, e.g.
                // "guide_3" tries "guide"; values too large for int throw NumberFormatException
                // and take the non-numeric path below.
                Integer.parseInt(lastPart);
                // 如果最后一部分是数字，检查前一部分
                if (idParts.length > 1) {
                    String secondLast = idParts[idParts.length - 2];
                    // 验证前一部分是否能被识别
                    IRKeyMapper.IRFunction generalFunction = IRKeyMapper.mapKey(secondLast, 0).getGeneralFunction();
                    boolean isRecognized = generalFunction != null && 
                                         generalFunction != IRKeyMapper.IRFunction.UNKNOWN;
                    if (isRecognized) {
                        return secondLast;
                    }
                }
            } catch (NumberFormatException e) {
                // 最后一部分不是数字，验证是否能被识别
                IRKeyMapper.IRFunction generalFunction = IRKeyMapper.mapKey(lastPart, 0).getGeneralFunction();
                boolean isRecognized = generalFunction != null && 
                                     generalFunction != IRKeyMapper.IRFunction.UNKNOWN;
                if (isRecognized) {
                    return lastPart;
                }
            }
        }


        return "unknown";
    }

    /**
     * 包装键集JSON，确保格式正确
     */
    public static String wrapKeysetJson(String keysetJson, String keyName) {
        // A null keyName returns keysetJson unchanged, and a null code also passes through as
        // null.
        if (keysetJson == null || keyName == null) {
            return keysetJson;
        }
        
        try {
            // 如果已经是完整的JSON格式，直接返回
            String trimmed = keysetJson.trim();
            // Object-shaped input is treated as already keyed and is neither parsed nor checked.
            if (trimmed.startsWith("{")) {
                return keysetJson;
            }
            
            // 如果是JSON数组格式，包装成对象
            if (trimmed.startsWith("[") && trimmed.endsWith("]")) {
                // A bracketed array is nested under keyName, e.g. "[1,2]" with "power" gives
                // {"power":[1,2]}.
                JSONArray jsonArray = new JSONArray(keysetJson);
                JSONObject jsonObject = new JSONObject();
                jsonObject.put(keyName, jsonArray);
                String result = jsonObject.toString();
                return result;
            }
            
            // 如果是逗号分隔的数字，转换为JSON数组再包装
            if (trimmed.contains(",")) {
                // Comma-separated integers are converted the same way, so "9000, 4500" with "ok"
                // gives {"ok":[9000,4500]}. A single non-integer piece returns the original text,
                // and so does text with no comma, so a lone "123" is not wrapped.
                String[] parts = trimmed.split(",");
                JSONArray jsonArray = new JSONArray();
                for (String part : parts) {
                    try {
                        jsonArray.put(Integer.parseInt(part.trim()));
                    } catch (NumberFormatException nfe) {
                        // 如果不是数字，返回原始字符串
                        return keysetJson;
                    }
                }
                JSONObject jsonObject = new JSONObject();
                jsonObject.put(keyName, jsonArray);
                String result = jsonObject.toString();
                return result;
            }
            return keysetJson;
        } catch (Exception e) {
            e.getMessage();
            return keysetJson;
        }
    }
    
    /**
     * 统一的数据加载方法
     * 根据设备类型自动选择相应的数据库加载方式
     */
    public static ArrayList loadRemoteCodes(Context context, boolean isClientCase, String remoteCode, String braceId) {

        // remoteCode is compared as a device type string and is also bound as DEVICE_ID in the
        // "3", "6" and fallback queries, while braceId is bound as the brand in every query. Each
        // branch builds a fresh raw list of IRDatabaseEntity, and an unrecognised type returns an
        // empty list without opening the database.
        if ("3".equals(remoteCode)) {
            // 空调设备 - 加载AC红外参数
            ArrayList dataList = new ArrayList();
            SQLiteDatabase db = null;
            try {
                System.currentTimeMillis();
                
                // 使用AssetsDBManager获取数据库
                AssetsDBManager dbManager = AssetsDBManager.getInstance(context);
                db = dbManager.openDatabase();
                if (db != null) {
                    System.currentTimeMillis();
                    // 查询空调红外参数数据
                    String sql = "SELECT ID, KEY_DECRYPTED as keyCode, FREQUENCY as frequency FROM kk_match_new " +
                                "WHERE DEVICE_ID = ? AND BRAND_ID = ?";
                    
                    // Every matching row is added as read, including rows with a null key code; an
                    // exception part way through keeps the rows already read, and finally closes
                    // the database.
                    Cursor cursor = db.rawQuery(sql, new String[]{remoteCode, braceId});
                    while (cursor.moveToNext()) {
                        String ID = cursor.getString(0);                    // 遥控器ID
                        String keyCode = cursor.getString(1);               // 按键码 (解码后)
                        String frequency = cursor.getString(2);             // 红外频率
                        IRDatabaseEntity data = new IRDatabaseEntity(ID, keyCode, frequency);
                        dataList.add(data);
                    }
                    cursor.close();
                    System.currentTimeMillis();
                }
            } catch (Exception e) {
                // 查询失败时返回已加载的数据
            } finally {
                if (db != null) {
                    db.close();
                }
            }
            return dataList;
        } else if ("1".equals(remoteCode)) {

            ArrayList dataList = new ArrayList();

            // 小米设备使用内置红外码
            if (braceId != null) {
                // The lowercase "mi" substring test alone matches any braceId containing those
                // letters, e.g. "domino", and any passing test sends the call down the built-in
                // path; a null braceId skips it and goes to the database.
                String lowerBraceId = braceId.toLowerCase();
                boolean isXiaomi = lowerBraceId.contains("xiaomi") ||
                        lowerBraceId.contains("mi") ||
                        lowerBraceId.equals("小米") ||
                        lowerBraceId.contains("小米电视") ||
                        braceId.equals("153") ||
                        Arrays.asList("1001","1002","1003").contains(braceId);
                if (isXiaomi) {
                    dataList = new ArrayList();
                    try {
                        XiaomiIRCodeManager manager = new XiaomiIRCodeManager(context);
                        XiaomiIRCodeManager.DeviceGroup group = manager.deviceGroup;
                        
                        XiaomiIRCodeManager.IRFunction[] allFunctions = XiaomiIRCodeManager.IRFunction.values();
                        
                        // 仅当当前分组存在电源码时才构建键集
                        Map<XiaomiIRCodeManager.IRFunction, int[]> powerGroupCodes = (Map<XiaomiIRCodeManager.IRFunction, int[]>) manager.functionCodes.get(group);
                        int[] powerCodes = powerGroupCodes != null ? powerGroupCodes.get(XiaomiIRCodeManager.IRFunction.POWER) : null;
                        if (powerCodes != null && powerCodes.length > 0) {
                            // 构建内部键集JSON（使用英文按键名称）
                            org.json.JSONObject keyset = new org.json.JSONObject();
                            boolean hasAnyCode = false;
                            
                            for (XiaomiIRCodeManager.IRFunction function : allFunctions) {
                                // 直接检查是否有这个功能的码
                                Map<XiaomiIRCodeManager.IRFunction, int[]> groupCodesMap = (Map<XiaomiIRCodeManager.IRFunction, int[]>) manager.functionCodes.get(group);
                                int[] codes = groupCodesMap != null ? groupCodesMap.get(function) : null;
                                if (codes != null && codes.length > 0) {
                                    String keyName = toKeyName(function);
                                    
                                    // 将Java数组转换为JSONArray
                                    org.json.JSONArray jsonArray = new org.json.JSONArray();
                                    for (int v : codes) jsonArray.put(v);
                                    keyset.put(keyName, jsonArray);
                                    hasAnyCode = true;
                                }
                            }
                            if (hasAnyCode) {
                                String keysetJson = keyset.toString();
                                IRDatabaseEntity data = new IRDatabaseEntity("15300", keysetJson, "37920");
                                dataList.add(data);
                            }
                        }
                    } catch (Exception e) {
                        // 加载失败时返回已有数据
                    }
                    // Returns here even when the list is empty, so a matching braceId never
                    // reaches the database queries.
                    return dataList;
                }
            }

            // Database
            SQLiteDatabase db = null;
            try {
                AssetsDBManager dbManager = AssetsDBManager.getInstance(context);
                db = dbManager.openDatabase();
                if (db != null) {
                    // isClientCase selects the hasPower filter: true queries rows with hasPower 0,
                    // false queries rows with hasPower 1.
                    int hasPower = isClientCase ? 0 : 1;
                    
                    // Strategy 1: tv_match table
                    try {
                        String sql2 = "SELECT keysetids, ir_zip_key_decrypted, frequency, keyid, node_index " +
                                     "FROM tv_match WHERE device_id = ? AND brand = ? AND hasPower = ? " +
                                     "ORDER BY CAST(node_index AS INTEGER)";
                        
                        // device_id is bound to the literal "1", and rows come back ordered by
                        // node_index compared as an integer.
                        Cursor cursor2 = db.rawQuery(sql2, new String[]{ "1", braceId, String.valueOf(hasPower) });
                        
                        while (cursor2.moveToNext()) {
                            String matchId = cursor2.getString(0);              // keysetids
                            String keysetJson = cursor2.getString(1);           // ir_zip_key_decrypted
                            String frequency = cursor2.getString(2);            // frequency
                            String keyName = cursor2.getString(3);              // keyid
                            cursor2.getString(4);                               // node_index
                            
                            // Rows with a blank key set are skipped.
                            if (keysetJson == null || keysetJson.trim().isEmpty()) continue;
                            
                            // 解析匹配ID中的JSON数组
                            try {
                                if (matchId != null && matchId.startsWith("[") && matchId.endsWith("]")) {
                                    JSONArray jsonArray = new JSONArray(matchId);
                                    if (jsonArray.length() > 0) {
                                        jsonArray.getString(0);
                                    }
                                }
                            } catch (Exception e) {
                                e.getMessage();
                            }
                            
                            // 兼容 IRKeyMapper：将 keyName 包装成 {"keyName": [码字...]} 格式
                            String wrappedKeyset = wrapKeysetJson(keysetJson, keyName);
                            // Each kept row is wrapped under its keyid, e.g. key set "[9000,4500]"
                            // with keyid "power" becomes {"power":[9000,4500]}, and it keeps the
                            // raw keysetids as its match ID.
                            IRDatabaseEntity data = new IRDatabaseEntity("0", wrappedKeyset, frequency);
                            data.setMatchId(matchId);  // 设置匹配ID
                            dataList.add(data);
                        }
                        cursor2.close();
                        // Returns after this table even when it had no rows. The second table is
                        // read only when something above throws, and any rows already added stay
                        // in the list ahead of the fallback rows.
                        return dataList;
                        
                    } catch (Exception e2) {
                        // Strategy 2: mi_remote_ircode_new (fallback)
                        String sql = "SELECT ID, pulse_data, IR_ZIP_KEY, FREQUENCY FROM mi_remote_ircode_new " +
                                    "WHERE DEVICE_ID = ? AND BRAND_ID = ?";
                        
                        // Exceptions thrown inside this fallback go to the outer catch, which
                        // returns the partial list.
                        Cursor cursor = db.rawQuery(sql, new String[]{remoteCode, braceId});
                        
                        while (cursor.moveToNext()) {
                            String ID = cursor.getString(0);         // ID
                            String keyCode = cursor.getString(1);    // pulse_data
                            String keySetCode = cursor.getString(2); // IR_ZIP_KEY
                            String frequency = cursor.getString(3);  // FREQUENCY
                            
                            // 智能处理：keyCode为空时尝试其他字段
                            String finalKeyCode = keyCode;
                            
                            // A blank pulse_data falls back to the kk_remote_ircode_src_new row
                            // whose ID equals this row's IR_ZIP_KEY; if that row is missing the
                            // code stays null, and such rows are dropped below.
                            if (finalKeyCode == null || finalKeyCode.trim().isEmpty()) {
                                
                                // 尝试从keySetCode查询（如果有的话）
                                if (keySetCode != null && !keySetCode.trim().isEmpty()) {
                                    String keysetSql = "SELECT IR_ZIP_KEY FROM kk_remote_ircode_src_new WHERE ID = ?";
                                    Cursor keysetCursor = db.rawQuery(keysetSql, new String[]{keySetCode});
                                    finalKeyCode = keysetCursor.moveToFirst() ? keysetCursor.getString(0) : null; // 使用IR_ZIP_KEY作为keyCode
                                    keysetCursor.close();
                                } else {
                                    finalKeyCode = null;
                                }
                            }
                             
                            // 只有成功获取到数据才添加
                            if (finalKeyCode != null) {
                                IRDatabaseEntity data = new IRDatabaseEntity(ID, finalKeyCode, frequency);
                                dataList.add(data);
                            }
                        }
                        cursor.close();
                        return dataList;
                    }
                }
            } catch (Exception e) {
                // 查询失败时返回已加载的数据
            } finally {
                if (db != null) {
                    db.close();
                }
            }
            
            return dataList;
        } else if ("6".equals(remoteCode)) {
            // 设备类型6 - 从kk_match_new加载红外参数
            ArrayList dataList = new ArrayList();
            SQLiteDatabase db = null;
            try {
                System.currentTimeMillis();
                
                // 使用AssetsDBManager获取数据库
                AssetsDBManager dbManager = AssetsDBManager.getInstance(context);
                db = dbManager.openDatabase();
                if (db != null) {
                    System.currentTimeMillis();
                    // 查询红外参数数据
                    String sql = "SELECT ID, KEY_DECRYPTED as keyCode, FREQUENCY as frequency FROM kk_match_new " +
                                "WHERE DEVICE_ID = ? AND BRAND_ID = ?";
                    
                    // Same query as the "3" branch, with device type "6" bound as DEVICE_ID; rows
                    // are added unchanged.
                    Cursor cursor = db.rawQuery(sql, new String[]{remoteCode, braceId});
                    while (cursor.moveToNext()) {
                        String ID = cursor.getString(0);
                        String keyCode = cursor.getString(1);
                        String frequency = cursor.getString(2);
                        IRDatabaseEntity data = new IRDatabaseEntity(ID, keyCode, frequency);
                        dataList.add(data);
                        if (dataList.size() <= 3) {
                            data.getRemoteID();
                        }
                    }
                    cursor.close();
                    System.currentTimeMillis();

                }
            } catch (Exception e) {
                // 查询失败时返回已加载的数据
            } finally {
                if (db != null) {
                    db.close();
                }
            }
            return dataList;
        } else {
            // 未知设备类型 - 返回空列表
            return new ArrayList();
        }
    }
    
    /**
     * 根据ID加载红外码
     * 
     * @param context Context
     * @param matchId 匹配ID
     * @return 红外数据列表
     */
    public static ArrayList loadRemoteCodeById(Context context, String matchId) {
        ArrayList dataList = new ArrayList();
        
        // Null or blank IDs return an empty list without opening the database.
        if (matchId == null || matchId.trim().isEmpty()) {

            return dataList;
        }
        
        SQLiteDatabase db = null;
        try {
            System.currentTimeMillis();
            
            // 使用AssetsDBManager获取数据库
            AssetsDBManager dbManager = AssetsDBManager.getInstance(context);
            db = dbManager.openDatabase();
            
            
            if (db != null) {
                // 提取第一个ID码字，在 mi_remote_ircode_new 表查找
                String firstCode = extractFirstCode(matchId);
                // Only the first code of the match ID is queried, so ["101","102"] and "101,102"
                // both look up ID "101".
                String sql = "SELECT ID, PULSE_DATA, IR_ZIP_KEY, FREQUENCY FROM mi_remote_ircode_new WHERE ID = ?";

                Cursor cursor = db.rawQuery(sql, new String[]{firstCode});
                
                while (cursor.moveToNext()) {
                    String ID = cursor.getString(0);         // ID
                    String keyCode = cursor.getString(1);    // PULSE_DATA
                    String keySetCode = cursor.getString(2); // IR_ZIP_KEY
                    String frequency = cursor.getString(3);  // FREQUENCY

                    // 智能处理：keyCode为空时尝试其他字段
                    String finalKeyCode = keyCode;
                    // Same fallback as in loadRemoteCodes, but here a row whose code stays null is
                    // still added: wrapKeysetJson returns null for null input, so the entity gets
                    // a null key set.
                    if (finalKeyCode == null || finalKeyCode.trim().isEmpty()) {
                        
                        // 尝试从keySetCode查询（如果有的话）
                        if (keySetCode != null && !keySetCode.trim().isEmpty()) {
                            String keysetSql = "SELECT IR_ZIP_KEY FROM kk_remote_ircode_src_new WHERE ID = ?";
                            Cursor keysetCursor = db.rawQuery(keysetSql, new String[]{keySetCode});
                            finalKeyCode = keysetCursor.moveToFirst() ? keysetCursor.getString(0) : null; // 使用IR_ZIP_KEY作为keyCode
                            keysetCursor.close();
                        } else {
                            finalKeyCode = null;
                        }
                    }
                     
                    // 从ID提取按键名称并包装成IRKeyMapper期望的格式
                    String keyName = matchKeyName(ID);
                    // The key name comes from the row's own ID through matchKeyName, so an ID with
                    // no recognised key wraps the code under "unknown".
                    String wrappedKeysetJson = wrapKeysetJson(finalKeyCode, keyName);
                     
                    IRDatabaseEntity data = new IRDatabaseEntity(ID, wrappedKeysetJson, frequency);
                    dataList.add(data);
                }
                
                cursor.close();
            }
            
        } catch (Exception e) {
            // 查询失败时返回已加载的数据
        } finally {
            if (db != null) {
                db.close();
            }
        }
        
        return dataList;
    }
}
