/*
 * Stores text under a key as a file named keywords.json in the app cache directory: writeJson
 * writes it and readJson reads it back. Both log failures instead of throwing them.
 */
package com.drateno.onlineconfig;

import android.content.Context;

import com.drateno.sdk.kit.YLog;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

public class JsonFileUtil {
    /** 读取Json */
    public static String readJson(Context context, String keywords){
        StringBuffer sb = new StringBuffer();
        // A missing file makes the FileReader constructor throw. That is logged, so the caller
        // gets an empty string rather than an exception.
        File file = new File(context.getCacheDir(), keywords + ".json");
        BufferedReader reader = null;

        try {
            reader = new BufferedReader(new FileReader(file));
            String tempString = null;
            // readLine strips line terminators, so a file holding the two lines "{" and "}" is
            // returned as "{}".
            while ((tempString = reader.readLine()) != null) {
                sb.append(tempString);
            }
        } catch (Exception e) {
            YLog.d("Exception readJson:" + e.getMessage());
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
        }
        return sb.toString();
    }

    /** 写入Json */
    public static void writeJson(Context context, Object info, String keywords){
        File file = new File(context.getCacheDir(), keywords + ".json");
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e1) {
                e1.printStackTrace();
            }
        }
        BufferedWriter writer = null;
        try {
            // FileWriter truncates the file before info.toString() runs, so a null info leaves the
            // file empty. Its NullPointerException is not an IOException, so it reaches the
            // caller.
            writer = new BufferedWriter(new FileWriter(file));
            String json = info.toString();
            writer.write(json);
        } catch (IOException e) {
            YLog.d("Exception writeJson:" + e.getMessage());
        } finally {
            if(writer != null){
                try {
                    writer.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
        }
    }
}
