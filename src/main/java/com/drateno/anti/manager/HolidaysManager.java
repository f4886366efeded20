/*
 * Loads a list of holiday date strings and answers whether a given date is in it. init first seeds
 * a local file from the bundled asset if none exists, then asks the server. On success, the
 * server's "data" object is saved to that file and parsed. On failure, the saved file is parsed
 * instead. checkDateType depends on a list already having been loaded, so init has to run and
 * finish before it is called.
 */
package com.drateno.anti.manager;

import android.content.Context;
import android.text.TextUtils;

import com.drateno.anti.callback.AntiNetCallback;
import com.drateno.anti.constants.DateType;
import com.drateno.anti.exception.MissingHolidaysListException;
import com.drateno.anti.net.Yodo1AntiAddictionNets;
import com.drateno.anti.utils.AssetsFileUtils;
import com.drateno.anti.utils.FileDataUtils;
import com.drateno.sdk.kit.YLog;
import com.drateno.sdk.kit.Yodo1NetWorkUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class HolidaysManager {

    private static final String TAG = "[Yodo1AntiAddiction] [HolidaysManager] ";
    private static final String FILE_NAME = "anti_holidays.json";
    private static HolidaysManager instance;

    /**
     * Holds strings compared verbatim with yyyy-MM-dd text; pull replaces the whole list rather
     * than appending to it.
     */
    private ArrayList<String> mHolidayList;
    /**
     * Set to true only after server data has been saved and parsed; nothing sets it back to false.
     */
    private boolean connectNets;

    private HolidaysManager() {
        mHolidayList = new ArrayList<>();
        connectNets = false;
    }

    public static HolidaysManager getInstance() {
        if (instance == null)
            instance = new HolidaysManager();
        return instance;
    }

    /**
     * The callback code is 200 when server data was loaded, -100 when the cached file was used,
     * and -1 when neither source was available. On 200, pull has already run inside request.
     */
    public void init(Context context, AntiNetCallback callback) {
        createFile(context);
        request(context, new AntiNetCallback() {
            @Override
            public void onResult(int code, String resp) {
                if (code != 200) {
                    // Because createFile ran first, this file holds either the last server data or
                    // the bundled asset.
                    String _jsonStr = FileDataUtils.read(context, FILE_NAME);
                    if (!TextUtils.isEmpty(_jsonStr)) {
                        YLog.d(TAG + ", init connect nets failed, used local cache holidays list");
                        // If the cached JSON does not parse, pull logs the error and leaves the
                        // list empty, yet -100 is still reported; checkDateType then throws.
                        pull(_jsonStr);
                        callback.onResult(-100, "");
                    } else {
                        YLog.e(TAG + "File load Error, " + FILE_NAME + " not exists or content is null.");
                        callback.onResult(-1, "");
                    }
                    return;
                }
                callback.onResult(200, "");
            }
        });
    }

    /**
     * Formats the date as yyyy-MM-dd in the default locale and looks for an exact string match.
     * Any date not in the list, including a weekend, yields Weekdays. An empty list throws instead
     * of returning a value.
     */
    public DateType checkDateType(Date date) throws MissingHolidaysListException {
        DateType _dateType = DateType.Weekdays;

        if (mHolidayList == null || mHolidayList.size() <= 0) {
            throw new MissingHolidaysListException("Class : '" + HolidaysManager.this.getClass().getName() + "' miss holidayList, beacause is load error");
        }

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        String _dateStr = simpleDateFormat.format(date);

        if (!TextUtils.isEmpty(_dateStr)) {
            for (String holiday: mHolidayList) {
                if (_dateStr.equals(holiday)) {
                    _dateType = DateType.Holidays;
                    break;
                }
            }
        }
        return _dateType;
    }

    /**
     * Reports -1 immediately when there is no network. Otherwise it succeeds only on HTTP 200 with
     * a non-null "data" object, whose "records" array is the shape that pull reads.
     */
    public void request(final Context context, final AntiNetCallback callback) {
        if (!Yodo1NetWorkUtils.isNetworkConnected(context)) {
            YLog.d(TAG + "HolidaysLoader.request, Network Not-Connected.");
            callback.onResult(-1, "Network Not-Connected");
            return;
        }

        Yodo1AntiAddictionNets.getInstance().queryHolidayList(new AntiNetCallback() {
            @Override
            public void onResult(int code, String resp) {

                if (code == 200) {
                    try {
                        JSONObject jsonObject = new JSONObject(resp);
                        JSONObject dataObject = jsonObject.optJSONObject("data");
                        if (dataObject != null && !TextUtils.isEmpty(dataObject.toString())) {
                            YLog.d(TAG + "HolidaysLoader.request successful, use server data!");
                            // The file is written before parsing, so the next offline start falls
                            // back to this server copy instead of the bundled asset.
                            FileDataUtils.write(context, FILE_NAME, dataObject.toString());
                            pull(dataObject.toString());
                            connectNets = true;
                            callback.onResult(200, "");
                        } else {
                            YLog.w(TAG + "RulesLoader.request error, code = " + code + ", resp = " + resp);
                            callback.onResult(-1, "");
                        }
                    } catch (Exception e) {
                        YLog.e(TAG, e);
                        callback.onResult(-1, "");
                    }
                } else {
                    YLog.w(TAG + "RulesLoader.request error, code = " + code + ", resp = " + resp);
                    callback.onResult(-1, "");
                }
            }
        });
    }

    /**
     * Copies the asset only when the file is absent, so server data written on an earlier run is
     * never overwritten.
     */
    private void createFile(Context context) {
        if (!FileDataUtils.exists(context, FILE_NAME)) {
            String _content = AssetsFileUtils.readFile(context, FILE_NAME);
            FileDataUtils.write(context, FILE_NAME, _content);
        }
    }

    private void pull(String jsonStr) {

        // The list is cleared first, so a parse failure leaves it empty rather than stale. Each
        // array element is taken through optString, so a non-string entry is stored as its string
        // form.
        mHolidayList = new ArrayList<>();

        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            JSONArray recordsArray = jsonObject.optJSONArray("records");
            if (recordsArray != null && recordsArray.length() > 0) {
                for (int i = 0; i < recordsArray.length(); i++) {
                    String date = recordsArray.optString(i);
                    mHolidayList.add(date);
                }
            }
            YLog.d(TAG + "Pull " + HolidaysManager.this.toString());
        } catch (Exception e) {
            YLog.e(TAG, e);
        }
    }

    public boolean isConnectNets() {
        return connectNets;
    }

    @Override
    public String toString() {

        StringBuffer _sb = new StringBuffer("[HolidaysList] : ");

        if(mHolidayList != null) {
            for (String holiday: mHolidayList) {
                _sb.append(holiday + ", ");
            }
        }else{
            _sb.append("NULL");
        }

        return _sb.toString();
    }
}
