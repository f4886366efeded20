/*
 * Holds shared analytics settings in a lazily created singleton. The package and class-name parts
 * here are what the factory joins into adapter class names, and the DMPType enum supplies the
 * types it walks. The GA-style custom-dimension and resource lists and the Appsflyer custom user
 * id start null until set. Getters return the exact list objects the setters received, so changing
 * a list after passing it in changes what later readers see.
 */
package com.drateno.android.dmp;

import java.util.ArrayList;

public class Yodo1AnalyticsBuilder {

    public static final String PACKAGENAME_COMMON="com.drateno.plugin.dmp";
    public static final String CLASSNAME="Yodo1AnalyticsFor";

    /**
     * Placed between the common package, the lower-cased type name and the class name when the
     * factory builds a full class name.
     */
    public static final String separator=".";

    private static Yodo1AnalyticsBuilder instance;

    private ArrayList<String> gaCustomDimensions01;
    private ArrayList<String> gaCustomDimensions02;
    private ArrayList<String> gaCustomDimensions03;
    private ArrayList<String> gaResourceCurrencies;
    private ArrayList<String> gaResourceItemTypes;

    private String appsflyerCustomUserID;

    private Yodo1AnalyticsBuilder(){}

    public static Yodo1AnalyticsBuilder getInstance(){
        if(null == instance){
            instance = new Yodo1AnalyticsBuilder();
        }
        return instance;
    }

    /**
     * Declaration order sets the factory's load order, and each constant's exact spelling forms
     * the adapter class name, so renaming one changes which class is looked up; for example,
     * FireBase becomes com.drateno.plugin.dmp.firebase.Yodo1AnalyticsForFireBase.
     */
    public enum DMPType{
        Swrve,
        UMeng,
        FaceBook,
        FireBase,
        Drateno,
        ThinkingData,
        Soomla,
        Appsflyer
    }

    public String getAppsflyerCustomUserID() {
        return appsflyerCustomUserID;
    }

    public ArrayList<String> getGaCustomDimensions01() {
        return gaCustomDimensions01;
    }

    public ArrayList<String> getGaCustomDimensions02() {
        return gaCustomDimensions02;
    }

    public ArrayList<String> getGaCustomDimensions03() {
        return gaCustomDimensions03;
    }

    public ArrayList<String> getGaResourceCurrencies() {
        return gaResourceCurrencies;
    }

    public ArrayList<String> getGaResourceItemTypes() {
        return gaResourceItemTypes;
    }

    public void setAppsflyerCustomUserID(String appsflyerCustomUserID) {
        this.appsflyerCustomUserID = appsflyerCustomUserID;
    }

    public void setGaCustomDimensions01(ArrayList<String> gaCustomDimensions01) {
        this.gaCustomDimensions01 = gaCustomDimensions01;
    }

    public void setGaCustomDimensions02(ArrayList<String> gaCustomDimensions02) {
        this.gaCustomDimensions02 = gaCustomDimensions02;
    }

    public void setGaCustomDimensions03(ArrayList<String> gaCustomDimensions03) {
        this.gaCustomDimensions03 = gaCustomDimensions03;
    }

    public void setGaResourceCurrencies(ArrayList<String> gaResourceCurrencies) {
        this.gaResourceCurrencies = gaResourceCurrencies;
    }

    public void setGaResourceItemTypes(ArrayList<String> gaResourceItemTypes) {
        this.gaResourceItemTypes = gaResourceItemTypes;
    }
}
