/*
 * Keeps purchase receipts in a local database so they can be sent to the server later, and deletes
 * them once the server confirms them. create builds the shared instance and its config.
 * switchStatus is true for every certification status except adult; when it is false, saving,
 * reading and removing are all skipped. reportCahceProductReceipts reads the unreported receipts
 * and sends them with the region code. When the server confirms, it removes them by _id. Because
 * the instance methods go through the static instance, create must run before any of them.
 */
package com.drateno.anti.manager;

import android.text.TextUtils;

import com.drateno.anti.callback.AntiNetCallback;
import com.drateno.anti.db.sql.ProductReceiptSQLFunction;
import com.drateno.anti.entity.AntiUserData;
import com.drateno.anti.entity.Yodo1ProductReceipt;
import com.drateno.anti.net.Yodo1AntiAddictionNets;
import com.drateno.sdk.kit.YLog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ProductReceiptKeeper {
    private static final String TAG = "[Yodo1AntiAddiction] [ProductReceiptKeeper]";
    private static ProductReceiptKeeper instance;

    private ProductReceiptConfig mConfigs = new ProductReceiptConfig();

    private boolean isAlive = false;

    private ProductReceiptKeeper() {
    }

    /**
     * Every call replaces the shared instance. The instance methods read their settings through
     * that static field rather than through this, so an older reference also sees the newest
     * config.
     */
    protected static ProductReceiptKeeper create(String accountId, String appkey, String regionCode, String publishCode, int certificationStatus) {
        instance = new ProductReceiptKeeper();
        instance.mConfigs = new ProductReceiptConfig();
        instance.mConfigs.accountId = accountId;
        instance.mConfigs.appkey = appkey;
        instance.mConfigs.regionCode = regionCode;
        instance.mConfigs.publishCode = publishCode;
        instance.mConfigs.certificationStatus = certificationStatus;
        // An adult status gives false, which turns off all receipt storage. Any other status gives
        // true.
        instance.mConfigs.switchStatus = instance.mConfigs.certificationStatus != AntiUserData.STATUS_CERTIFICATION_ADULT;
        instance.isAlive = true;
        return instance;
    }

    /**
     * Only clears the flag. The instance stays in place and an upload already sent still
     * completes.
     */
    public synchronized void destory() {
        if (instance != null) {
            instance.isAlive = false;
        }
    }

    public synchronized boolean isAlive() {
        if (instance != null) {
            return instance.isAlive;
        }
        return false;
    }

    /**
     * Returns an empty list when storage is off. Otherwise it returns the unreported receipts
     * stored for this accountId, appkey and publishCode.
     */
    private List<Yodo1ProductReceipt> getReceipts() {
        List<Yodo1ProductReceipt> receiptList = new ArrayList<>();
        if (instance.mConfigs.switchStatus == false) {
            YLog.d(TAG + "don't need getReceipts, hasLimit = " + instance.mConfigs.switchStatus);
            return receiptList;
        }
        receiptList = ProductReceiptSQLFunction.queryNoReportProduct(instance.mConfigs.accountId, instance.mConfigs.appkey, instance.mConfigs.publishCode);
        return receiptList;
    }

    /**
     * Reports success when storage is off or the list is null or empty. In those cases the
     * database is not touched.
     */
    private boolean removeReceipts(List<Yodo1ProductReceipt> receipts) {
        if (instance.mConfigs.switchStatus == false) {
            YLog.d(TAG + "don't need removeReceipt, hasLimit = " + instance.mConfigs.switchStatus);
            return true;
        }
        if (receipts != null && receipts.size() > 0) {
            List<String> orders = new ArrayList<>();
            for (Yodo1ProductReceipt receipt : receipts) {
                // Receipts with an empty _id are not collected, so they stay in the database.
                if (!TextUtils.isEmpty(receipt.get_id())) {
                    orders.add(receipt.get_id());
                }
            }
            boolean result = ProductReceiptSQLFunction.removeProductReceipt(orders);
            if (result == true) {
                for (String o : orders) {
                    YLog.d(TAG + ", removeReceipts, clear Local data, _id = " + o);
                }
            }
            return result;
        }
        return true;
    }

    /**
     * A null receipt is logged and dropped. The row is keyed by accountId, appkey and publishCode;
     * regionCode is not stored with it.
     */
    public void saveReceipt(Yodo1ProductReceipt receipt) {
        if (instance.mConfigs.switchStatus == false) {
            YLog.d(TAG + "don't need saveReceipt, hasLimit = " + instance.mConfigs.switchStatus);
            return;
        }
        if (receipt == null) {
            YLog.e(TAG + "saveCache error, receipt is null!");
            return;
        }
        YLog.d(TAG + "connect nets miss, saveReceipt, receipt.order = " + receipt.getOrderId());
        ProductReceiptSQLFunction.createProductReceipt(instance.mConfigs.accountId, instance.mConfigs.appkey, instance.mConfigs.publishCode, receipt);
    }

    /**
     * Sends nothing when there are no stored receipts. The list is final, so the callback removes
     * exactly the receipts that were sent and not ones saved in the meantime.
     */
    public void reportCahceProductReceipts() {
        final List<Yodo1ProductReceipt> receipts = getReceipts();
        if (receipts != null && receipts.size() > 0) {
            YLog.d(TAG + ", reportProductReceipts, found need report recepits, ready report to server, list size = " + receipts.size());
            Yodo1AntiAddictionNets.getInstance().reportProductReceipt(receipts, instance.mConfigs.regionCode, new AntiNetCallback() {
                @Override
                public void onResult(int code, String response) {
                    // success stays false unless the code is 200 and the JSON has "success" set to
                    // true. A missing field, a non-200 code or a parse failure keeps the receipts
                    // for the next call.
                    boolean success = false;
                    if (code == 200) {
                        try {
                            success = new JSONObject(response).optBoolean("success");
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                    }
                    if (success) {
                        removeReceipts(receipts);
                    }
                    YLog.d(TAG + "reportProductReceipt , _success = " + success + ", response = " + response);
                }
            });
        }
    }

    /**
     * Config
     */
    private static class ProductReceiptConfig {
        String accountId;
        String appkey;
        String regionCode;
        String publishCode;
        int certificationStatus;
        /**
         * Gates all database work; see create for how it is derived.
         */
        boolean switchStatus;
    }

}
