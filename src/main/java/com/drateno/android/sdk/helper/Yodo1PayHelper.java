/*
 * Runs the game's in-app payments. It forwards Android application and activity lifecycle events
 * to each registered channel adapter, runs the purchase flow, and reports results to the
 * Yodo1PurchaseListener given to init. A purchase goes from pay or startPay through an optional
 * login, a server order ID, server order creation and the channel adapter's pay call. Depending on
 * the adapter, the payment is then confirmed by a timed server query, a direct submit or the
 * adapter's own check, and the result ends in purchased. Orders handed to a channel are kept in
 * shared preferences under "MissOrderProductData" until settled, and queryMissOrder later merges
 * server, local and channel records of paid but undelivered orders. A two-minute lock stops a
 * second pay from starting while an order is being created, and most entry points do nothing until
 * init has succeeded.
 */
package com.drateno.android.sdk.helper;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;

import com.drateno.android.ops.net.HttpStringListener;
import com.drateno.android.sdk.ops.Yodo1OPSBuilder;
import com.drateno.android.ops.payment.GeneratorOrderBean;
import com.drateno.android.ops.payment.PaymentHelper;
import com.drateno.android.ops.payment.QeryMissOrderResultListener;
import com.drateno.android.ops.payment.QueryMissOrders;
import com.drateno.android.ops.payment.QueryResult;
import com.drateno.android.ops.payment.ReportOrderBean;
import com.drateno.android.ops.payment.RequestCreateOrder;
import com.drateno.android.ops.payment.SyncPayResultListener;
import com.drateno.android.ops.utils.Yodo1OpsCallback;
import com.drateno.android.sdk.Yodo1Builder;
import com.drateno.android.sdk.Yodo1PaymentService;
import com.drateno.android.sdk.callback.Yodo1PurchaseListener;
import com.drateno.android.sdk.constants.PayType;
import com.drateno.android.sdk.open.Yodo1GameUtils;
import com.drateno.android.sdk.open.Yodo1UserCenter;
import com.drateno.android.sdk.utils.RegexUtils;
import com.drateno.android.sdk.utils.YPermissionUtils;
import com.drateno.android.sdk.view.UIUtils;
import com.drateno.android.sdk.view.Yodo1PayActivity;
import com.drateno.sdk.adapter.ChannelAdapterBase;
import com.drateno.sdk.adapter.ChannelAdapterFactory;
import com.drateno.sdk.adapter.callback.ChannelSDKCallback;
import com.drateno.sdk.adapter.callback.ChannelSDKRequestProductCallback;
import com.drateno.sdk.adapter.callback.Yodo1PayViewCallback;
import com.drateno.sdk.adapter.callback.Yodo1ResultCallback;
import com.drateno.sdk.adapter.entity.ChannelPayInfo;
import com.drateno.sdk.adapter.entity.User;
import com.drateno.sdk.adapter.function.PayAdapterBase;
import com.drateno.android.sdk.kit.YAppUtils;
import com.drateno.sdk.kit.toast.YToastUtils;
import com.drateno.sdk.kit.YLog;
import com.drateno.sdk.kit.device.YDeviceUtils;
import com.drateno.sdk.kit.Yodo1SdkUtils;
import com.drateno.sdk.kit.store.YSharedPreferences;
import com.drateno.android.sdk.YTrack;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Element;

/**
 * Singleton that implements Yodo1PurchaseListener itself. Every result first passes through its
 * own listener methods, which forward to the game's listener and add tracking or server syncs on
 * the way.
 */
public class Yodo1PayHelper implements Yodo1PurchaseListener {

    /**
     * Event names passed to YTrack.track: order requests here, then errors, pending orders,
     * replaced orders and received items in the constants below.
     */
    private static final String SENSOR_ORDER_REQUEST = "order_Request";

    private static final String SENSOR_ORDER_ERROR = "order_Error";

    private static final String SENSOR_ORDER_MISS_ORDER = "order_Pending";

    private static final String SENSOR_ORDER_REPLACE_ORDER = "replace_Order";

    private static final String SENSOR_ORDER_ITEM_RECEIVED = "order_Item_Received";

    /**
     * Created lazily by getInstance on the first call. It is public and static, so other code can
     * read it directly.
     */
    public static Yodo1PayHelper instance;

    /**
     * The game's listener, set by init. Each result method below forwards to it only when it is
     * non-null, so results that arrive before init reach no game code.
     */
    private Yodo1PurchaseListener listener;
    /**
     * When false, showLoading and hideLoading skip the dialog but still lock and unlock. Set
     * through setNeedShowLoading and true by default.
     */
    private boolean needShowLoading = true;
    /**
     * Set by lock when an order is being created. It is cleared by hideLoading or by the lock
     * timer, and while it is true the public pay returns without any callback.
     */
    private boolean isLock = false;

    /**
     * 120000 ms, the longest a pay lock lasts when nothing calls hideLoading.
     */
    private static final long LOCK_MAX_TIME = 1000 * 60 * 2;
    /**
     * Time of the first accepted createOrder callback for the current order. It is reset to 0
     * before each order ID request, so the first callback always passes the one-minute duplicate
     * check.
     */
    private long pay_time = 0L;


    /**
     * Set only when Yodo1ProductFactory.init succeeds inside init. pay, startPay,
     * requestProductInfo, restorePurchase, querySubscriptions, inAppVerify, sendGoods and
     * sendGoodsFail check it first.
     */
    private boolean isInitSuccess = false;

    // 定时查单
    private static final long PAYQUERY_FIRST_DELAY = 1000 * 2; // 初始延时
    /**
     * With a 2 s first delay and a 2 s period, a query loop runs at about 2, 4, 6 and 8 s. From 10
     * s on it skips every other tick (10 skipped, 12 queried, 14 skipped and so on), and it stops
     * with Payment_Omissive at the first tick past 30 s, so a loop makes about nine queries.
     */
    private static final long PAYQUERY_PERIOD = 1000 * 2; // 每间隔
    private static final long PAYQUERY_TIMEOUT = 1000 * 30; // 循环查询订单超时
    private static final long PAYQUERY_REMAINDER = 1000 * 10; // 超过该时长后隔次查询

    // 请求订单状态的时候，遇到unknown状态或网络错误时重试
    private static final int STOP_LOOP_UNKNOWN_RETRY_MAX_COUNT = 20; // 最多重试20次
    /**
     * Orders awaiting delivery, keyed by order ID. Filled by trackOrderCreate and by the private
     * queryMissOrder, and drained by trackOrderReceived, which removes each entry after tracking
     * it.
     */
    private final HashMap<String, ChannelPayInfo> orderInfo = new HashMap<>();
    /**
     * Counts unknown or network-error query results. Reset only in startPay, so one purchase's
     * query loop counts from 0, and once the count passes 20 the loop stops with Payment_Omissive.
     */
    private int retryCount;
    /**
     * Static cache of product details. requestProductInfo fills it when it is empty and answers
     * from it while it has entries.
     */
    private static List<ProductData> productALLDatas = new ArrayList<>();
    /**
     * Last channel error code as a string. It is cleared at the start of the public pay, set by
     * the channel pay callbacks, and added to error events by trackError when not null.
     */
    private static String channelErrorCode = null;
    /**
     * Channel version and code of the last created order, set in trackOrderCreate. They are
     * written into saved local orders and into the error, pending and received events.
     */
    private static String paymentChannelVersion = "";
    private static String paymentChannelCode = "";

    /**
     * Private so the only instance comes from getInstance.
     */
    private Yodo1PayHelper() {
    }

    /**
     * Returns the shared helper, creating it on the first call.
     */
    public static Yodo1PayHelper getInstance() {
        if (instance == null) {
            instance = new Yodo1PayHelper();
        }
        return instance;
    }

