/*
 * Holds five lists of strings and converts them to and from one JSON object whose keys equal the
 * field names. toEntry parses a JSON string and turns each array into a list through jsonToList,
 * and toJson goes the other way through listToJsonArray. Errors are printed and swallowed rather
 * than thrown, so toEntry always returns an object and toJson always returns a string, possibly
 * empty.
 */
package com.drateno.analytics.entity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class Yodo1GASetting {

    /**
     * Each list stays null until toEntry or a setter fills it, and toJson returns an empty string
     * while any of them is null.
     */
    private ArrayList<String> gaCustomDimensions01;
    private ArrayList<String> gaCustomDimensions02;
    private ArrayList<String> gaCustomDimensions03;
    private ArrayList<String> gaResourceCurrencies;
    private ArrayList<String> gaResourceItemTypes;

    /**
     * A key that is missing or not an array gives null from optJSONArray, and jsonToList turns
     * that into an empty list. Only a string that fails to parse leaves all five fields null,
     * because the exception skips every setter.
     */
    public static Yodo1GASetting toEntry(String jsonString) {
        Yodo1GASetting gaSetting = new Yodo1GASetting();
        try {
            JSONObject jsonObject = new JSONObject(jsonString);

            JSONArray jsonDimensions01 = jsonObject.optJSONArray("gaCustomDimensions01");
            JSONArray jsonDimensions02 = jsonObject.optJSONArray("gaCustomDimensions02");
            JSONArray jsonDimensions03 = jsonObject.optJSONArray("gaCustomDimensions03");
            JSONArray jsonCurrencies = jsonObject.optJSONArray("gaResourceCurrencies");
            JSONArray jsonItemTypes = jsonObject.optJSONArray("gaResourceItemTypes");

            gaSetting.setGaCustomDimensions01(jsonToList(jsonDimensions01));
            gaSetting.setGaCustomDimensions02(jsonToList(jsonDimensions02));
            gaSetting.setGaCustomDimensions03(jsonToList(jsonDimensions03));
            gaSetting.setGaResourceCurrencies(jsonToList(jsonCurrencies));
            gaSetting.setGaResourceItemTypes(jsonToList(jsonItemTypes));

        } catch (Exception e) {
            e.printStackTrace();
        }
        return gaSetting;
    }

    /**
     * Copies the array element by element. A null array throws on length() inside the try, so the
     * result is an empty list; if reading an element fails, the items read before it are kept and
     * the rest are dropped.
     */
    public static ArrayList<String> jsonToList(JSONArray jsonArray) {
        ArrayList<String> list = new ArrayList<>();
        try {
            for (int i = 0; i < jsonArray.length(); i++) {
                String msg = jsonArray.getString(i);
                list.add(msg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    public ArrayList<String> getGaCustomDimensions01() {
        return gaCustomDimensions01;
    }

    public void setGaCustomDimensions01(ArrayList<String> gaCustomDimensions01) {
        this.gaCustomDimensions01 = gaCustomDimensions01;
    }

    public ArrayList<String> getGaCustomDimensions02() {
        return gaCustomDimensions02;
    }

    public void setGaCustomDimensions02(ArrayList<String> gaCustomDimensions02) {
        this.gaCustomDimensions02 = gaCustomDimensions02;
    }

    public ArrayList<String> getGaCustomDimensions03() {
        return gaCustomDimensions03;
    }

    public void setGaCustomDimensions03(ArrayList<String> gaCustomDimensions03) {
        this.gaCustomDimensions03 = gaCustomDimensions03;
    }

    public ArrayList<String> getGaResourceCurrencies() {
        return gaResourceCurrencies;
    }

    public void setGaResourceCurrencies(ArrayList<String> gaResourceCurrencies) {
        this.gaResourceCurrencies = gaResourceCurrencies;
    }

    public ArrayList<String> getGaResourceItemTypes() {
        return gaResourceItemTypes;
    }

    public void setGaResourceItemTypes(ArrayList<String> gaResourceItemTypes) {
        this.gaResourceItemTypes = gaResourceItemTypes;
    }

    /**
     * If any list is null, listToJsonArray throws, the exception is printed and the initial empty
     * string is returned instead of partial JSON.
     */
    public String toJson() {
        String json = "";
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("gaCustomDimensions01", listToJsonArray(gaCustomDimensions01));
            jsonObject.put("gaCustomDimensions02", listToJsonArray(gaCustomDimensions02));
            jsonObject.put("gaCustomDimensions03", listToJsonArray(gaCustomDimensions03));
            jsonObject.put("gaResourceCurrencies", listToJsonArray(gaResourceCurrencies));
            jsonObject.put("gaResourceItemTypes", listToJsonArray(gaResourceItemTypes));

            json = jsonObject.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }


    /**
     * Appends the elements in list order; a null list throws NullPointerException, which toJson
     * catches.
     */
    public JSONArray listToJsonArray(ArrayList list) {
        JSONArray jsonA = new JSONArray();
        for (int i = 0; i < list.size(); i++) {
            jsonA.put(list.get(i));
        }
        return jsonA;

    }

}
