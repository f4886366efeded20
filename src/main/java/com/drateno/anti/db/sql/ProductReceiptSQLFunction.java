/*
 * Stores purchase receipts in the AntiUserProductReceipt table per player, where the player id
 * joins the account id, app key and publish code with underscores. createProductReceipt and
 * removeProductReceipt by order id both call isExist first. As a result, an order id is inserted
 * only once per player, and removing an unknown order returns false. queryNoReportProduct turns
 * every stored row for the player back into Yodo1ProductReceipt objects that carry their row _id.
 * removeProductReceipt(List) can take those ids and delete the rows in one statement. New rows are
 * written with isReported set to the string "false".
 */
package com.drateno.anti.db.sql;

import android.text.TextUtils;

import com.drateno.anti.db.AntiDatabaseManager;
import com.drateno.anti.entity.Yodo1ProductReceipt;
import com.drateno.anti.utils.StringUtils;
import com.drateno.sdk.kit.YLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class ProductReceiptSQLFunction {

    public static final String TAG = "[Yodo1AntiAddiction] [ProductReceiptSQLFunction]";

    /**
     * Returns null when the player id is empty, an empty list when the player has no rows, and
     * otherwise one receipt per row in query order. The query matches on playerId only, so rows
     * come back whatever their isReported value.
     */
    public static List<Yodo1ProductReceipt> queryNoReportProduct(String accoutId, String appKey, String publishCode) {
        List<Yodo1ProductReceipt> productReceipts = new ArrayList<Yodo1ProductReceipt>();

        String playerId = getPlayerId(accoutId, appKey, publishCode);
        String querySQL = "select * from AntiUserProductReceipt where playerId=?";
        if (TextUtils.isEmpty(playerId)) {
            YLog.e(TAG + "queryNoReportProduct error! playerId is null");
            return null;
        }

        List<HashMap<String, String>> records = AntiDatabaseManager.getInstance().querySQLite(querySQL, new String[]{playerId});
        if (records.size() > 0) {
            Iterator<HashMap<String, String>> iter = records.iterator();
            while (iter.hasNext()) {
                HashMap<String, String> recordMap = iter.next();
                String _id = recordMap.get("_id");
                String _itemCode = recordMap.get("itemCode");
                String _itemType = recordMap.get("itemType");
                String currencyType = recordMap.get("currency");
                String _orderId = recordMap.get("orderId");
                String _priceStr = recordMap.get("priceCent");
                String spendDate = recordMap.get("spendDate");

                // This numeric check only logs; it does not change the value parsed below.
                if (!StringUtils.isNumeric(_priceStr)) {
                    YLog.e(TAG + ", queryNoReportProduct, price not is number. playerId = " + playerId + ", itemCode = " + _itemCode + ", price = " + _priceStr);
                }
                // A missing priceCent column is read as 0 cents.
                int _price = Integer.parseInt(_priceStr != null ? _priceStr : "0");

                Yodo1ProductReceipt productReceipt = new Yodo1ProductReceipt(_orderId, _itemCode, _itemType, _price, currencyType);
                // The row _id is kept on the receipt so that it can later be passed to the list
                // form of removeProductReceipt.
                productReceipt.set_id(_id);
                productReceipt.setSpendDate(spendDate);
                productReceipts.add(productReceipt);
            }
        } else {
            YLog.d(TAG + "query localDB, productReceipts not-exist, playerId = " + playerId);
        }
        return productReceipts;
    }

    /**
     * Returns true when at least one row matches both the player and the order id; an empty player
     * id gives false.
     */
    public static boolean isExist(String accoutId, String appKey, String publishCode, String orderId) {
        String playerId = getPlayerId(accoutId, appKey, publishCode);
        if (TextUtils.isEmpty(playerId)) {
            YLog.e(TAG + "query isExist error! playerId is null");
            return false;
        }

        String querySQL = "select * from AntiUserProductReceipt where playerId=? and orderId=?";
        List<HashMap<String, String>> records = AntiDatabaseManager.getInstance().querySQLite(querySQL, new String[]{playerId, orderId});
        return records.size() > 0;
    }

    public static boolean createProductReceipt(String accoutId, String appKey, String publishCode, Yodo1ProductReceipt productReceipt) {
        String playerId = getPlayerId(accoutId, appKey, publishCode);
        if (TextUtils.isEmpty(playerId)) {
            YLog.e(TAG + "createProductReceipt error! playerId is null");
            return false;
        }

        // A duplicate order id for the same player is refused with false rather than treated as
        // success.
        if (isExist(accoutId, appKey, publishCode, productReceipt.getOrderId())) {
            YLog.w(TAG + "createProductReceipt error! productReceipt is exist, playerId = " + playerId + ", orderId = " + productReceipt.getOrderId());
            return false;
        }

        String insertSQL = "insert into AntiUserProductReceipt(playerId,orderId,itemCode,itemType,priceCent,currency,spendDate,isReported) values (?,?,?,?,?,?,?,?)";
        // Values follow the column order of insertSQL. itemType is stored as its value() number
        // and the price as cents in text, so 600 is written as "600".
        Object[] params = new Object[]{
                playerId,
                productReceipt.getOrderId(),
                productReceipt.getItemCode(),
                "" + productReceipt.getItemType().value(),
                "" + productReceipt.getCent(),
                productReceipt.getCurrency(),
                productReceipt.getSpendDate(),
                "" + false
        };
        return AntiDatabaseManager.getInstance().updateSQLite(insertSQL, params);
    }

    /**
     * Deletes every row for the player with that order id, and returns false without deleting
     * anything when no such row exists.
     */
    public static boolean removeProductReceipt(String accoutId, String appKey, String publishCode, String orderId) {
        String playerId = getPlayerId(accoutId, appKey, publishCode);
        if (TextUtils.isEmpty(playerId)) {
            YLog.e(TAG + "createProductReceipt error! playerId is null");
            return false;
        }

        if (!isExist(accoutId, appKey, publishCode, orderId)) {
            YLog.w(TAG + "removeProductReceipt error! productReceipt is not-exist, playerId = " + playerId + ", orderId = " + orderId);
            return false;
        }

        String deleteSQL = "delete from AntiUserProductReceipt where playerId=? and orderId=?";
        Object[] params = new Object[]{
                playerId,
                orderId
        };
        return AntiDatabaseManager.getInstance().updateSQLite(deleteSQL, params);
    }

    // Deletes the receipts whose row ids are given; empty ids are skipped.
    public static boolean removeProductReceipt(List<String> _id) {
        // An empty list leaves result false and runs no statement.
        boolean result = false;
        String deleteSQL = "";
        List<Object> params = new ArrayList<Object>();
        // With two or more ids, the statement uses an IN list with one placeholder for each
        // non-empty id. For example, ids "3" and "7" give "delete from AntiUserProductReceipt
        // where _id in (?,?)" with the params ["3","7"].
        if (_id.size() > 1) {
            deleteSQL = deleteSQL + "delete from AntiUserProductReceipt where _id in ";
            String _str = "(";
            for (int i = 0; i < _id.size(); i++) {
                String str = _id.get(i);
                if (!TextUtils.isEmpty(str)) {
                    params.add(str);
                    if (i == _id.size() - 1)
                        _str += "?)";
                    else
                        _str += "?,";
                }
            }
            deleteSQL = deleteSQL + _str;
            result = AntiDatabaseManager.getInstance().updateSQLite(deleteSQL, params.toArray());
        } else if (_id.size() == 1) {
            deleteSQL = deleteSQL + "delete from AntiUserProductReceipt where _id=?";
            result = AntiDatabaseManager.getInstance().updateSQLite(deleteSQL, new Object[]{_id.get(0)});
        }
        return result;
    }

    /**
     * Returns an empty string only when all three parts are empty. Otherwise the parts are joined
     * with "_", and a null part becomes the text "null".
     */
    private static String getPlayerId(String accoutId, String appKey, String publishCode) {
        String playerId = "";
        if (TextUtils.isEmpty(accoutId) &&
                TextUtils.isEmpty(appKey) &&
                TextUtils.isEmpty(publishCode)) {
            YLog.e(TAG + "getPlayerId failed, params error : accountId = " + accoutId
                    + ", appkey = " + appKey
                    + ", publishCode = " + publishCode);
            return playerId;
        }
        playerId = accoutId + "_" + appKey + "_" + publishCode;
        return playerId;
    }
}
