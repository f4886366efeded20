/*
 * Base class that every analytics adapter extends, giving each tracking hook an empty body or a
 * null result so that a subclass overrides only what its SDK handles. The factory creates
 * subclasses by reflection through their no-argument constructor and stores them by type name. The
 * AnalyticsLifecycle callbacks and getAnalyzeCode stay abstract, so a concrete adapter must
 * implement all ten lifecycle methods as well as that one.
 */
package com.drateno.android.dmp;

import android.app.Activity;
import android.content.Context;

import com.drateno.sdk.kit.Yodo1Privacy;

import java.util.HashMap;

public abstract class AdapterAnalyzeBase implements AnalyticsLifecycle {

    /**
     * Stored only by the Context overload of setPrivacy and read back by getPrivacy; null until
     * that call.
     */
    private Yodo1Privacy privacy;

    public abstract String getAnalyzeCode();

    /**
     * The factory's load log prints both version strings, so an adapter that does not override
     * them is logged with "null".
     */
    public String getAdapterVersion(){
        return null;
    }
    public String getSdkVersion(){
        return null;
    }

    @Deprecated
    public  String getSDKVesion(){
        return null;
    }

    /**
     * The player, account, role and session hooks below do nothing unless a subclass overrides
     * them.
     */
    public  void setPlayerLevel(int playerlevel){

    }
    public  void setAccount(Yodo1DMPAccount account){

    }
    public  void login(Yodo1DMPAccount account){

    }
    public  void createRole(String roleName){

    }
    public  void logout(){

    }
    @Deprecated
    public  void setCustomDimension01(String operatorsName){

    }

    @Deprecated
    public  void setCustomDimension02(String serverID){

    }

    @Deprecated
    public  void setCustomDimension03(String spreaderID){

    }

    @Deprecated
    public  void onRegisterSuperProperty(Context context, String propertyName, Object propertyValue){}

    @Deprecated
    public  void onUnregisterSuperProperty(Context context, String propertyName){}

    @Deprecated
    public  String onGetSuperPropertys(Context context){
        return null;
    }

    @Deprecated
    public  String onGetSuperProperty(Context context, String propertyName){
        return null;
    }

    @Deprecated
    public  void onClearSuperProperties(Context context){}
    /**
     * Virtual-economy hooks for purchase, use and reward; no-ops here.
     */
    public  void onPurchanse(String item, int itemNumber, double priceInVirtualCurrency){

    }
    public  void onUse(String item, int amount, double price){

    }
    public  void onReward(double virtualCurrencyAmount, int reason, String source){

    }

    @Deprecated
    public  void onTrack(Context context, String track){}

    @Deprecated
    public  void submitTrack(Context context, String track){}
    /**
     * The string-id and int-id overloads are independent, so overriding one leaves the other as a
     * no-op.
     */
    public  void onEvent(Context context, String eventId, HashMap<String, Object> map){

    }
    public  void onEvent(Context context, int eventId, HashMap<String, Object> map){

    }

    @Deprecated
    public  void saveTrack(String eventName, String eventType, Object extranMesage){}
    public  void onEventSwrve(Context context, String transId, HashMap<String, Object> event){
    }

    public  void onEventAppsflyer(Context context, String eventName, HashMap<String, Object> message){

    }
    public  void onGoogleChargeSuccess(Context context, String productName, String productPrice, String currencyType, String quantity, String
                                        transactionId, HashMap<String, String> extra){

    }
    public  void onValidateInAppPurchase(Context context, String type, String condition, String reason, String isSuccess, String
                                          detailAmount, HashMap<String, String> extra){
    }
    /**
     * Request, success and fail each receive the whole Yodo1DMPPay record, and this class enforces
     * no order among them.
     */
    public  void onChargeRequest(Yodo1DMPPay pay){

    }
    public  void onChargeSuccess(Yodo1DMPPay pay){

    }
    public  void onChargeFail(Yodo1DMPPay pay){

    }
    public  void missionBegin(String missionId){

    }
    public  void missionCompleted(String missionId){

    }
    public  void missionFailed(String missionId, String reason){

    }
    public  void onUserUpdateSwrve(HashMap<String, Object> basicInfo){

    }

    /**
     * Unlike the Context overload, this one stores nothing, so getPrivacy keeps its earlier value
     * unless a subclass overrides this method.
     */
    public void setPrivacy(Yodo1Privacy privacy, Activity activity){

    }

    public void setPrivacy(Yodo1Privacy privacy, Context context){
        this.privacy = privacy;
    }

    public Yodo1Privacy getPrivacy(){
        return privacy;
    }
}
