/*
 * Deprecated helper that saves a string as keywords.json in the app cache directory and loads it
 * back, reporting errors only through the log.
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

@Deprecated
public class LegacyJsonFileUtil
{
    /** 读取Json */
    public static String readJson(Context context, String keywords)
    {
        // The same keywords value must be used for reading and writing, since it alone names the
        // file.
        File file = new File(context.getCacheDir(), keywords + ".json");
        BufferedReader reader = null;
        StringBuffer sb = new StringBuffer();
        try {
            reader = new BufferedReader(new FileReader(file));
            String tempString = null;
            // Lines are joined with no separator, so multi-line content loses its line breaks. A
            // read that fails partway returns the text gathered up to the failure.
            while ((tempString = reader.readLine()) != null)
            {
              sb.append(tempString);
            }
        } catch (Exception e) {
            YLog.d("Exception readJson:" + e.getMessage());
        }
        finally
        {
            if (reader != null)
            {
                try
                {
                    reader.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
        }
        return sb.toString();
    }

    /** 写入Json */
    public static void writeJson(Context context, Object info, String keywords)
    {
        File  file= new File(context.getCacheDir(), keywords + ".json");
        if (!file.exists())
        {
            try {
                file.createNewFile();
            } catch (IOException e1) {
                e1.printStackTrace();
            }
        }
        BufferedWriter writer = null;
        try {
            // Opening the FileWriter discards the old content first, so a failed write can leave
            // the file empty. info must be non-null: its toString result is the whole file body.
            writer = new BufferedWriter(new FileWriter(file));
            String json = info.toString();
            writer.write(json);
        } catch (IOException e) {
            YLog.d("Exception writeJson:" + e.getMessage());
        }
        finally
        {
          if (writer != null)
            try
            {
              writer.close();
            } catch (IOException e1) {
                e1.printStackTrace();
            }
        }
    }
}