    /**
     * Starts a lock unless one is held. A new java.util.Timer clears the flag after LOCK_MAX_TIME,
     * so a flow that never reaches hideLoading cannot block pay for longer than two minutes.
     */
    private void lock() {
        // Returning here keeps a second timer from being scheduled while a lock is active.
        if (isLock) {
            return;
        }
        isLock = true;
        Timer lockTimer = new Timer();
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                YLog.d("Yodo1PayHelper"," payLock, lockTimer unlock ...");
                isLock = false;
            }
        };
        lockTimer.schedule(task, LOCK_MAX_TIME);
        YLog.d("Yodo1PayHelper"," payLock, lockTimer start...");
    }

    /**
     * Clears the flag at once. The timer started by lock is not cancelled and still fires later.
     */
    private void unlock() {
        YLog.d("Yodo1PayHelper"," payLock, unlock ...");
        isLock = false;
    }

    private boolean isLock() {
        return isLock;
    }

    /**
     * Passes attachBaseContext on to each registered channel adapter's basic adapter. Null adapter
     * entries are skipped, here and in each forwarding method below.
     */
    public void attachBaseContextApplication(Application application, Context ctx) {

        Map<String, ChannelAdapterBase> adapterMap = ChannelAdapterFactory.getInstance().getAllChannelAdapter();
        for (Map.Entry<String, ChannelAdapterBase> adapter : adapterMap.entrySet()) {
            if(adapter.getValue() != null){
                adapter.getValue().getBasicAdapter().attachBaseContextApplication(application, ctx);
            }
        }
    }

    /**
     * Forwards the low-memory notice to each adapter's basic adapter.
     */
    public void onLowMemoryApplication(Application application) {

        Map<String, ChannelAdapterBase> adapterMap = ChannelAdapterFactory.getInstance().getAllChannelAdapter();
        for (Map.Entry<String, ChannelAdapterBase> adapter : adapterMap.entrySet()) {
            if(adapter.getValue() != null){
                adapter.getValue().getBasicAdapter().onLowMemoryApplication(application);
            }
        }
    }

    /**
     * The trim level is passed to each adapter unchanged.
     */
    public void onTrimMemoryApplication(Application application, int level) {

        Map<String, ChannelAdapterBase> adapterMap = ChannelAdapterFactory.getInstance().getAllChannelAdapter();
        for (Map.Entry<String, ChannelAdapterBase> adapter : adapterMap.entrySet()) {
            if(adapter.getValue() != null){
                adapter.getValue().getBasicAdapter().onTrimMemoryApplication(application,level);
            }
        }
    }


    /**
     * Forwards the new configuration to each adapter.
     */
    public void onConfigurationChanged(Application application, Configuration newConfig) {

        Map<String, ChannelAdapterBase> adapterMap = ChannelAdapterFactory.getInstance().getAllChannelAdapter();
        for (Map.Entry<String, ChannelAdapterBase> adapter : adapterMap.entrySet()) {
            if(adapter.getValue() != null){
                adapter.getValue().getBasicAdapter().onConfigurationChanged(application, newConfig);
            }
        }
    }

    /**
     * Forwards Application.onCreate to each adapter.
     */
    public void onCreateApplication(Application application) {

        Map<String, ChannelAdapterBase> adapterMap = ChannelAdapterFactory.getInstance().getAllChannelAdapter();
        for (Map.Entry<String, ChannelAdapterBase> adapter : adapterMap.entrySet()) {
            if(adapter.getValue() != null){
                adapter.getValue().getBasicAdapter().onCreateApplication(application);
            }
        }
    }

    /**
     * Besides forwarding onCreate, logs each adapter's channel code with its SDK version, or a
     * note when getSDKVersion is empty.
     */
    public void onCreate(Activity activity) {

        Map<String, ChannelAdapterBase> adapterMap = ChannelAdapterFactory.getInstance().getAllChannelAdapter();
        for (Map.Entry<String, ChannelAdapterBase> adapter : adapterMap.entrySet()) {
            if(adapter.getValue() != null){
                adapter.getValue().getBasicAdapter().onCreate(activity);
                String channelCode = adapter.getValue().getChannelCode();
                String sdkversion = adapter.getValue().getSDKVersion();
                if (TextUtils.isEmpty(sdkversion)) {
                    YLog.d("渠道SDK["+channelCode+"]暂未设置版本号");
                } else {
                    YLog.d("渠道SDK["+channelCode+"]版本号为: "+sdkversion);
                }
            }
        }
    }

    /**
     * Forwards onResume to each adapter.
     */
    public void onResume(Activity activity) {

        Map<String, ChannelAdapterBase> adapterMap = ChannelAdapterFactory.getInstance().getAllChannelAdapter();
        for (Map.Entry<String, ChannelAdapterBase> adapter : adapterMap.entrySet()) {
            if(adapter.getValue() != null){
                adapter.getValue().getBasicAdapter().onResume(activity);
            }
        }
    }

    /**
     * Forwards onPause to each adapter.
     */
    public void onPause(Activity activity) {

        Map<String, ChannelAdapterBase> adapterMap = ChannelAdapterFactory.getInstance().getAllChannelAdapter();
        for (Map.Entry<String, ChannelAdapterBase> adapter : adapterMap.entrySet()) {
            if(adapter.getValue() != null){
                adapter.getValue().getBasicAdapter().onPause(activity);
            }
        }
    }

    /**
     * Forwards onStop to each adapter.
     */
    public void onStop(Activity activity) {

        Map<String, ChannelAdapterBase> adapterMap = ChannelAdapterFactory.getInstance().getAllChannelAdapter();
        for (Map.Entry<String, ChannelAdapterBase> adapter : adapterMap.entrySet()) {
            if(adapter.getValue() != null){
                adapter.getValue().getBasicAdapter().onStop(activity);
            }
        }
    }

    /**
     * Forwards onDestroy to each adapter.
     */
    public void onDestroy(Activity activity) {

        Map<String, ChannelAdapterBase> adapterMap = ChannelAdapterFactory.getInstance().getAllChannelAdapter();
        for (Map.Entry<String, ChannelAdapterBase> adapter : adapterMap.entrySet()) {
            if(adapter.getValue() != null){
                adapter.getValue().getBasicAdapter().onDestroy(activity);
            }
        }
    }

    /**
     * Forwards the result to each adapter, then handles the result of the payment-choice activity
     * by turning it into a purchased call.
     */
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {

        Map<String, ChannelAdapterBase> adapterMap = ChannelAdapterFactory.getInstance().getAllChannelAdapter();
        for (Map.Entry<String, ChannelAdapterBase> adapter : adapterMap.entrySet()) {
            if(adapter.getValue() != null){
                adapter.getValue().getBasicAdapter().onActivityResult(activity, requestCode, resultCode, data);
            }
        }
        // Only this request code is handled here, and only when a listener is set; otherwise the
        // result is ignored.
        final int RESULT_FOR_ACTIVITY_PAY_VIEW = 8018;
        if (requestCode == RESULT_FOR_ACTIVITY_PAY_VIEW && listener != null) {
            // A missing result intent counts as a cancel: code 2 with an empty order ID.
            if (data == null) {
                purchased(2, "", null, null);
                return;
            }
            // Starts as failure (0). Success maps to 1, Cancel to 2, and any other result code
            // stays 0.
            int code = 0;
            PayType payType = null;
            Bundle bundle = data.getExtras();
            if (bundle != null) {
                String orderId = bundle.getString("orderId");
                int type = bundle.getInt("payType");
                // The chosen platform arrives as an int. Only the ALIPAY and WECHAT values are
                // mapped; anything else leaves payType null.
                if (type == Yodo1PayViewCallback.Platform.ALIPAY.val()) {
                    payType = PayType.alipay;
                } else if (type == Yodo1PayViewCallback.Platform.WECHAT.val()) {
                    payType = PayType.wechat;
                }
                if (resultCode == Yodo1ResultCallback.ResultCode.Success.value()) {
                    code = 1;
                } else if (resultCode == Yodo1ResultCallback.ResultCode.Cancel.value()) {
                    code = 2;
                }
                YLog.d("yodo1Cashier callback for onActivityResult, code = " + code + ", payType = " + payType);
                // Example: result Success with the WECHAT value gives purchased(1, orderId, null,
                // PayType.wechat). productData is null because the bundle carries only the order
                // ID and the platform.
                purchased(code, orderId, null, payType);
            } else {
                purchased(2, "", null, null);
            }
        }
    }

    /**
     * Forwards new intents to each adapter.
     */
    public void onNewIntent(Activity activity, Intent intent) {

        Map<String, ChannelAdapterBase> adapterMap = ChannelAdapterFactory.getInstance().getAllChannelAdapter();
        for (Map.Entry<String, ChannelAdapterBase> adapter : adapterMap.entrySet()) {
            if(adapter.getValue() != null){
                adapter.getValue().getBasicAdapter().onNewIntent(activity, intent);
            }
        }
    }

    /**
     * Forwards back presses to each adapter.
     */
    public void onBackPressed(Activity activity) {

        Map<String, ChannelAdapterBase> adapterMap = ChannelAdapterFactory.getInstance().getAllChannelAdapter();
        for (Map.Entry<String, ChannelAdapterBase> adapter : adapterMap.entrySet()) {
            if(adapter.getValue() != null){
                adapter.getValue().getBasicAdapter().onBackPressed(activity);
            }
        }
    }

    /**
     * Stores the listener first, so it is set even when product parsing fails. A parse failure is
     * only logged and leaves isInitSuccess false, so the guarded entry points refuse to work.
     */
    public void init(Activity activity, Yodo1PurchaseListener listener) {
        YLog.d("Yodo1PayHelper"," init call ...");
        this.listener = listener;


        try {
            // 解析商品
            Yodo1ProductFactory.getInstance().init(activity);
            // Set before the service start, so an exception from startService still leaves init
            // counted as successful.
            isInitSuccess = true;
            // 后台补交漏单
            activity.startService(new Intent(activity, Yodo1PaymentService.class));
        }catch (Exception e){
         e.printStackTrace();
            YLog.e( "Yodo1Payment, 错误, 解析商品列表失败. 请确认assets是否存在drateno_payinfo.xml, 并确保格式正确");
        }


    }

    /**
     *  pay
     * @param activity
     * @param payType
     * @param productId
     * @param discount
     * @param extraParam
     */

    public void pay(Activity activity, List<PayType> payType, String productId,double discount, String extraParam) {
        // Entry point for the game. It picks the payment types, applies any discount to the price,
        // then pays at once when there is a single type or opens Yodo1PayActivity so the player
        // can choose.
        YLog.d("Yodo1PayHelper"," startPay call ...");
        YLog.d("Yodo1PayHelper"," startPay 折扣比例 ： "+discount);

        YLog.d("Yodo1PayHelper"," payLock, isLock = " + isLock());
        // A held lock means an order is being created, so this call returns with no purchased
        // callback at all.
        if (isLock()) {
            return;
        }

        // A null or empty list is replaced by getPayTypeList, which keeps only types whose channel
        // adapter is registered.
        List<PayType> payTypes = payType;
        if (payTypes == null || payTypes.size() == 0) {
            payTypes = getPayTypeList(activity);
        }

        // Cleared so an error tracked for this purchase does not carry a channel code from an
        // earlier one.
        channelErrorCode = null;

        // Without a successful init the game gets 205 with the channel type.
        if (!isInitSuccess) {
            YLog.e("Yodo1PayHelper", " 终止执行，警告: 使用支付相关接口前必须先调用init进行初始化!");
            purchased(205, "", null, PayType.channel);
            return;
        }

        // 构建商品数据
        final ProductData productData;
        try {
            // ProductData.build looks the product up by ID. Any exception here or below reaches
            // the catch, which reports result 0.
            productData = ProductData.build(productId);
            // A discount of 0 means no discount, not a free item. Any other value multiplies the
            // price.
            if (discount != 0) {// 如果有折扣，则计算折扣后的实际价格
                double price = productData.getProductPrice();
                final double discountPrice = price * discount;
                String prices = discountPrice + "";
                // The product goes through its decimal string so that rounding acts on the printed
                // value. Example: price 6.0 with discount 0.8 gives 4.800000000000001, which
                // rounds half up at two places to 4.80 and is stored as 4.8.
                BigDecimal bg = new BigDecimal(prices).setScale(2, BigDecimal.ROUND_HALF_UP);
                productData.setProductPrice(bg.doubleValue());
                YLog.d("Yodo1PayHelper", " pay 商品原来价格： " + price);
                YLog.d("Yodo1PayHelper", " pay 商品折扣后价格： " + bg.doubleValue());
            }


            // A single type skips the chooser and goes straight to startPay.
            if (payTypes.size() == 1) { // 直接调用对应方式去支付

                startPay(activity, payTypes.get(0), productData, extraParam);

            } else { // 支付方式选择
                // The chooser gets each type as its int val(), in list order.
                int[] payType_arr = new int[payTypes.size()];
                for (int i = 0; i < payTypes.size(); i++) {
                    payType_arr[i] = payTypes.get(i).val();
                    YLog.d("payType_arr[i]==" + payType_arr[i]);
                }

                Intent PayActivity_intent = new Intent(activity, Yodo1PayActivity.class);

                Bundle bundle = new Bundle();
                bundle.putSerializable("ProductData", productData);
                // The caller's orientation is passed along so the chooser can open in the same
                // orientation.
                bundle.putInt("orientation", activity.getResources().getConfiguration().orientation);
                bundle.putString("game_extra", extraParam);
                bundle.putIntArray("type", payType_arr);
                PayActivity_intent.putExtras(bundle);
                activity.startActivity(PayActivity_intent);
            }


        } catch (Exception e) {
            YLog.e("Yodo1PayHelper",e);
            // getInstance returns this same singleton, so this is an ordinary purchased call with
            // result 0.
            Yodo1PayHelper.getInstance().purchased(0, "", null, PayType.channel);
        }
    }


    /**
     * Checks init and resolves the channel code for the type. It then either opens the built-in
     * cashier activity or finds the channel adapter, checks its permissions and hands off to the
     * private pay. Failures end in purchased with 205, 207 or 209.
     */
    public void startPay(final Activity activity, PayType payType, final ProductData productData, String extraParam) {
        YLog.d("Yodo1PayHelper"," startPay call ..." + payType);

        // Checked again because startPay is public and can be called without going through pay.
        if (!isInitSuccess) {
            YLog.e("Yodo1PayHelper", " 终止执行，警告: 使用支付相关接口前必须先调用init进行初始化!");
            purchased(205, "", productData, payType);
            return;
        }


        YLog.d("Yodo1PayHelper", " payType = " + payType + ", extra = " + extraParam + ", product = " + productData.toString());
        ChannelAdapterBase channelAdapter = null;
        // wechat and alipay map to fixed codes and channel to the configured channel code. Any
        // other type yields an empty code.
        String payChannelCode = getPayChannelCode(activity, payType);


        // 调用Yodo1支付界面
        if (payType == PayType.channel && "Drateno".equals(payChannelCode)) {

            // A channel type whose configured code equals this literal opens Yodo1PayActivity with
            // no type array and returns. No purchased call is made here.
            YLog.d("Yodo1PayHelper"," 调用Yodo1支付界面 ...");
            Intent PayActivity_intent = new Intent(activity, Yodo1PayActivity.class);
            Bundle bundle = new Bundle();
            bundle.putInt("orientation", activity.getResources().getConfiguration().orientation);
            bundle.putSerializable("ProductData", productData);
            bundle.putString("game_extra", extraParam);
            PayActivity_intent.putExtras(bundle);
            activity.startActivity(PayActivity_intent);
            return;
        }

        // An empty code is never looked up, so the adapter stays null and the call ends with 207.
        if (!TextUtils.isEmpty(payChannelCode)) {
            channelAdapter = ChannelAdapterFactory.getInstance().getChannelAdapter(payChannelCode);
        }

        // Reached when the code is empty or no adapter is registered under it.
        if (channelAdapter == null) {
            YLog.e("Yodo1PayHelper", " 获取支付插件失败, 可能该渠道工程没有引入, 当前的支付渠道为 : " + payChannelCode);

            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    YToastUtils.showToast(activity, "不支持当前运营商支付");
                }
            });
            // 207 is reported right after the toast is queued on the UI thread.
            purchased(207, "", productData, payType);
            return;
        }

        /**
         *  获取插件支付方法
         */
        PayAdapterBase payAdapter = channelAdapter.getPayAdapter();

        /**
         * 检查运行时权限是否缺失，如未获取权限则请求权限
         */
        boolean permissesAllow = YPermissionUtils.requestedPermissions(activity, payAdapter.getPayPermissions());
        // When requestedPermissions returns false, the purchase stops with 209 and is not resumed
        // here.
        if (!permissesAllow) {
            purchased(209, "", productData, payType);
            return;
        }
        // Reset once per purchase, before the query loop that counts unknown results.
        retryCount = 0;

        pay(activity, payChannelCode, payAdapter, productData, extraParam, payType);


    }

    /**
     * pay
     *
     * @param activity
     * @param payChannelCode
     * @param payAdapter
     * @param productData
     * @param extraParam
     * @param payType
     */
    private void pay(final Activity activity, final String payChannelCode, final PayAdapterBase payAdapter, final ProductData productData, final String extraParam, final PayType payType) {
        // Main purchase chain: make sure the user is logged in, show loading and take the lock,
        // ask the server for an order ID, create the server order, then hand off to channelPay.
        // Each step runs inside the previous step's callback.
        YLog.d("Yodo1PayHelper"," pay call ...");

        // 未登陆先登录
        if (!Yodo1UserCenter.isLogin()) {
            YLog.d("Yodo1PayHelper"," not login, callLogin ...");
            // Login runs through Yodo1AccountHelper. On success the user is marked logged in and
            // this method runs again with the same arguments; on failure the purchase ends with
            // 205.
            callLoginFunction(activity, payChannelCode, new Yodo1ResultCallback() {
                @Override
                public void onResult(ResultCode resultCode, String msg) {
                    YLog.d("Yodo1PayHelper"," pay callback, resultCode = " + resultCode + ", msg = " + msg);
                    if (resultCode == ResultCode.Success) {
                        Yodo1UserCenter.getUser().setIsLogin(true);
                        pay(activity, payChannelCode, payAdapter, productData, extraParam, payType);
                    } else {
                        purchased(205, "", productData, payType);
                    }
                }
            });
            return;
        }

        // 生成订单号
        YLog.d("Yodo1PayHelper"," createOrder in preparing...");
        // Also takes the pay lock, which the hideLoading calls below release.
        showLoading(activity);

        // Copies the product fields that the adapter and the server need. The order ID is filled
        // in once the server returns it.
        final ChannelPayInfo channelPayInfo = new ChannelPayInfo();
        channelPayInfo.setExtra(extraParam);
        channelPayInfo.setIsRepeated(productData.isRepeated());
        channelPayInfo.setProductId(productData.getProductId());
        channelPayInfo.setProductName(productData.getProductName());
        channelPayInfo.setProductDesc(productData.getProductDesc());
        channelPayInfo.setProductPrice(productData.getProductPrice());
        channelPayInfo.setCurrency(productData.getCurrency());
        channelPayInfo.setCoin(productData.getCoin());
        channelPayInfo.setDiscount(productData.getDiscount());

        // The logged-in user is captured now and handed unchanged to each adapter call below.
        final User channelUser = Yodo1UserCenter.getUser();
        // The product's XML element from the parsed product list. Its attribute named fid plus the
        // channel code, for example fidWECHAT for the WECHAT code, holds the channel's own product
        // ID.
        final Element payElement = Yodo1ProductFactory.getInstance().getProductElement(productData.getProductId());
        channelPayInfo.setChannelFid(payElement.getAttribute("fid" + payChannelCode));
        productData.setChannelFid("" + channelPayInfo.getChannelFid());
        // Reset so the first createOrder callback for this order passes the duplicate check below.
        pay_time = 0L;
        generateOrderIdByOps(channelPayInfo, productData, new Yodo1OpsCallback() {
            @Override
            public void onResult(ResultCode resultCode, String msg) {
                String orderid = "";
                try {
                    // The server reply must be JSON with data.orderId. Invalid JSON or a missing
                    // field ends the purchase with 206 and releases the lock.
                    JSONObject jsonObject = new JSONObject(msg);
                    JSONObject data = jsonObject.getJSONObject("data");
                    orderid = data.getString("orderId");
                    YLog.d("Yodo1PayHelper generateOrderIdByOps成功，orderid:" + orderid);
                } catch (Exception e) {
                    YLog.d("Yodo1PayHelper generateOrderIdByOps失败.");
                    hideLoading(activity);
                    purchased(206, channelPayInfo.getOrderId(), productData, payType);
                    return;
                }
                // The same ID goes on both the pay info and the product, so later saves, queries
                // and reports use it.
                channelPayInfo.setOrderId(orderid);
                productData.setOrderId(orderid);

                // The adapter builds its own channel-specific extra for the server order.
                String extraParams = payAdapter.createOrderExtra(channelPayInfo, channelUser);
                YLog.d("Yodo1PayHelper", " pay, createOrderExtra = " + extraParams);
                placeOrderByOps(activity, payAdapter, payChannelCode, channelPayInfo, extraParams, payType, new Yodo1OpsCallback() {

                    @Override
                    public void onResult(ResultCode resultCode, final String msgResponse) {
                        // Tracked before the duplicate check, so a repeated callback still records
                        // a request event.
                        trackOrderCreate(channelPayInfo.getOrderId(), resultCode, channelPayInfo, payChannelCode);

                        YLog.d("Yodo1PayHelper", " pay createOrder callback, resultCode = " + resultCode + ", msgResponse" + "len = " + (msgResponse == null ? "" : msgResponse.length()));
                        // Example: with pay_time at 0, the first callback sees a gap of the whole
                        // epoch time, passes and records now. A second callback 5 s later sees
                        // 5000 ms, which is under 60000, and is dropped.
                        if ((System.currentTimeMillis() - pay_time) < 60000L) {
                            // 一分钟内重复回调时忽略
                            YLog.e("Yodo1PayHelper", "  " + payChannelCode + "支付回调两次 ");
                            return;
                        } else {
                            pay_time = System.currentTimeMillis();
                        }
                        // On success the server response is kept on the pay info, and
                        // saveProductDatatoLocal later reads a channel order number from it.
                        if (resultCode == ResultCode.Success) {
                            channelPayInfo.setResponse(msgResponse);
                            channelPay(activity, channelPayInfo, payAdapter, productData, payElement, extraParam, payType, channelUser);

                        } else {
                            hideLoading(activity);

                            // On failure the adapter can still take over. A true return means it
                            // pays through its own SDK with the failed response attached.
                            boolean isHold_createOrder = payAdapter.createOrderByOpsCallback(resultCode.value(), msgResponse, activity, channelPayInfo, payElement, extraParam, channelUser);
                            if (isHold_createOrder) {
                                YLog.d("Yodo1PayHelper", " createOder, error msg = " + msgResponse);

                                channelPayInfo.setResponse(msgResponse);

                                // The adapter's pay runs on the UI thread because this callback
                                // may arrive on another thread.
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        payAdapter.pay(activity, channelPayInfo, payElement, extraParam, channelUser, new ChannelSDKCallback() {
                                            @Override
                                            public void onResult(int status, int errorCode, String params) {
                                                // 运营商回调
                                                channelErrorCode = errorCode + "";
                                                YLog.d("Yodo1PayHelper", " pay channelpay callback, status = " + status + ", errorCode = " + errorCode + ", params = " + params);
                                                // Here the channel's raw error code is passed on as
                                                // the result code, while channelPay maps it first.
                                                purchased(errorCode, channelPayInfo.getOrderId(), productData, payType);
                                            }
                                        });
                                    }
                                });

                            } else {
                                // The adapter declined, so the purchase fails with 206 and the
                                // server's code and message are reported against the order.
                                purchased(206, channelPayInfo.getOrderId(), productData, payType);

                                // reportOrderStatus sends nothing if no order ID was set.
                                reportOrderStatus(productData, null, String.valueOf(resultCode.value()), msgResponse);

                            }
                        }
                    }
                });
            }
        });
    }


    /**
     * channelpay
     * @param activity
     * @param channelPayInfo
     * @param payAdapter
     * @param productData
     * @param payElement
     * @param extraParam
     * @param payType
     * @param channelUser
     */

    private void channelPay(final Activity activity, final ChannelPayInfo channelPayInfo, final PayAdapterBase payAdapter, final ProductData productData, final Element payElement, final String extraParam, final PayType payType, final User channelUser) {

        // Saves the order locally before the channel runs, then maps the channel status: 1 means
        // paid, 2 means cancelled, and anything else is a failure.
        final String orderId = channelPayInfo.getOrderId();
        productData.setOrderId(orderId);
        productData.setPaytime(System.currentTimeMillis());
        // Saved before payAdapter.pay, so the local record exists even if the channel callback
        // never arrives, and queryMissOrder can find it later.
        saveProductDatatoLocal(activity, channelPayInfo);
        // Every path in this callback releases the lock through hideLoading, except that status 1
        // with a server query or submit releases it only when that callback returns.
        payAdapter.pay(activity, channelPayInfo, payElement, extraParam, channelUser, new ChannelSDKCallback() {
            @Override
            public void onResult(int status, int errorCode, String params) {
                channelErrorCode = errorCode + "";
                YLog.d("Yodo1PayHelper", " pay channelpay callback, status = " + status + ", errorCode = " + errorCode + ", params = " + params);
                // A JSON params string becomes the product's extras, which the submit and query
                // requests send to the server.
                if (RegexUtils.isJson(params)) {
                    productData.setExtras(params);
                }
                // The default branch is written first, but it matches every status other than 1
                // and 2.
                switch (status) {
                    default:  // 支付失败
                        // A failed payment has nothing left to recover, so its local record is
                        // removed straight away.
                        hideLoading(activity);
                        removeProductDatatoLocal(activity, productData.getOrderId());

                        // 301 retries the same product with the carriers type through startPay.
                        // The failed attempt's local record is already gone.
                        if (errorCode == 301) {

                            // For carriers, getPayChannelCode yields an empty code, so this
                            // startPay finds no adapter and reports 207.
                            startPay(activity, PayType.carriers, productData, extraParam);
                        } else {
                            // Example mappings: 103 and 205 give 205, 104 and 204 give 207, 203
                            // stays 203, 208 counts as bought and gives 1, 209 gives 3. 302 to 304
                            // and every other code leave 0.
                            int resultCode = 0;
                            reportOrderStatus(productData, null, String.valueOf(errorCode), params);
                            switch (errorCode) {
                                case 103:
                                    resultCode = 205;
                                    break;
                                case 104:
                                case 204:
                                    resultCode = 207;
                                    break;
                                case 203:
                                    resultCode = 203;
                                    break;
                                case 205:
                                    resultCode = 205;
                                    break;
                                case 208:
                                    YLog.d("Yodo1PayHelper", "  这是已购买的商品，购买成功");
                                    resultCode = 1;
                                    break;
                                case 209:
                                    resultCode = 3;
                                    break;
                                // These codes only log, so the result stays 0.
                                case 302:
                                case 303:
                                case 304:
                                    YLog.d("Yodo1PayHelper,支付更换支付方式errorCode");
                                    break;
                            }
                            // A mapped 1 goes through purchased's success handling, so a 208 also
                            // syncs order status with the server.
                            purchased(resultCode, channelPayInfo.getOrderId(), productData, payType);
                        }
                        break;
                    // Status 1: the channel reports the payment as made. The adapter chooses how
                    // it is confirmed: a server query loop, its own verification, or a submit of
                    // the local order.
                    case 1:// 正在查询订单状态
                        YLog.d("Yodo1PayHelper", " 正在查询订单状态");
                        if (payAdapter.needQueryOrder(activity)) {
                            queryOrderByOps(activity, productData, new Yodo1OpsCallback() {
                                @Override
                                public void onResult(ResultCode resultCode, String msgResponse) {
                                    YLog.d("Yodo1PayHelper", " pay queryOrder, resultCode = " + resultCode + ", msg = " + msgResponse);
                                    hideLoading(activity);
                                    // The adapter can claim the result. When it does, this flow
                                    // sends no purchased and the local record stays in place.
                                    boolean isHold_query = payAdapter.queryOrderByOpsCallback(resultCode.value(), msgResponse, activity, channelPayInfo, payElement, extraParam, channelUser);
                                    if (isHold_query) {
                                        return;
                                    }
                                    // Only a confirmed success removes the local record. 203 and
                                    // failures keep it so queryMissOrder can find the order later.
                                    if (resultCode == ResultCode.Success) {
                                        purchased(1, orderId, productData, payType);
                                        removeProductDatatoLocal(activity, productData.getOrderId());

                                    } else if (resultCode == ResultCode.Payment_Omissive) {
                                        // Inside purchased, 203 also queues the order ID on
                                        // Yodo1Builder's local miss orders.
                                        purchased(203, orderId, productData, payType);
                                        reportOrderStatus(productData, null, String.valueOf(resultCode.value()), msgResponse);
                                    } else {
                                        purchased(0, orderId, productData, payType);
                                        reportOrderStatus(productData, null, String.valueOf(resultCode.value()), msgResponse);
                                    }
                                }
                            });
                        } else if (payAdapter.needVerifyOrder(activity)) {
                            // The adapter checked the payment itself, so success is reported
                            // without any server call.
                            YLog.d("Yodo1PayHelper", " 订单状态校验成功");
                            hideLoading(activity);
                            purchased(1, orderId, productData, payType);
                            removeProductDatatoLocal(activity, productData.getOrderId());

                        } else {
                            YLog.d("Yodo1PayHelper", " 正在提交订单状态");
                            // For carriers, submitOrderByOps returns Success at once. The result
                            // then goes through the adapter's queryOrderByOpsCallback just like a
                            // query result.
                            submitOrderByOps(productData, payType, new Yodo1OpsCallback() {
                                @Override
                                public void onResult(ResultCode resultCode, String msgResponse) {
                                    YLog.d("Yodo1PayHelper", " pay submitOrder, resultCode = " + resultCode + ", msg = " + msgResponse);
                                    hideLoading(activity);
                                    boolean isHold_query = payAdapter.queryOrderByOpsCallback(resultCode.value(), msgResponse, activity, channelPayInfo, payElement, extraParam, channelUser);
                                    if (isHold_query) {
                                        return;
                                    }
                                    if (resultCode == ResultCode.Success) {
                                        purchased(1, orderId, productData, payType);
                                        removeProductDatatoLocal(activity, productData.getOrderId());

                                    } else if (resultCode == ResultCode.Payment_Omissive) {
                                        purchased(203, orderId, productData, payType);
                                        reportOrderStatus(productData, null, String.valueOf(resultCode.value()), msgResponse);
                                    } else {
                                        purchased(0, orderId, productData, payType);
                                        reportOrderStatus(productData, null, String.valueOf(resultCode.value()), msgResponse);
                                    }
                                }
                            });

                        }
                        break;
                    // Status 2 is a cancel, except that error 208 means the item is already owned
                    // and is reported as success.
                    case 2:// 取消支付
                        hideLoading(activity);
                        removeProductDatatoLocal(activity, productData.getOrderId());
                        // Both branches remove the local record first, because no payment is
                        // pending in either case.
                        if (errorCode == 208) {
                            YLog.d("Yodo1PayHelper", "  这是已购买的商品，购买成功");
                            purchased(1, channelPayInfo.getOrderId(), productData, payType);

                        } else {
                            purchased(2, channelPayInfo.getOrderId(), productData, payType);
                            reportOrderStatus(productData, null, String.valueOf(errorCode), params);

                        }
                        break;
                }
            }

        });
    }

    /**
     * 订单提交
     *
     * @param productData
     * @param payType
     * @param callback
     */
    private void submitOrderByOps(ProductData productData, PayType payType, final Yodo1OpsCallback callback) {
        // Tells the server that the local order was paid, in a single request rather than a loop.
        // STOP_LOOP_SUCCESSFUL maps to Success and any other result to Failed.
        YLog.d("Yodo1PayHelper"," submitOrderByOps call ...");

        // Carriers orders skip the server, as placeOrderByOps does, and succeed at once with an
        // empty message.
        if (payType == PayType.carriers) {
            callback.onResult(Yodo1OpsCallback.ResultCode.Success, "");
            return;
        }

        YLog.d("Yodo1PayHelper", " 该支付方法无回调函数， 正在向汇报成功状态..." + " orderId = " + productData.getOrderId());
        PaymentHelper.getInstance().netSubmitLocalOrder(productData.getOrderId(), productData.getExtras(), new SyncPayResultListener() {

            @Override
            public void callBack(QueryResult queryResult, String extra) {
                if (queryResult == QueryResult.STOP_LOOP_SUCCESSFUL) {
                    YLog.d("Yodo1PayHelper", " submit order success, stop loop");
                    callback.onResult(Yodo1OpsCallback.ResultCode.Success, extra);
                } else {
                    YLog.d("Yodo1PayHelper", " submit order error, stop loop");
                    callback.onResult(Yodo1OpsCallback.ResultCode.Failed, extra);
                }

            }
        });

    }

    /**
     * 查询订单
     * @param activity
     * @param productData
     * @param callback
     */
    private void queryOrderByOps(final Activity activity, final ProductData productData, final Yodo1OpsCallback callback) {
        // Polls the server for the order result on a background Timer until success, failure, too
        // many unknown answers or the 30 s timeout. Only the timeout result is posted to the UI
        // thread; other results arrive on the thread the query listener uses.
        YLog.d("Yodo1PayHelper"," queryOrderByOps,call ... orderId = " + productData.getOrderId());

        // Start time shared by every tick to measure elapsed time.
        final long timeStart = System.currentTimeMillis();
        final Timer timer = new Timer();
        // After PAYQUERY_REMAINDER the flag toggles on every tick, so every other tick returns
        // without querying.
        TimerTask task = new TimerTask() {
            // 超过PAYQUERY_REMAINDER后隔次请求
            private boolean flag = false;

            @Override
            public void run() {

                long elapsedTime = System.currentTimeMillis() - timeStart;
                // The timeout is checked before any query, so no request is sent on the tick that
                // ends the loop.
                if (elapsedTime > PAYQUERY_TIMEOUT) {
                    YLog.d("Yodo1PayHelper"," opsQueryOrder loop time out, stop loop ...");
                    // 超时，停止轮询
                    timer.cancel();
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResult(Yodo1OpsCallback.ResultCode.Payment_Omissive, "订单查询超时,漏单");
                        }
                    });
                    return;
                } else if (elapsedTime >= PAYQUERY_REMAINDER) {

                    // The first late tick sets the flag and skips, the next one clears it and
                    // queries, and so on.
                    if (!flag) {
                        flag = true;
                        return;
                    } else {
                        flag = false;
                    }
                }

                // Each tick sends its own request, so a reply can arrive after later ticks have
                // started their own.
                PaymentHelper.getInstance().netQueryPayResult(productData.getOrderId(), productData.getExtras(), new SyncPayResultListener() {
                    @Override
                    public void callBack(QueryResult queryResult, String extra) {
                        YLog.d("Yodo1PayHelper"," query order , queryResult = " + queryResult);
                        // Both success kinds stop the loop and report Success with the server's
                        // extra.
                        if (queryResult == QueryResult.STOP_LOOP_SUCCESSFUL || queryResult == QueryResult.STOP_LOOP_SUCCESSFUL_SYNCHRO) {
                            YLog.d("Yodo1PayHelper"," query order success, stop loop");
                            timer.cancel();
                            callback.onResult(Yodo1OpsCallback.ResultCode.Success, extra);

                        } else if (queryResult == QueryResult.STOP_LOOP_FAILED) {
                            // 停止循环（直接告知客户端失败）
                            YLog.d("Yodo1PayHelper"," query order failed, stop loop");
                            timer.cancel();
                            callback.onResult(Yodo1OpsCallback.ResultCode.Failed, extra);

                        } else if (queryResult == QueryResult.STOP_LOOP_UNKNOWN || queryResult == QueryResult.NET_ERROR) {

                            // Example: with retryCount at 20, one more unknown or network error
                            // makes 21, which is above the limit of 20, so the loop stops with
                            // Payment_Omissive.
                            retryCount++;
                            if (retryCount > STOP_LOOP_UNKNOWN_RETRY_MAX_COUNT) {
                                timer.cancel();
                                callback.onResult(Yodo1OpsCallback.ResultCode.Payment_Omissive, extra);
                                YLog.d("Yodo1PayHelper"," query order unknown, stop retry ");

                            } else {
                                YLog.d("Yodo1PayHelper"," query order unknown, retry : " + retryCount);

                            }

                        } else {
                            // Any other result leaves the timer running for the next tick.
                            YLog.d("Yodo1PayHelper"," query order unknown, continue loop");
                        }

                    }
                });
            }
        };
        YLog.d("Yodo1PayHelper"," queryOrderByOps, start query order loop, orderId = " + productData.getOrderId());
        // The first tick comes after PAYQUERY_FIRST_DELAY and then one every PAYQUERY_PERIOD.
        timer.schedule(task, PAYQUERY_FIRST_DELAY, PAYQUERY_PERIOD);
    }

    /**
     * Uses the first non-empty value among the player ID, the user-center ops UID and the device
     * ID.
     */
    private String getUserId(Activity activity) {

        String uid = Yodo1UserCenter.getUser().getPlayerId();
        if (TextUtils.isEmpty(uid)) {
            uid = Yodo1UserCenter.getUser().getOpsUid();
        }
        if (TextUtils.isEmpty(uid)) {
            uid = Yodo1GameUtils.getDeviceId(activity);
        }
        YLog.d("Yodo1PayHelper"," getUserId call .uid:"+uid);
        return uid;
    }

    /**
     * Builds the server's create-order request from the pay info, the user, the app and the
     * device, and sends it. The callback receives the server's result and response.
     */
    private void placeOrderByOps(Activity activity, PayAdapterBase payAdapter, String payChannelCode, final ChannelPayInfo payInfo, String extraParams, PayType payType, final Yodo1OpsCallback callback) {
        YLog.d("Yodo1PayHelper", " placeOrderByOps call ...");

        // Carriers orders are not created on the server. Success comes back at once with an empty
        // response.
        if (payType == PayType.carriers) {
            callback.onResult(Yodo1OpsCallback.ResultCode.Success, "");
            return;
        }

        RequestCreateOrder orderBean = new RequestCreateOrder();
        orderBean.setOrderId(payInfo.getOrderId());
        orderBean.setItemId(payInfo.getProductId());
        orderBean.setMoney(String.valueOf(payInfo.getProductPrice()));
        orderBean.setGame_extra(payInfo.getExtra()); // 订单Extra
        orderBean.setProductName(payInfo.getProductName());
        orderBean.setCurrency(payInfo.getCurrency());
        orderBean.setProductType(payInfo.isRepeated());

        // uid uses the same fallback as the order ID request, while ucId is the ops UID even when
        // it is empty.
        orderBean.setUid(getUserId(activity));
        orderBean.setUcId(Yodo1UserCenter.getUser().getOpsUid());

        // Yid and player ID come from Yodo1AccountHelper's user, not Yodo1UserCenter's.
        orderBean.setYid(Yodo1AccountHelper.getInstance().getUser().getYid());
        orderBean.setPlayerId(Yodo1AccountHelper.getInstance().getUser().getPlayerId());

        // App key, region and publish channel come from Yodo1OPSBuilder, while
        // generateOrderIdByOps takes its app key from Yodo1Builder.
        orderBean.setAppKey(Yodo1OPSBuilder.getInstance().getGameAppKey());
        orderBean.setRegionCode(Yodo1OPSBuilder.getInstance().getGameRegionCode());
        orderBean.setChannelCode(payChannelCode);
        orderBean.setPublishChannelCode(Yodo1OPSBuilder.getInstance().getGamePublishChannelCode());
        orderBean.setDeviceid(Yodo1GameUtils.getDeviceId(activity));
        orderBean.setNickname(Yodo1UserCenter.getUser().getNickName());
        orderBean.setGameVersion(Yodo1GameUtils.getVersionName());
        orderBean.setGameName(YAppUtils.getAppName(activity));
        orderBean.setExtra(extraParams);
        orderBean.setProductDesc(payInfo.getProductDesc());
        orderBean.setProductCount("1"); //  购买数量

        orderBean.setGameBundleId(YAppUtils.getPackageName(activity));
        orderBean.setSdkType(Yodo1SdkUtils.getSdkType(activity));
        orderBean.setSdkVersion(Yodo1SdkUtils.getSdkVersion(activity));
        // This path is reached only after startPay found an adapter for payChannelCode, so the
        // lookup here returns that same adapter.
        orderBean.setPaymentChannelVersion("" + ChannelAdapterFactory.getInstance().getChannelAdapter(payChannelCode).getSDKVersion());
        orderBean.setChannelItemCode("" + payInfo.getChannelFid()); // 上报渠道商品ID
        // Game type and channel version are added only when the adapter returns non-empty values.
        if (payAdapter != null) {
            String game_type = payAdapter.getSdkMode(activity);
            if (!TextUtils.isEmpty(game_type)) {
                orderBean.setGame_type(game_type); // 游戏类型
            }
            String channelversion = payAdapter.getChannelVersion(activity);
            if (!TextUtils.isEmpty(channelversion)) {
                orderBean.setChannel_version(channelversion);
            }
        }
        // Device details are attached last and the request is sent with the caller's callback
        // unchanged.
        orderBean.setDeviceInfo(YDeviceUtils.getDeviceInfo(activity));

        PaymentHelper.getInstance().netCreateOrder(orderBean, callback);
    }

    /**
     * Starts the pre-payment login and maps its result to a Yodo1ResultCallback code: Success
     * stays Success and anything else becomes Failed.
     */
    private void callLoginFunction(Activity activity, String payChannelCode, final Yodo1ResultCallback callback) {
        YLog.d("Yodo1PayHelper"," callLoginFunction call ...");
        YLog.d("Yodo1PayHelper"," <<<提示>>>  检测到该渠道支付之前必须要登陆， 正在自动唤起登陆...");
        Yodo1AccountHelper.getInstance().loginBeforePay(activity, payChannelCode, "quiet", new Yodo1OpsCallback() {
            @Override
            public void onResult(ResultCode resultCode, String msgResponse) {

                Yodo1ResultCallback.ResultCode yodoResultCode = Yodo1ResultCallback.ResultCode.Failed;
                if (resultCode == ResultCode.Success) {
                    yodoResultCode = Yodo1ResultCallback.ResultCode.Success;
                } else {
                    yodoResultCode = Yodo1ResultCallback.ResultCode.Failed;
                }
                // A null callback is allowed, and the login result is then dropped.
                if (callback!= null){
                    callback.onResult(yodoResultCode,msgResponse);
                }

            }
        });

    }

    /**
     * Only channel, wechat and alipay have codes. Any other type, such as carriers, yields an
     * empty string, which startPay treats as having no adapter.
     */
    public String getPayChannelCode(Context context, PayType payType) {
        YLog.d("Yodo1PayHelper"," getPayChannelCode call ...");

        String payChannelCode = "";
        switch (payType) {
            // Channel uses the code configured on Yodo1Builder, which may itself equal the cashier
            // literal checked in startPay.
            case channel:
                payChannelCode = Yodo1Builder.getInstance().getChannelCode();
                break;
            case wechat:
                payChannelCode = "WECHAT";
                break;
            case alipay:
                payChannelCode = "ALIPAY";
                break;

            default:
                break;
        }
        return payChannelCode;
    }

    /**
     * Tries the type values 1 to 3, maps each to the PayType whose val() equals it, and keeps a
     * type only when its channel has a registered adapter. The list follows the order of those
     * values.
     */
    public List<PayType> getPayTypeList(Context context) {
        YLog.d("Yodo1PayHelper"," getPayTypeList call ...");

        List<PayType> list = new ArrayList<>();
        for (int i = 1; i <= 3; i++) {
            PayType type = null;
            String payChannelCode = "";

            if (i == PayType.wechat.val()) {
                type = PayType.wechat;
            }
            if (i == PayType.alipay.val()) {
                type = PayType.alipay;
            }

            if (i == PayType.channel.val()) {
                type = PayType.channel;
            }

            // The code for each candidate type decides whether addPayTypeToList keeps it.
            payChannelCode = getPayChannelCode(context, type);
            addPayTypeToList(context, list, type, payChannelCode);
        }
        return list;
    }

    /**
     * Adds a type at most once, and only when its code is not null, is not the literal checked
     * below, and has a registered adapter. An empty code never gets an adapter, so that type is
     * left out.
     */
    private void addPayTypeToList(Context context, List<PayType> list, PayType type, String payChannelCode) {
        YLog.d("Yodo1PayHelper"," init call ...");

        if (context == null || list == null || type == null) {
            return;
        }
        // The configured channel whose code equals this literal is never added, so the chooser
        // built from this list does not offer it.
        if (payChannelCode != null && !"Drateno".equals(payChannelCode)) {
                ChannelAdapterBase channelAdapter = null;
                if (!TextUtils.isEmpty(payChannelCode)) {
                    channelAdapter = ChannelAdapterFactory.getInstance()
                            .getChannelAdapter(payChannelCode);
                }
                if (channelAdapter != null
                        && !list.contains(type)) {
                    list.add(type);
                }
        } else {
            return;
        }
    }


    /**
     * 上报订单状态
     *
     * @param productData
     * @param extraData
     * @param statusCode
     * @param statusMsg
     */
    private void reportOrderStatus(ProductData productData, String extraData, String statusCode, String statusMsg) {
        // Reports a failed or unconfirmed order's status code and message to the server, with no
        // callback. The channel code is always the configured one, not the one for the payment
        // type.
        ReportOrderBean reportBean = new ReportOrderBean();
        reportBean.setChannelCode(Yodo1Builder.getInstance().getChannelCode());
        // Nothing is sent before an order ID exists, for example when order ID generation failed.
        if (!TextUtils.isEmpty(productData.getOrderId())) {
            reportBean.setOrderId(productData.getOrderId());
        } else {
            // 如果订单orderId未生成，则不上报
            YLog.d("Yodo1PayHelper", " orderId未生成，order状态不上报。");
            return;
        }
        // Empty extra, code or message fields are left unset instead of being sent as empty
        // strings.
        if (!TextUtils.isEmpty(extraData)) {
            reportBean.setExtra(extraData);
        }
        if (!TextUtils.isEmpty(statusCode)) {
            reportBean.setStatusCode(statusCode);
        }
        if (!TextUtils.isEmpty(statusMsg)) {
            reportBean.setStatusMsg(statusMsg);
        }

        PaymentHelper.getInstance().reportOrderStatus(reportBean, null);

    }

    /**
     * Asks the server for a new order ID for the product. App key and channel code come from
     * Yodo1Builder, and the uid from getUserId with Yodo1Builder's activity.
     */
    private void generateOrderIdByOps(ChannelPayInfo channelPayInfo, ProductData productData, Yodo1OpsCallback callback) {
        GeneratorOrderBean generatorOrderBean = new GeneratorOrderBean();
        generatorOrderBean.setAppKey(Yodo1Builder.getInstance().getGameAppkey());
        generatorOrderBean.setChannelCode(Yodo1Builder.getInstance().getChannelCode());
        generatorOrderBean.setProductId(productData.getProductId());
        generatorOrderBean.setProductName(productData.getProductName());
        generatorOrderBean.setUid(getUserId(Yodo1Builder.getInstance().getActivity()));
        generatorOrderBean.setYid(Yodo1AccountHelper.getInstance().getUser().getYid());

        PaymentHelper.getInstance().generatOrderId(generatorOrderBean, callback);
    }

    /**
     * Serves product details from the static cache when it has entries. Otherwise it asks the
     * configured channel's adapter, and falls back to the factory's product list when there is no
     * adapter or the adapter returns false.
     */
    public void requestProductInfo(final Activity activity, final String queryProductId) {
        YLog.d("Yodo1PayHelper"," requestProductInfo call : " + queryProductId);

        if (!isInitSuccess) {
            YLog.e("Yodo1PayHelper", " 终止执行，警告: 使用支付相关接口前必须先调用init进行初始化!");
            return;
        }
        boolean  result = false;
        // With a filled cache the answer is immediate and the channel is not asked.
        if (productALLDatas != null&&productALLDatas.size()!=0){
            processProductCallback(activity,queryProductId);
        }else {
            YLog.d("Yodo1PayHelper","size=0 requestALLProductInfo call ...");
            List<Element> productsElements = Yodo1ProductFactory.getInstance().getAllProduct();
            ChannelAdapterBase channelAdapterBase = ChannelAdapterFactory.getInstance().getChannelAdapter(Yodo1Builder.getInstance().getChannelCode());
            if (channelAdapterBase != null){
                // A true return means the adapter answers later through this callback, and the
                // cache is rebuilt from its list.
                result =  channelAdapterBase.getPayAdapter().requestProductInfo(activity, productsElements, new ChannelSDKRequestProductCallback() {
                    @Override
                    public void onResult(int status, List<ChannelPayInfo> productsList) {
                        // Cleared even on failure, so a failed channel reply leaves the cache
                        // empty and the next call asks the channel again.
                        productALLDatas.clear();
                        YLog.d("Yodo1PayHelper"," requestProductInfo, status = " + status);
                        if(status == 1 && productsList != null){
                            // 将渠道返回的商品信息更新到本地缓存
                            for (int i = 0; i < productsList.size(); i++) {
                                ChannelPayInfo channelPayInfo = productsList.get(i);
                                // Each channel entry also goes to the factory through
                                // updataProductData.
                                ProductData productData = new ProductData(channelPayInfo.getProductId());
                                productData.setProductName(channelPayInfo.getProductName());
                                productData.setProductDesc(channelPayInfo.getProductDesc());
                                productData.setProductPrice(channelPayInfo.getProductPrice());
                                productData.setCoin(channelPayInfo.getCoin());
                                productData.setCurrency(channelPayInfo.getCurrency());
                                productData.setChannelFid(channelPayInfo.getChannelFid());
                                productData.setPriceDisplay(channelPayInfo.getPriceDisplay());
                                productData.setIsRepeated(channelPayInfo.isRepeated());
                                productALLDatas.add(productData);
                                Yodo1ProductFactory.getInstance().updataProductData(productData);
                            }
                        }
                        processProductCallback(activity,queryProductId);
                    }
                });
            }
            YLog.d("Yodo1PayHelper","ChannelAdapter RequestProduct result:"+result+" channelAdapterBase:"+channelAdapterBase);
            // With no adapter, result stays false and this fallback runs. The cache then refers to
            // the list returned by the factory.
            if (!result){
                productALLDatas.clear();
                productALLDatas = Yodo1ProductFactory.getInstance().getProducts();
                processProductCallback(activity,queryProductId);
            }
        }
    }
    /**
     * Filters the cache by product ID, or takes all of it for an empty ID, and reports state 1
     * when something matched and 0 otherwise. For example, an unknown ID gives queryProductInfo(0,
     * []).
     */
    private void processProductCallback(Activity activity,String queryProductId){
        List<ProductData> productsList = new ArrayList<>();
        YLog.d("Yodo1PayHelper"," productALLDatas size:"+productALLDatas.size());

        if (TextUtils.isEmpty(queryProductId)){
            productsList.addAll(productALLDatas);
        }else {
            for (int i=0;i<productALLDatas.size();i++){
                ProductData productData = productALLDatas.get(i);
                if (queryProductId.equals(productData.getProductId())){
                    YLog.d("Yodo1PayHelper,ProductData : "+ productData.toString());
                    productsList.add(productData);
                }
            }
        }

        if (productsList.size() > 0) {
            queryProductInfo(1, productsList);
        } else {
            queryProductInfo(0, productsList);
        }
    }

    /**
     * 恢复订单异步方式
     *
     * @param activity
     * @return
     */
    public boolean restorePurchase(Activity activity) {
        // Asks the channel adapter to restore purchases and returns the adapter's boolean. Without
        // init or an adapter it returns false and no callback is made.
        YLog.d("Yodo1PayHelper"," restorePurchase call ...");
        if (!isInitSuccess) {
            YLog.e("Yodo1PayHelper", " 终止执行，警告: 使用支付相关接口前必须先调用init进行初始化!");
            return false;
        }
        final List<ProductData> productsList = new ArrayList<>();
        List<Element> productsElements = Yodo1ProductFactory.getInstance().getAllProduct();
        ChannelAdapterBase channelAdapter = ChannelAdapterFactory.getInstance().getChannelAdapter(Yodo1Builder.getInstance().getChannelCode());
        if (channelAdapter != null) {
            return channelAdapter.getPayAdapter().restorePurchases(activity, productsElements, new ChannelSDKRequestProductCallback() {
                @Override
                public void onResult(int status, List<ChannelPayInfo> productsList_local) {
                    // Status 1 reports the restored items, which may be an empty list. Any other
                    // status is passed on with an empty list.
                    if (status == 1) {

                        if(productsList_local != null){
                            for (int i = 0; i < productsList_local.size(); i++) {
                                ChannelPayInfo channelPayInfo = productsList_local.get(i);
                                ProductData productData = new ProductData(channelPayInfo.getProductId());
                                productData.setProductName(channelPayInfo.getProductName());
                                productData.setProductDesc(channelPayInfo.getProductDesc());
                                productData.setProductPrice(channelPayInfo.getProductPrice());
                                productData.setCoin(channelPayInfo.getCoin());
                                productData.setCurrency(channelPayInfo.getCurrency());
                                productData.setChannelFid(channelPayInfo.getChannelFid());
                                productData.setPriceDisplay(channelPayInfo.getPriceDisplay());
                                productsList.add(productData);
                            }
                        }
                        restorePurchased(1, productsList);
                    } else {
                        restorePurchased(status, productsList);
                    }
                }
            });
        }

        return false;
    }

    /**
     * 查询漏单
     *
     * @param activity
     */
    public void queryMissOrder(final Activity activity) {
        // Collects paid but undelivered orders in three stages, each started by the one before:
        // the server's miss-order list, a server query for each locally saved order, and then the
        // channel's own query. The merged map, keyed by order ID, goes to the game.
        YLog.d("Yodo1PayHelper"," queryMissOrder call ...");
        // Shared by all three stages. A later stage that finds the same order ID overwrites the
        // earlier entry.
        final HashMap<String, ProductData> productDatas = new HashMap<>();

        // Read before the server call, so the per-order stage uses this list even after
        // queryMissOrder_addAndRemove removes entries from storage.
        final List<WrapChannelPayInfo> localMissProduct_queue = getLocalMissProduct(activity);

        PaymentHelper.getInstance().queryMissOrdersV2(getUserId(activity), Yodo1Builder.getInstance().getGameAppkey(), Yodo1Builder.getInstance().getRegionCode(), Yodo1Builder.getInstance().getChannelCode(), new QeryMissOrderResultListener() {

            @Override
            public void onSuccess(int code, String msg, QueryMissOrders pojo) {
                //添加新查询到的漏单
                queryMissOrder_addAndRemove(activity, productDatas, pojo);

                //循环查询单机数据
                queryMissORder_interatorQueryOrders(activity, productDatas, localMissProduct_queue, 0, new Runnable() {
                    @Override
                    public void run() {
                        queryMissORderByChannel(activity, productDatas);
                    }
                });
            }

            @Override
            public void onFail(int code, String msg) {
                // A failed server list still runs the local and channel stages with whatever they
                // find.
                queryMissORder_interatorQueryOrders(activity, productDatas, localMissProduct_queue, 0, new Runnable() {
                    @Override
                    public void run() {
                        queryMissORderByChannel(activity, productDatas);
                    }
                });
            }
        });

    }

    /**
     * @Description:循环查询单机数据
     * @param productDatas
     * @param localMissProduct_queue
     */
    private void queryMissORder_interatorQueryOrders(final Activity activity, final HashMap<String, ProductData> productDatas, final List<WrapChannelPayInfo> localMissProduct_queue, final int index, final Runnable finishlistener) {
        // Queries one saved order at a time and moves to the next from inside its listener, so
        // requests run one after another. finishlistener runs after the last order, or at once
        // when the list is empty.
        YLog.d("[Yodo1PayHelper]", "queryMissORder_interatorQueryOrders localMissProductize:" + localMissProduct_queue.size() + "  index:" + index);

        final WrapChannelPayInfo wrapChannelPayInfo;
        // An index past the end, including index 0 of an empty list, throws and ends the chain
        // through finishlistener.
        try {
            wrapChannelPayInfo = localMissProduct_queue.get(index);
        } catch (Exception e) {
            finishlistener.run();
            return;
        }
        final WrapChannelPayInfo finalInfo = wrapChannelPayInfo;
        PaymentHelper.getInstance().netQueryPayResult(wrapChannelPayInfo.getOrderId(), null, new HttpStringListener("") {

            @Override
            public void onSuccess(int code, String msg, JSONObject response) {
                // status counts as 0 when the response lacks it.
                int status = response.optInt("status", 0);

                switch (status) {

                    // These statuses count the order as paid: the factory product gets the order
                    // ID and channel ID and joins the result, and the local record is removed. Any
                    // other status keeps the record for a later check.
                    case 1:
                    case 3:
                    case 4:
                    case 5:
                    case 6:
                    case 7:
                    case 8:
                    case 9:
                        ProductData pData = Yodo1ProductFactory.getInstance().getProductData(finalInfo.getProductId());
                        if (pData != null) {
                            pData.setOrderId(finalInfo.getOrderId());
                            if (!TextUtils.isEmpty(finalInfo.getChannelFid())) {
                                pData.setChannelFid(finalInfo.getChannelFid());
                            }

                            productDatas.put(finalInfo.getOrderId(), pData);
                        }
                        removeProductDatatoLocal(activity, finalInfo.getOrderId());
                        break;

                }

                // At the last index the chain finishes; at any earlier one it continues with index
                // + 1.
                if (localMissProduct_queue.size() - 1 == index) {
                    finishlistener.run();
                } else if (index < localMissProduct_queue.size() - 1) {
                    queryMissORder_interatorQueryOrders(activity, productDatas, localMissProduct_queue, index + 1, finishlistener);
                }

            }

            @Override
            public void onFailure(int code, String msg) {
                // Failure code 10 also drops the local record, while other failures keep it.
                if (code == 10) {
                    removeProductDatatoLocal(activity, finalInfo.getOrderId());
                }
                if (localMissProduct_queue.size() - 1 == index) {
                    finishlistener.run();
                } else if (index < localMissProduct_queue.size() - 1) {
                    queryMissORder_interatorQueryOrders(activity, productDatas, localMissProduct_queue, index + 1, finishlistener);
                }
            }
        });
    }

    /**
     * @Description:查询渠道是否有订单
     * @param activity
     * @param productDatas
     */
    private void queryMissORderByChannel(final Activity activity, final HashMap<String, ProductData> productDatas) {
        // Lets the channel adapter add its own missed orders. If the adapter returns true, its
        // callback delivers the final result; otherwise the orders found so far are delivered at
        // once with state 1.
        YLog.d("Yodo1PayHelper", " queryMissORderByChannel call ...");
        boolean isHold = false;
        ChannelAdapterBase channelAdapter = ChannelAdapterFactory.getInstance().getChannelAdapter(Yodo1Builder.getInstance().getChannelCode());
        YLog.d("Yodo1PayHelper", " channelAdapter:" + channelAdapter);

        if (channelAdapter != null) {
            PayAdapterBase payAdapter = channelAdapter.getPayAdapter();

            isHold = payAdapter.queryMissOrder(activity, new ChannelSDKRequestProductCallback() {

                @Override
                public void onResult(int status, List<ChannelPayInfo> productsList_local) {
                    YLog.e("Yodo1PayHelper", " channel queryMissOrder返回,status:" + status + " size:" + (productsList_local == null ? "0" : productsList_local.size()));

                    // Each channel order is matched to a factory product by ID. An unknown product
                    // is left out of the result, but its local record is still removed.
                    if (status == 1) {
                        if (productsList_local != null && productsList_local.size() > 0) {

                            for (int i = 0; i < productsList_local.size(); i++) {
                                ChannelPayInfo channelPayInfo = productsList_local.get(i);

                                ProductData pData = Yodo1ProductFactory.getInstance().getProductData(channelPayInfo.getProductId());
                                if (pData != null) {
                                    pData.setOrderId(channelPayInfo.getOrderId());

                                    if (!TextUtils.isEmpty(channelPayInfo.getChannelFid())) {
                                        pData.setChannelFid(channelPayInfo.getChannelFid());
                                    }

                                    productDatas.put(channelPayInfo.getOrderId(), pData);
                                }
                                removeProductDatatoLocal(activity, channelPayInfo.getOrderId());
                            }
                            YLog.e("Yodo1PayHelper", " queryMissOrder channel productsList.size:" + productDatas.size());
                            // These calls pass a HashMap, so they reach the private queryMissOrder
                            // overload that syncs and tracks, not the List one that only forwards.
                            queryMissOrder(1, productDatas);

                        } else {
                            YLog.e("Yodo1PayHelper", "  queryMissOrder channel 查询漏单，没有数据");
                            // With nothing new from the channel, state 1 is still reported when
                            // earlier stages found orders; otherwise the channel's own status is
                            // passed on.
                            queryMissOrder(productDatas.size() == 0 ? status : 1, productDatas);
                        }
                    } else {
                        YLog.e("Yodo1PayHelper", "  queryMissOrder channel 查询漏单返回失败");
                        queryMissOrder(productDatas.size() == 0 ? status : 1, productDatas);
                    }

                }
            });

        }
        // Also reached when no adapter exists for the configured channel.
        if (!isHold) {
            // 渠道未处理时，直接将已查到的漏单返回给游戏
            YLog.d("Yodo1PayHelper"," queryMissOrder 本地有漏单数据将返回给游戏");
            queryMissOrder(1, productDatas);
        }
    }

    /**
     * @Description:请求Miss订单
     * @param activity
     * @param productDatas
     * @param pojo
     */
    private void queryMissOrder_addAndRemove(Activity activity, final HashMap<String, ProductData> productDatas, QueryMissOrders pojo) {
        // Adds each server miss order whose product is known to productDatas, and prunes matching
        // local records. Consumables (isRepeated 1) match by order ID; other items match by
        // product ID and are removed under the local record's own order ID.
        final List<WrapChannelPayInfo> localMissProduct = getLocalMissProduct(activity);
        YLog.d("Yodo1PayHelper,queryMissOrder_addAndRemove queryMissOrderV2 JSONArrayLength ： " + localMissProduct.size());

        if (pojo != null && pojo.getData() != null && !pojo.getData().isEmpty()) {

            List<QueryMissOrders.MissOrder> data = pojo.getData();
            for (QueryMissOrders.MissOrder missOrder : data) {
                String orderId = missOrder.getOrderId();
                String productId = missOrder.getProductId();

                ProductData product = Yodo1ProductFactory.getInstance().getProductData(productId);
                if (product != null) {
                    product.setOrderId(orderId);
                    productDatas.put(orderId, product);//漏单，加入到productDatas
                }

                // 针对消耗品和非消耗品分别处理
                if (!localMissProduct.isEmpty()) {

                    for (WrapChannelPayInfo wci : localMissProduct) {

                        // Example: a non-consumable P saved locally under order A and reported by
                        // the server under order B is matched by product, so the record for order
                        // A is removed.
                        if (wci.isRepeated() == 1 && TextUtils.equals(orderId, wci.getOrderId())) {

                            // 消耗品
                            removeProductDatatoLocal(activity, orderId);
                        } else if (wci.isRepeated() != 1 && TextUtils.equals(productId, wci.getProductId())) {

                            // 非消耗品
                            removeProductDatatoLocal(activity, wci.getOrderId());// 用本地数据的orderId
                        }

                    }
                }

            } //end of for
        }

    }

    /**
     * Asks the channel adapter for subscriptions and reports them. Only product ID, channel ID,
     * pay time, expiry and auto-renew are copied, and without init or an adapter nothing is
     * reported.
     */
    public void querySubscriptions(final Activity activity) {
        YLog.d("Yodo1PayHelper"," querySubscriptions call ...");

        if (!isInitSuccess) {
            YLog.e("Yodo1PayHelper", " 终止执行，警告: 使用支付相关接口前必须先调用init进行初始化!");
            return;
        }
        List<Element> productsElements = Yodo1ProductFactory.getInstance().getAllProduct();

        ChannelAdapterBase channelAdapter = ChannelAdapterFactory.getInstance().getChannelAdapter(Yodo1Builder.getInstance().getChannelCode());
        if (channelAdapter != null) {

            channelAdapter.getPayAdapter().querySubscriptions(activity, productsElements, new ChannelSDKRequestProductCallback() {

                @Override
                public void onResult(int status, List<ChannelPayInfo> productsList) {
                    // Device clock at the moment the channel answers.
                    long serverTime = System.currentTimeMillis();

                    if (status == 1) {

                        List<ProductData> list = new ArrayList<>();

                        if (productsList != null) {

                            for (int i = 0; i < productsList.size(); i++) {
                                ChannelPayInfo channelPayInfo = productsList.get(i);
                                ProductData productData = new ProductData(channelPayInfo.getProductId());
                                productData.setChannelFid(channelPayInfo.getChannelFid());
                                productData.setPaytime(channelPayInfo.getPaytime());
                                productData.setexpiresTime(channelPayInfo.getexpiresTime());
                                productData.setAutoRenewing(channelPayInfo.isAutoRenewing());
                                list.add(productData);
                            }

                        }
                        // Status 1 always passes a list, which is empty when the channel gave
                        // none.
                        querySubscriptions(1, serverTime, list);
                    } else {
                        // Failure passes the channel's status with a null list, while
                        // restorePurchase passes an empty one.
                        querySubscriptions(status, serverTime, null);
                    }

                }

            });
        }
    }

    /**
     * Asks the channel adapter to verify in-app purchases. Status 1 returns the verified items and
     * any other status a null list; without an adapter there is no callback.
     */
    public void inAppVerify(final Activity activity) {
        YLog.d("Yodo1PayHelper"," inAppVerify call ...");
        if (!isInitSuccess) {
            YLog.e("Yodo1PayHelper", " 终止执行，警告: 使用支付相关接口前必须先调用init进行初始化!");
            return;
        }

        List<Element> productsElements = Yodo1ProductFactory.getInstance().getAllProduct();

        ChannelAdapterBase channelAdapter = ChannelAdapterFactory.getInstance().getChannelAdapter(Yodo1Builder.getInstance().getChannelCode());
        if (channelAdapter != null) {

            channelAdapter.getPayAdapter().inAppPurchasesVerify(activity, productsElements, new ChannelSDKRequestProductCallback() {

                @Override
                public void onResult(int status, List<ChannelPayInfo> productsList) {

                    if (status == 1) {

                        List<ProductData> list = new ArrayList<>();

                        if (productsList != null) {

                            for (int i = 0; i < productsList.size(); i++) {
                                ChannelPayInfo channelPayInfo = productsList.get(i);
                                ProductData productData = new ProductData(channelPayInfo.getProductId());
                                productData.setProductName(channelPayInfo.getProductName());
                                productData.setProductDesc(channelPayInfo.getProductDesc());
                                productData.setProductPrice(channelPayInfo.getProductPrice());
                                productData.setCoin(channelPayInfo.getCoin());
                                productData.setCurrency(channelPayInfo.getCurrency());
                                productData.setChannelFid(channelPayInfo.getChannelFid());
                                productData.setPriceDisplay(channelPayInfo.getPriceDisplay());

                                list.add(productData);
                                YLog.d("Yodo1PayHelper inAppVerify  success "+productData.getChannelFid());
                            }
                        }
                        inAppVerifyPurchased(1, list);
                    } else {
                        inAppVerifyPurchased(status, null);
                    }
                }
            });
        }
    }

    /***
     * 补发单
     *
     * @param orders
     */
    public void sendGoods(String[] orders) {
        // Tells the server that the listed orders were delivered and reports 1 or -1 with the
        // server's message. It only logs and returns before init, for a null or empty array, or
        // when the SDK mode is "online".
        YLog.d("Yodo1PayHelper"," sendGoods call ...");
        if (!isInitSuccess) {
            YLog.d("Yodo1PayHelper", " 终止执行，警告: 使用支付相关接口前必须先调用init进行初始化!");
            return;
        }

        if (orders == null || orders.length <= 0) {

            YLog.d("Yodo1PayHelper", " 终止执行，orders为空。");
            return;
        }

        if ("online".equals(Yodo1SdkUtils.getSdkMode())) {
            YLog.d("Yodo1PayHelper", " 终止执行，警告: 网游不调用发货接口");
            return;
        }

        PaymentHelper.getInstance().netSendGoodsOver(Arrays.asList(orders), new Yodo1OpsCallback() {

            @Override
            public void onResult(ResultCode resultCode, String msgResponse) {
                if (resultCode == ResultCode.Success) {
                    YLog.d("Yodo1PayHelper , 通知发货 >>>>> success");
                    sendGoods(1, msgResponse);

                } else {
                    YLog.d("Yodo1PayHelper , 通知发货 >>>>> fail");
                    sendGoods(-1, msgResponse);
                }
            }

        });

    }

    /**
     * Same guards as sendGoods, but reports the listed orders as failed deliveries.
     */
    public void sendGoodsFail(String[] orders) {
        YLog.d("Yodo1PayHelper"," sendGoodsFail call ...");
        if (!isInitSuccess) {
            YLog.d("Yodo1PayHelper", " 终止执行，警告: 使用支付相关接口前必须先调用init进行初始化!");

            return;
        }

        if (orders == null || orders.length <= 0) {

            YLog.d("Yodo1PayHelper", " 终止执行，orders为空。");
            return;
        }

        if ("online".equals(Yodo1SdkUtils.getSdkMode())) {
            YLog.d("Yodo1PayHelper", " 终止执行，警告: 网游不调用发货接口");
            return;
        }

        PaymentHelper.getInstance().netSendGoodsFail(Arrays.asList(orders), new Yodo1OpsCallback() {

            @Override
            public void onResult(ResultCode resultCode, String msgResponse) {
                if (resultCode == ResultCode.Success) {
                    YLog.d("Yodo1PayHelper , 通知发货失败。 >>>>> success");
                    sendGoodsFail(1, msgResponse);

                } else {
                    YLog.d("Yodo1PayHelper , 通知发货失败。 >>>>> Fail");
                    sendGoodsFail(-1, msgResponse);
                }
            }

        });

    }

    /**
     * Appends the order to the JSON array stored under "MissOrderProductData" unless a matching
     * record already exists. A consumable matches by order ID and a non-consumable by product ID.
     */
    private void saveProductDatatoLocal(Context context, ChannelPayInfo channelPayInfo) {

        // Nothing is saved without an order ID, since records are removed by order ID.
        if (channelPayInfo == null || TextUtils.isEmpty(channelPayInfo.getOrderId())) {
            return;
        }

        boolean exists = false;
        // The raw string is read here to extend the array; the parsed list below serves only the
        // duplicate check.
        String dataStr = YSharedPreferences.getString(context, "MissOrderProductData");
        final List<WrapChannelPayInfo> localMissProduct = getLocalMissProduct(context);
        for (WrapChannelPayInfo info : localMissProduct) {

            // Example: a consumable with order 42 is skipped only if order 42 is already stored,
            // while a non-consumable P is skipped if any record for P exists, whatever its order.
            if (info.isRepeated() == 1 && TextUtils.equals(info.getOrderId(), channelPayInfo.getOrderId())) {

                exists = true;
                break;
            } else if (info.isRepeated() != 1 && TextUtils.equals(info.getProductId(), channelPayInfo.getProductId())) {

                exists = true;
                break;
            }
        }

        try {
            JSONArray productDataJsons;
            if (TextUtils.isEmpty(dataStr)) {
                productDataJsons = new JSONArray();
            } else {

                productDataJsons = new JSONArray(dataStr);
            }
            if (!exists) {
                JSONObject productDataJson = new JSONObject();
                productDataJson.put("orderId", channelPayInfo.getOrderId());
                productDataJson.put("paytime", channelPayInfo.getPaytime());
                productDataJson.put("isRepeat", channelPayInfo.isRepeated());
                productDataJson.put("extras", channelPayInfo.getExtra());
                productDataJson.put("productId", channelPayInfo.getProductId());
                productDataJson.put("productName", channelPayInfo.getProductName());
                productDataJson.put("productDesc", channelPayInfo.getProductDesc());
                productDataJson.put("productPrice", channelPayInfo.getProductPrice());
                productDataJson.put("channelFid", channelPayInfo.getChannelFid());

                // Channel code and version come from the statics that trackOrderCreate sets in the
                // createOrder callback before channelPay calls this.
                productDataJson.put("paymentChannelVersion", paymentChannelVersion);
                productDataJson.put("paymentChannelCode", paymentChannelCode);

                // 存储渠道订单号
                JSONObject jsonObject = new JSONObject(channelPayInfo.getResponse());
                // The stored response must parse as a JSON object; its orderNumber, when present,
                // is kept as channelOrderId. A parse failure lands in the catch and the record is
                // not written.
                if (jsonObject.has("orderNumber")) {
                    productDataJson.put("channelOrderId", jsonObject.optString("orderNumber"));
                }
                productDataJsons.put(productDataJson);
                YLog.d("Yodo1PayHelper 已经将订单信息存储至本地 "+productDataJsons.toString());
                // The whole array is written back as one string.
                YSharedPreferences.put(context, "MissOrderProductData", productDataJsons.toString());
            } else {
                YLog.d("Yodo1PayHelper 消耗品orderId已经存在,非消耗品productId已经存在。");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Rewrites the stored array without the records whose orderId equals removeOrderId. Storage is
     * written only when something was removed.
     */
    private void removeProductDatatoLocal(Context context, String removeOrderId) {
        // Without Yodo1Builder's current activity nothing is removed and only an error is logged.
        if (Yodo1Builder.getInstance().getActivity() == null) {
            YLog.e("应用已退出");
            return;
        }

        String productDatas = YSharedPreferences.getString(context, "MissOrderProductData");
        YLog.d("Yodo1PayHelper removeProductDatatoLocal 获取本地缓存的订单信息 " + productDatas);

        if (TextUtils.isEmpty(productDatas)) {
            YLog.d("本地没有缓存的漏单信息");
            return;
        }

        try {
            JSONArray result = new JSONArray();

            JSONArray productDataJsonArray = new JSONArray(productDatas);
            for (int i = 0; i < productDataJsonArray.length(); i++) {

                JSONObject productDataJson = productDataJsonArray.getJSONObject(i);
                String orderId = productDataJson.optString("orderId");
                // Every record with that ID is dropped, because the filter keeps only non-matching
                // ones.
                if (!TextUtils.equals(removeOrderId, orderId)) {

                    result.put(productDataJson);
                }

            }

            if (productDataJsonArray.length() == result.length()) {

                YLog.d("Yodo1PayHelper 没有需要移除的订单，漏单长度:" + productDataJsonArray.length());
            } else {

                YLog.d("Yodo1PayHelper 移除订单后漏单长度:" + result.length());
                YSharedPreferences.put(context, "MissOrderProductData", result.toString());
            }

        } catch (Exception e) {
            YLog.d("removeProductDatatoLocal", e);
        }

    }

    // 通过orderid 和 productid 判断消耗品/非消耗品
    /**
     * @Description:getLocalMissProduct
     * @return
     */
    private List<WrapChannelPayInfo> getLocalMissProduct(Context context) {

        // Parses the stored array into WrapChannelPayInfo objects. The list comes back empty when
        // there is no Yodo1Builder activity, nothing is stored, or the string does not parse as an
        // array.
        List<WrapChannelPayInfo> channelPayInfos = new ArrayList<>();

        if (Yodo1Builder.getInstance().getActivity() == null) {
            YLog.e("应用已退出");
            return channelPayInfos;
        }
        String productDatas = YSharedPreferences.getString(context, "MissOrderProductData");
        YLog.d("Yodo1PayHelper 获取本地缓存的订单信息 " + productDatas);

        if (TextUtils.isEmpty(productDatas)) {
            YLog.d("本地没有缓存的漏单信息");
            return channelPayInfos;
        }

        try {
            JSONArray jSONArray = new JSONArray(productDatas);
            for (int i = 0; i < jSONArray.length(); i++) {
                // The cast fails on a non-object entry, which ends the loop in the outer catch and
                // keeps the records already parsed.
                JSONObject jsonObject = (JSONObject) jSONArray.get(i);
                WrapChannelPayInfo info = new WrapChannelPayInfo();
                try {
                    info.setOrderId(jsonObject.optString("orderId"));
                    info.setPaytime(jsonObject.optLong("paytime"));
                    info.setExtra(jsonObject.optString("extras"));
                    info.setProductId(jsonObject.optString("productId"));
                    info.setProductName(jsonObject.optString("productName"));
                    info.setProductDesc(jsonObject.optString("productDesc"));
                    info.setProductPrice(jsonObject.optDouble("productPrice"));
                    // A record without isRepeat counts as a consumable (1).
                    info.setIsRepeated(jsonObject.optInt("isRepeat", 1));
                    info.setChannelFid(jsonObject.optString("channelFid"));
                    info.paymentChannelCode = jsonObject.optString("paymentChannelCode");
                    info.paymentChannelVersion = jsonObject.optString("paymentChannelVersion");

                    // The response is rebuilt as JSON with orderNumber taken from the saved
                    // channelOrderId, plus privateKey and publicKey read from the record.
                    JSONObject jsonObjectRes = new JSONObject();
                    jsonObjectRes.put("orderNumber", jsonObject.optString("channelOrderId"));
                    jsonObjectRes.put("privateKey", jsonObject.optString("privateKey"));
                    jsonObjectRes.put("publicKey", jsonObject.optString("publicKey"));

                    info.setResponse(jsonObjectRes.toString());
                } catch (Exception e) {
                    YLog.d("本地缓存出错,index:" + i + " info:" + jsonObject, e);
                }

                // Added even when filling it failed partway, so a bad field gives a partly filled
                // entry, not a gap.
                channelPayInfos.add(info);
            }

        } catch (Exception e) {
            YLog.d("[Yodo1PayHelper]", e);
        }

        return channelPayInfos;
    }

    /**
     * 通知结果并收集错误
     */
    @Override
    public final void purchased(int resultCode, String orderId, ProductData productData, PayType payType) {
        // Every purchase result goes through here and reaches the game's listener first. Then 1
        // syncs the order with the server and reports the amount to Yodo1ImpubicProtectHelper, 203
        // queues the order as missed and tracks it, and every other code, including cancel (2), is
        // tracked as an error.
        if (listener != null) {
            listener.purchased(resultCode, orderId, productData, payType); // 直接通知游戏结果
        }
        switch (resultCode) {
            case 1:
                // 支付成功时同步订单状态
                PaymentHelper.getInstance().syncOrderStatusForSdk(new String[]{orderId}, null);
                if (productData != null) { // minors' protection counts the month's spending
                    Yodo1ImpubicProtectHelper.getInstance().synchronizedPaymentAmount(orderId, productData.getProductPrice(), null);
                }
                break;
            // An empty order ID is not queued, but the pending event is still tracked.
            case 203:
                if (!TextUtils.isEmpty(orderId)) {
                    Yodo1Builder.getInstance().getLocalMissOrders().offer(orderId);
                }
                trackMissOrder(resultCode, productData, payType);
                break;
            default:
                trackError(resultCode, productData, payType);
        }
    }

    @Override
    public final void queryProductInfo(int queryState, List<ProductData> productsList) {
        if (listener != null) {
            listener.queryProductInfo(queryState, productsList);
        }
    }

    /**
     * Last step of missed-order recovery. With state 1 and a non-empty map it asks the server to
     * sync each order's status and stores each order in orderInfo for trackOrderReceived; the game
     * then gets the list and a replace event is tracked.
     */
    private void queryMissOrder(int queryState, HashMap<String, ProductData> productDatas) {
        List<ProductData> list = new ArrayList<>();
        List<String> orders = new ArrayList<>();
        // Any other state, or an empty map, sends an empty list to the game.
        if (queryState == 1 && productDatas != null && !productDatas.isEmpty()) {
            Set<Map.Entry<String, ProductData>> entries = productDatas.entrySet();
            for (Map.Entry<String, ProductData> productDataEntry : entries) {
                ProductData productData = productDataEntry.getValue();
                String orderId = productDataEntry.getKey();
                list.add(productData);
                orders.add(orderId);

                ChannelPayInfo infos = new ChannelPayInfo();
                infos.setOrderId(productData.getOrderId());
                infos.setProductId(productData.getProductId());
                infos.setProductName(productData.getProductName());
                infos.setProductPrice(productData.getProductPrice());
                infos.setIsRepeated(productData.isRepeated());
                infos.setCurrency(productData.getCurrency());
                infos.setChannelFid(productData.getChannelFid());
                // Keyed by the map key, which is the same order ID set on each ProductData by the
                // collecting stages.
                orderInfo.put(orderId, infos);

            }
            String[] ord = new String[orders.size()];
            for (int i = 0; i < orders.size(); i++) {
                ord[i] = orders.get(i);
            }
            PaymentHelper.getInstance().syncOrderStatusForSdk(ord, null);
        }
        if (listener != null) {
            listener.queryMissOrder(queryState, list);
        }
        // Called for every state; trackReplaceOrder sends one event per product, so an empty list
        // sends none.
        trackReplaceOrder(queryState, list);
    }

    @Override
    public final void queryMissOrder(int queryState, List<ProductData> productsList) {
        // Takes the List form and, unlike the HashMap overload, only forwards to the game.
        if (listener != null) {
            listener.queryMissOrder(queryState, productsList);
        }
    }

    @Override
    public final void restorePurchased(int queryState, List<ProductData> productsList) {
        // Forwards restore results to the game.
        if (listener != null) {
            listener.restorePurchased(queryState, productsList);
        }
    }

    @Override
    public void inAppVerifyPurchased(int queryState, List<ProductData> productsList) {
        // Forwards verification results to the game.
        if (listener != null) {
            listener.inAppVerifyPurchased(queryState, productsList);
        }

    }

    @Override
    public void querySubscriptions(int queryState, long serverTime, List<ProductData> productsList) {
        // Forwards subscriptions with the device time given by querySubscriptions.
        if (listener != null) {
            listener.querySubscriptions(queryState, serverTime, productsList);
        }
    }

    @Override
    public void sendGoods(int queryState, String orders) {
        // Forwards the delivery report result to the game.
        if (listener != null) {
            listener.sendGoods(queryState, orders);
        }

    }

    @Override
    public void sendGoodsFail(int queryState, String orders) {
        // Forwards the failed-delivery report result to the game.
        if (listener != null) {
            listener.sendGoodsFail(queryState, orders);
        }

    }

    /**
     * Takes the pay lock even when the dialog is turned off, then shows the dialog on the UI
     * thread.
     */
    private void showLoading(final Activity activity) {
        lock();
        if (!needShowLoading) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                UIUtils.showLoadingDialog(activity);
            }
        });
    }

    /**
     * Releases the lock before the needShowLoading check, so turning the dialog off still lets the
     * lock go.
     */
    private void hideLoading(final Activity activity) {
        unlock();
        if (!needShowLoading) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                UIUtils.hideLoadingDialog(activity);
            }
        });
    }

    /*******************    静态类  ***************/
    public static class WrapChannelPayInfo extends ChannelPayInfo {

        /**
         * Filled by getLocalMissProduct from the saved paymentChannelCode and
         * paymentChannelVersion fields.
         */
        public String paymentChannelCode;
        public String paymentChannelVersion;
    }

    /**
     * 通知游戏是否显示支付Loading
     *
     * @param showLoading
     */
    public void setNeedShowLoading(boolean showLoading) {
        // Affects only the dialog; locking works the same either way.
        needShowLoading = showLoading;
    }


    /*************** track production for sensor start ***********************/

    /**
     * 上报下单埋点
     *
     * @param orderId
     * @param resultCode
     * @param channelPayInfo
     * @param channelCode
     */
    private void trackOrderCreate(String orderId, Yodo1OpsCallback.ResultCode resultCode, ChannelPayInfo channelPayInfo, String channelCode) {
        // Tracks an order_Request event for the order. It also stores the channel code and version
        // in the statics used by later saves and events, and keeps the pay info in orderInfo so
        // trackOrderReceived can report the item on delivery.
        JSONObject jsonObject = new JSONObject();
        try {

            // value() 1 counts as success and any other value as failure.
            if (resultCode.value() == 1) {
                jsonObject.put("result", "success");

            } else {

                jsonObject.put("result", "fail");

            }
            // Runs only from the create-order callback, after startPay found an adapter for this
            // code.
            paymentChannelVersion = ChannelAdapterFactory.getInstance().getChannelAdapter(channelCode).getSDKVersion();
            paymentChannelCode = channelCode;
            jsonObject.put("paymentChannelVersion", "" + ChannelAdapterFactory.getInstance().getChannelAdapter(channelCode).getSDKVersion());
            jsonObject.put("paymentChannelCode", "" + channelCode);
            jsonObject.put("channelItemCode", "" + channelPayInfo.getChannelFid());

            jsonObject.put("itemCode", "" + channelPayInfo.getProductId());
            jsonObject.put("itemName", "" + channelPayInfo.getProductName());
            jsonObject.put("itemType", "" + channelPayInfo.isRepeated());
            jsonObject.put("itemPrice", "" + channelPayInfo.getProductPrice());
            jsonObject.put("itemCurrency", "" + channelPayInfo.getCurrency());
            YLog.d(" Yodo1PayHelper  track event : order_Request");
            // Stored even when order creation failed.
            orderInfo.put(orderId, channelPayInfo);
            YTrack.track(SENSOR_ORDER_REQUEST, jsonObject);
        } catch (JSONException e) {
            YLog.d(" Yodo1PayHelper  track order_Request error : " + e.getMessage());
        }
    }

    /**
     * Sends order_Error with the result code, the product details when there are any, and the last
     * channel error code when pay set one.
     */
    private void trackError(int yodo1ErrorCode, ProductData productData, PayType payType) {
        JSONObject jsonObject = new JSONObject();
        try {
            if (productData != null) {
                jsonObject.put("itemCode", "" + productData.getProductId());
                jsonObject.put("itemName", "" + productData.getProductName());
                jsonObject.put("itemType", "" + productData.isRepeated());
                jsonObject.put("itemPrice", "" + productData.getProductPrice());
                jsonObject.put("itemCurrency", "" + productData.getCurrency());
                jsonObject.put("channelItemCode", "" + productData.getChannelFid()); // 上报渠道商品ID
                jsonObject.put("paymentChannelVersion", "" + paymentChannelVersion);
                jsonObject.put("paymentChannelCode", "" + paymentChannelCode);

            }
            jsonObject.put("yodo1ErrorCode", "" + yodo1ErrorCode);
            if (channelErrorCode != null) {
                jsonObject.put("channelErrorCode", "" + channelErrorCode);
            }
            YLog.d(" Yodo1PayHelper  track event : order_Error");
            YTrack.track(SENSOR_ORDER_ERROR, jsonObject);
        } catch (JSONException e) {
            YLog.d(" Yodo1PayHelper track order error to sensor: " + e.getMessage());
        }
    }


    /**
     * Sends order_Item_Received for each delivered order that orderInfo still holds, then forgets
     * it. A second call with the same ID only logs it as unknown.
     */
    public void trackOrderReceived(String[] orders) {

        // Holds orderInfo's lock for the whole pass, since entries are removed while its key set
        // is being read.
        synchronized (orderInfo) {

            Set<String> ods = orderInfo.keySet();
            // Nothing is sent when no order is tracked or orders is null.
            if (ods.isEmpty() || orders == null) {
                YLog.d("  Yodo1PayHelper order is null or empty");
                return;
            }
            int size = orders.length;
            // Walks the array from the end, which only changes the order of the events.
            for (int i = size - 1; i >= 0; i--) {

                if (ods.contains(orders[i])) {

                    JSONObject jsonObject = new JSONObject();
                    try {

                        if (orderInfo.get(orders[i]) != null) {
                            jsonObject.put("itemCode", "" + orderInfo.get(orders[i]).getProductId());
                            jsonObject.put("itemName", "" + orderInfo.get(orders[i]).getProductName());
                            jsonObject.put("itemType", "" + orderInfo.get(orders[i]).isRepeated());
                            jsonObject.put("itemPrice", "" + orderInfo.get(orders[i]).getProductPrice());
                            jsonObject.put("itemCurrency", "" + orderInfo.get(orders[i]).getCurrency());
                            jsonObject.put("channelItemCode", "" + orderInfo.get(orders[i]).getChannelFid());
                            jsonObject.put("paymentChannelVersion", "" + paymentChannelVersion);
                            jsonObject.put("paymentChannelCode", "" + paymentChannelCode);
                        }
                        YLog.d(" Yodo1PayHelper  track event : order_Item_Received");
                        YTrack.track(SENSOR_ORDER_ITEM_RECEIVED, jsonObject);
                        // Removing the entry also drops it from the key set read above, so a
                        // repeated ID later in this pass is logged as unknown.
                        orderInfo.remove(orders[i]);

                    } catch (JSONException e) {
                        YLog.d("  Yodo1PayHelper track order received to sensor:  " + e.getMessage());

                    }

                } else {

                    YLog.d("  Yodo1PayHelper 待收货 orderId 不存在 ：" + orders[i]);
                }

            }

        }

    }

    /**
     * Sends order_Pending with the product details when they are known. The result code and pay
     * type are not included.
     */
    private void trackMissOrder(int yodo1ErrorCode, ProductData productData, PayType payType) {
        JSONObject jsonObject = new JSONObject();
        try {
            if (productData != null) {
                jsonObject.put("itemCode", "" + productData.getProductId());
                jsonObject.put("itemName", "" + productData.getProductName());
                jsonObject.put("itemType", "" + productData.isRepeated());
                jsonObject.put("itemPrice", "" + productData.getProductPrice());
                jsonObject.put("itemCurrency", "" + productData.getCurrency());
                jsonObject.put("channelItemCode", "" + productData.getChannelFid()); // 上报渠道商品
                jsonObject.put("paymentChannelVersion", "" + paymentChannelVersion);
                jsonObject.put("paymentChannelCode", "" + paymentChannelCode);

            }
            YLog.d(" Yodo1PayHelper  track event : order_Pending");
            YTrack.track(SENSOR_ORDER_MISS_ORDER, jsonObject);
        } catch (JSONException e) {
            YLog.d(" Yodo1PayHelper track miss order  to sensor: " + e.getMessage());
        }
    }

    /**
     * Sends one replace_Order event per product, each carrying the overall result. A single
     * JSONObject is reused and its item fields are overwritten for each product before it is sent.
     */
    private void trackReplaceOrder(int queryState, List<ProductData> productData) {

        JSONObject jsonObject = new JSONObject();
        try {
            if (queryState == 1) {
                jsonObject.put("result", "success");

            } else {

                jsonObject.put("result", "fail");
            }
            if (productData != null && productData.size() > 0) {
                for (int i = 0; i < productData.size(); i++) {
                    jsonObject.put("itemCode", "" + productData.get(i).getProductId());
                    jsonObject.put("itemName", "" + productData.get(i).getProductName());
                    jsonObject.put("itemType", "" + productData.get(i).isRepeated());
                    jsonObject.put("itemPrice", "" + productData.get(i).getProductPrice());
                    jsonObject.put("itemCurrency", "" + productData.get(i).getCurrency());
                    jsonObject.put("channelItemCode", "" + productData.get(i).getChannelFid()); // 上报渠道商品ID
                    YLog.d(" Yodo1PayHelper  track event : replace_Order");
                    YTrack.track(SENSOR_ORDER_REPLACE_ORDER, jsonObject);
                }
            }

        } catch (JSONException e) {
            YLog.d(" Yodo1PayHelper track replace order  to sensor: " + e.getMessage());
        }

    }

    /*************** track production for sensor end ***********************/
}
