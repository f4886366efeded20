/*
 * Parses the server's missing-order reply into a list of order and product id pairs;
 * PaymentHelper.queryMissOrdersV2 calls fromJson on the whole reply.
 */
package com.drateno.android.ops.payment;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The server's list of paid orders the game has not received yet: {"data":[{"orderId","productId"}]}.
 */
public class QueryMissOrders {

    private final List<MissOrder> data = new ArrayList<>();

    /**
     * Never returns null: a null response or an absent "data" array gives an empty list, entries
     * that are not objects are skipped, and a missing id reads as "".
     */
    public static QueryMissOrders fromJson(JSONObject response) {
        QueryMissOrders orders = new QueryMissOrders();
        JSONArray array = response == null ? null : response.optJSONArray("data");
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.optJSONObject(i);
                if (item != null) {
                    orders.data.add(new MissOrder(item.optString("orderId"), item.optString("productId")));
                }
            }
        }
        return orders;
    }

    /**
     * The returned list is the instance's own, so changes to it are seen by later callers.
     */
    public List<MissOrder> getData() {
        return data;
    }

    public static class MissOrder {

        private final String orderId;
        private final String productId;

        public MissOrder(String orderId, String productId) {
            this.orderId = orderId;
            this.productId = productId;
        }

        public String getOrderId() {
            return orderId;
        }

        public String getProductId() {
            return productId;
        }
    }
}
