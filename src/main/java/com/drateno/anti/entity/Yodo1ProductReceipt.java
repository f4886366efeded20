/*
 * Holds one purchase record: order id, item code, item type, an integer amount, a currency and a
 * spend date. Each constructor stamps the date from TimeClock.getNowDate(), formatted with
 * StringUtils.getDateString. The constructors accept the type as an enum or as its numeric value
 * in string form, and round a double amount to an int.
 */
package com.drateno.anti.entity;

import android.text.TextUtils;

import com.drateno.anti.manager.TimeClock;
import com.drateno.anti.utils.StringUtils;

import java.text.DecimalFormat;
import java.util.Date;

/**
 * itemType: 0: nonConsumables, 1: Consumables, 2: autoSubscription
 **/
public class Yodo1ProductReceipt {
    private String orderId;
    private String itemCode;
    private ItemType itemType;
    private int cent;
    private String currency;
    private String spendDate;
    private String _id;
    public Yodo1ProductReceipt(String orderId, String itemCode, ItemType itemType, double cent, String currency) {
        setOrderId(orderId);
        setItemCode(itemCode);
        setItemType(itemType);
        setCent(cent);
        setCurrency(currency);
        // Stamped at construction, so the date reflects object creation rather than the purchase
        // time unless setSpendDate is called later.
        spendDate = StringUtils.getDateString(TimeClock.getNowDate());
    }

    public Yodo1ProductReceipt(String orderId, String itemCode, String itemType, double cent, String currency) {
        setOrderId(orderId);
        setItemCode(itemCode);
        setItemType(itemType);
        setCent(cent);
        setCurrency(currency);
        spendDate = StringUtils.getDateString(TimeClock.getNowDate());
    }

    public String getItemCode() {
        return itemCode;
    }

    public void setItemCode(String itemCode) {
        this.itemCode = itemCode;
    }

    public ItemType getItemType() {
        return itemType;
    }

    public void setItemType(ItemType itemType) {
        this.itemType = itemType;
    }

    /**
     * Matches the text against each constant's numeric value, so "1" gives Consumables. Unmatched
     * text leaves itemType unchanged, which is null when called from the constructor.
     */
    public void setItemType(String itemType) {
        for (ItemType type : ItemType.values()) {
            if (("" + type.value()).equals(itemType)) {
                this.itemType = type;
            }
        }
    }

    public int getCent() {
        return cent;
    }

    public void setCent(int cent) {
        this.cent = cent;
    }

    /**
     * DecimalFormat("0") rounds half-even by default: 12.5 becomes 12, 13.5 becomes 14 and 12.6
     * becomes 13. A result outside the int range makes Integer.parseInt throw.
     */
    public void setCent(double cent) {
        this.cent = Integer.parseInt(new DecimalFormat("0").format(cent));
    }

    public String getCurrency() {
        // Null or empty currency reads as "CNY" without changing the stored field.
        if (TextUtils.isEmpty(currency)) return "CNY";
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getSpendDate() {
        return spendDate;
    }

    public void setSpendDate(String spendDate) {
        this.spendDate = spendDate;
    }

    /**
     * A null date is ignored and keeps the previous spendDate.
     */
    public void setSpendDate(Date date) {
        if (date != null)
            this.spendDate = StringUtils.getDateString(date);
    }

    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    /**
     * toString returns the display name rather than the constant name, so use value() or name()
     * for stable identifiers.
     */
    public enum ItemType {
        NonConsumables("非消耗品", 0),
        Consumables("消耗品", 1),
        AutoSubscription("订阅商品", 2);
        private String name;
        private int value;

        ItemType(String name, int value) {
            this.name = name;
            this.value = value;
        }

        @Override
        public String toString() {
            return this.name;
        }

        public int value() {
            return value;
        }
    }
}
