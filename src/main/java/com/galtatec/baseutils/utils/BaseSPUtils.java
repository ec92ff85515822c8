/*
 * Stores values in the private SharedPreferences file andddykq_data, always as an AES-encrypted
 * string. put turns String, Integer, Boolean, Float and Long values into text with String.valueOf
 * and any other object into Java-serialized bytes in Base64, then encrypts the result through
 * AESUtils. get decrypts and rebuilds the value according to the runtime type of defaultValue, so
 * the caller must pass a default of the same type that was stored. A missing key and any parse or
 * deserialization error yield defaultValue.
 */
package com.galtatec.baseutils.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Base64;

import com.socks.library.KLog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Abstract and static-only, so it is never instantiated.
 */
public abstract class BaseSPUtils {

    /**
     * 获取配置的属性参数值
     *
     * @param context      上下文
     * @param key          属性key
     * @param defaultValue 默认值
     * @return Object 返回参数具体的值
     */
    public static Object get(Context context, String key, Object defaultValue) {
        // 读取名为andddykq_data的SharedPreferences中的加密值
        SharedPreferences settings = context.getSharedPreferences("andddykq_data", Context.MODE_PRIVATE);
        // Null means the key was never stored, and defaultValue is returned unchanged.
        String value = settings.getString(key, null);
        if (value != null) {
            try {
                String decryptedValue = AESUtils.decrypt(AESUtils.getKey(), value);
                // The branch is chosen by the type of defaultValue, not by the stored data. For
                // example, put(ctx, "n", 5) stores the encryption of "5", and get(ctx, "n", 0)
                // decrypts "5" and parses it back to 5. With a String default, a failed decryption
                // returns AESUtils' empty string rather than defaultValue.
                if (defaultValue instanceof String) {
                    return decryptedValue;
                } else if (defaultValue instanceof Integer) {
                    return Integer.parseInt(decryptedValue);
                } else if (defaultValue instanceof Boolean) {
                    // parseBoolean never throws; any text other than "true", ignoring case, gives
                    // false.
                    return Boolean.parseBoolean(decryptedValue);
                } else if (defaultValue instanceof Float) {
                    return Float.parseFloat(decryptedValue);
                } else if (defaultValue instanceof Long) {
                    return Long.parseLong(decryptedValue);
                } else {
                    // Also taken when defaultValue is null, since instanceof is false for null; it
                    // reverses put's serialize-then-Base64 path.
                    byte[] data = Base64.decode(decryptedValue, Base64.DEFAULT);
                    ByteArrayInputStream bais = new ByteArrayInputStream(data);
                    ObjectInputStream ois = new ObjectInputStream(bais);
                    return ois.readObject();
                }
            } catch (Exception e) {
                // NumberFormatException and deserialization errors land here, and the code then
                // falls through to return defaultValue.
                e.printStackTrace();
            }
        }
        return defaultValue;
    }

    /**
     * 存入要存储的属性数据
     *
     * @param context 上下文
     * @param key     属性key
     * @param object  属性值
     */
    public static void put(Context context, String key, Object object) {

        KLog.a("fileName::andddykq_data::"+key);
        SharedPreferences settings = context.getSharedPreferences("andddykq_data", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        try {
            String valueToStore;
            if (object instanceof String || object instanceof Integer || object instanceof Boolean
                    || object instanceof Float || object instanceof Long) {
                // Only these five types are stored as plain text, so get can parse them back when
                // given a default of the same type.
                valueToStore = AESUtils.encrypt(AESUtils.getKey(), String.valueOf(object));
            } else {
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                ObjectOutputStream oos = new ObjectOutputStream(baos);
                // The object must be Serializable; otherwise writeObject throws, the catch below
                // handles it, and nothing is stored.
                oos.writeObject(object);
                // DEFAULT wraps long output in lines; get decodes with the same flag, which
                // accepts them.
                String serializedObject = Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
                valueToStore = AESUtils.encrypt(AESUtils.getKey(), serializedObject);
            }
            // Skipping the write on failure leaves any earlier value for this key in place.
            if (TextUtils.isEmpty(valueToStore)) {
                KLog.d(null, 5, "加密失败，未保存 key: " + key);
            } else {
                editor.putString(key, valueToStore);
                // apply updates the in-memory preferences at once and writes to disk in the
                // background.
                editor.apply();
                // getAll already reflects the change made by apply, so the log shows the new
                // encrypted entry.
                KLog.d("SP内容", 2,settings.getAll().toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
