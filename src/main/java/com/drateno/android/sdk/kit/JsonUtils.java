/*
 * Helpers for JSON strings and for JSON text kept in the app's cache directory. readJson and
 * writeJson both resolve the file as the given name plus ".json" under getCacheDir, so a name
 * written by one is read back by the other. Both log failures instead of throwing. WrapJSONObject
 * is a JSONObject whose get and opt return null for missing keys and for JSON null.
 */
package com.drateno.android.sdk.kit;

import android.content.Context;
import android.text.TextUtils;

import com.drateno.sdk.kit.YLog;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {

    /**
     * 判断字符串数据是否为JSON格式
     *
     * @param value json
     * @return 是否是json数据格式
     */
    public static boolean isJson(String value) {

        // Null or empty input fails, and only text that parses as a JSON object passes, so an
        // array such as "[1]" returns false.
        if (TextUtils.isEmpty(value)) {
            return false;
        }
        try {
            new JSONObject(value);

        } catch (Exception e) {
            return false;
        }
        return true;
    }

    /**
     * 从缓存目录的文件中读取数据
     *
     * @param context  上下文
     * @param fileName 文件名
     * @return 读取的数据
     */
    public static String readJson(Context context, String fileName) {
        // On a missing file or a read error it returns whatever was read so far, often an empty
        // string, never null.
        File file = new File(context.getCacheDir(), fileName + ".json");
        BufferedReader reader = null;
        StringBuffer buff = new StringBuffer();
        try {
            reader = new BufferedReader(new FileReader(file));
            String read = null;
            // readLine drops line terminators, so multi-line content comes back joined without
            // newlines.
            while ((read = reader.readLine()) != null) {
                buff.append(read);
            }
        } catch (Exception e) {
            YLog.i("Exception readJson:" + e.getMessage());
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return buff.toString();
    }

    /**
     * 数据安全转型
     *
     * @throws JSONException
     */
    public static WrapJSONObject toJSONObject(String jsonString) throws JSONException {
        // Throws JSONException when the text is not a JSON object; the returned object's get and
        // opt yield null for absent or null keys.
        return new WrapJSONObject(jsonString);
    }

    /**
     * json 写数据到文件
     *
     * @param context  上下文
     * @param data     数据
     * @param fileName 文件名称
     */
    public static void writeJson(Context context, Object data, String fileName) {
        File file = new File(context.getCacheDir(), fileName + ".json");
        BufferedWriter writer = null;
        // A createNewFile failure is only printed; FileWriter below still tries to open the file,
        // and its IOException is logged.
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        try {
            // FileWriter without the append flag truncates, so each call replaces the file's whole
            // content.
            writer = new BufferedWriter(
                    new FileWriter(file));
            // Null data is written as an empty string, leaving an empty file.
            if (data == null) {
                data = "";
            }
            writer.write(data.toString());
        } catch (IOException e) {
            YLog.i("Exception writeJson:" + e.getMessage());
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException e) {
                    YLog.i("JsonUtils", e);
                }
            }
        }
    }

    public static class WrapJSONObject extends JSONObject {
        public WrapJSONObject(String jsonString) throws JSONException{
            super(jsonString);
        }

        @Override
        public Object get(String name) {
            return this.opt(name);
        }
        @Override
        public Object opt(String name) {
            Object temp = super.opt(name);
            if (temp == null) {
                return null;
            } else if (temp == JSONObject.NULL) {
                return null;
            } else {
                return temp;
            }
        }

    }
}
