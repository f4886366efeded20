/*
 * Holds one purchase request and converts it to and from a flat JSON object. The request is made
 * of a product, a price, a description, a repeat flag, an extra string, two free arguments, and an
 * inner Yodo1Fee of five fid strings. toJson writes every field under the PAYMENT_KEY_* names, and
 * json2Entity reads them back under the same names, with the fee keys at the top level rather than
 * nested. json2Entity fills the object in key order and keeps whatever was set before the first
 * failure, so callers get a partly filled object instead of an exception.
 */
package com.drateno.android.sdk.entity;

import android.text.TextUtils;

import org.json.JSONObject;

public class Yodo1PayInfo {

    /**
     * toJson and json2Entity both use these key names, so renaming one changes the format in both
     * directions and stops JSON written under the old name from being read.
     */
    public static final String PAYMENT_KEY_FID_CHANNEL = "fid_channel";
    public static final String PAYMENT_KEY_FID_CMCC = "fid_cmcc";
    public static final String PAYMENT_KEY_FID_UNICOM = "fid_unicom";
    public static final String PAYMENT_KEY_FID_TELECOM = "fid_telecom";
    public static final String PAYMENT_KEY_FID_CMMM = "fid_cmmm";

    public static final String PAYMENT_KEY_REPEATED = "isrepeated";
    public static final String PAYMENT_KEY_ARG1 = "arg1";
    public static final String PAYMENT_KEY_ARG2 = "arg2";

	public static final String PAYMENT_KEY_PRODUCT_ID = "product_id";
	public static final String PAYMENT_KEY_PRODUCT_NAME = "product_name";
	public static final String PAYMENT_KEY_PRODUCT_PRICE = "product_price";
	public static final String PAYMENT_KEY_PRODUCT_DESC = "product_desc";
	public static final String PAYMENT_KEY_CURRENCY = "currency";
	public static final String PAYMENT_KEY_NUMBER = "number";
	public static final String PAYMENT_KEY_EXTRA = "extra";
    public static final String PAYMENT_KEY_ORDER_ID = "order_id";
    public static final String PAYMENT_KEY_COIN = "coin";

    private String extra;
    private String productId;
    private String productName;
    private double productPrice;
    /**
     * Starts null: productName has no initializer and is still null when this one runs, so the
     * description stays null until setProductDescription gets a non-empty value.
     */
    private String productDescription = productName;
    
    private String arg1;
    private String arg2;
    
    /**
     * Defaults to true, and json2Entity leaves it at true when parsing fails before the isrepeated
     * key is read.
     */
    private boolean isRepeated = true;

    /**
     * Created with the object, and setYodo1Fee only swaps in another new instance, so getYodo1Fee
     * never returns null and json2Entity can fill the fee without a check.
     */
    private Yodo1Fee fee = new Yodo1Fee();

    public static Yodo1PayInfo json2Entity(String response) {
        Yodo1PayInfo payInfo = new Yodo1PayInfo();
        try {
            // A malformed string or a missing required key jumps to the catch, and fields set
            // before that keep their values. For example, JSON without "extra" yields an object
            // with id, name, price, description and repeat flag set, while extra, both arguments
            // and all five fee fields stay null.
            JSONObject object = new JSONObject(response);
            payInfo.setProductId(object.getString(PAYMENT_KEY_PRODUCT_ID));
            payInfo.setProductName(object.getString(PAYMENT_KEY_PRODUCT_NAME));
            payInfo.setProductPrice(object.getDouble(PAYMENT_KEY_PRODUCT_PRICE));
            // optString gives an empty string for a missing key, which setProductDescription
            // ignores, so this is the one optional key and the description keeps its previous
            // value when absent.
            payInfo.setProductDescription(object.optString(PAYMENT_KEY_PRODUCT_DESC));
            payInfo.setRepeated(object.getBoolean(PAYMENT_KEY_REPEATED));
            payInfo.setExtra(object.getString(PAYMENT_KEY_EXTRA));

            payInfo.setArg1(object.getString(PAYMENT_KEY_ARG1));
            payInfo.setArg2(object.getString(PAYMENT_KEY_ARG2));

            // The fee keys sit in the same top-level object and are written into the existing fee
            // instance in place.
            payInfo.getYodo1Fee().setChannelFid(object.getString(PAYMENT_KEY_FID_CHANNEL));
            payInfo.getYodo1Fee().setCmccFid(object.getString(PAYMENT_KEY_FID_CMCC));
            payInfo.getYodo1Fee().setUnicomFid(object.getString(PAYMENT_KEY_FID_UNICOM));
            payInfo.getYodo1Fee().setTelecomFid(object.getString(PAYMENT_KEY_FID_TELECOM));
            payInfo.getYodo1Fee().setCmmmFid(object.getString(PAYMENT_KEY_FID_CMMM));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return payInfo;

    }

    /**
     * The fee is not included here; Yodo1Fee has its own toString.
     */
    public String toString() {
        return "productName = " + productName +
         ", productId = " + productId +
         ", productPrice = " + productPrice +
         ", productDescription = " + productDescription +
         ", isRepeated = " + isRepeated +
         ", extra = " + extra +
         ", arg1 = " + arg1 +
         ", arg2 = " + arg2;
    }

    /**
     * Null fields are left out, since JSONObject.put removes a key when the value is null.
     * json2Entity then stops at the first such missing key, other than the description. A NaN or infinite price throws inside
     * the try, and an empty string is returned.
     */
    public String toJson() {
        String json = "";
        try {
            JSONObject obj = new JSONObject();
            obj.put(PAYMENT_KEY_PRODUCT_ID, productId);
            obj.put(PAYMENT_KEY_PRODUCT_NAME, productName);
            obj.put(PAYMENT_KEY_PRODUCT_PRICE, productPrice);
            obj.put(PAYMENT_KEY_PRODUCT_DESC, productDescription);
            obj.put(PAYMENT_KEY_REPEATED, isRepeated);
            obj.put(PAYMENT_KEY_EXTRA, extra);

            obj.put(PAYMENT_KEY_ARG1, arg1);
            obj.put(PAYMENT_KEY_ARG2, arg2);

            obj.put(PAYMENT_KEY_FID_CHANNEL, fee.getChannelFid());
            obj.put(PAYMENT_KEY_FID_CMCC, fee.getCmccFid());
            obj.put(PAYMENT_KEY_FID_UNICOM, fee.getUnicomFid());
            obj.put(PAYMENT_KEY_FID_TELECOM, fee.getTelecomFid());
            obj.put(PAYMENT_KEY_FID_CMMM, fee.getCmmmFid());
            json = obj.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return json;
    }

    public Yodo1Fee getYodo1Fee() {
        return fee;
    }

    /**
     * The arguments come in the order channel, cmcc, cmmm, unicom, telecom, which differs from the
     * declaration and serialization order. The constructor assigns by name, so each value still
     * lands in its matching field.
     */
    public void setYodo1Fee(String channelFid, String cmccFid, String cmmmFid, String unicomFid, String telecomFid) {
        fee = new Yodo1Fee(channelFid, cmccFid, cmmmFid, unicomFid, telecomFid);
    }

    public boolean isRepeated() {
        return isRepeated;
    }

    public void setRepeated(boolean isRepeated) {
        this.isRepeated = isRepeated;
    }

    public String getArg1() {
        return arg1;
    }

    public void setArg1(String arg1) {
        this.arg1 = arg1;
    }

    public String getArg2() {
        return arg2;
    }

    public void setArg2(String arg2) {
        this.arg2 = arg2;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public String getProductDescription() {
        return productDescription;
    }

    public void setProductDescription(String productDescription) {
        // TextUtils.isEmpty is true for both null and "", so neither can clear a description once
        // one is set.
        if(!TextUtils.isEmpty(productDescription))
            this.productDescription = productDescription;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public double getProductPrice() {
        return productPrice;
    }

    public void setProductPrice(double productPrice) {
        this.productPrice = productPrice;
    }

    /**
     * A non-static inner class, so an instance exists only through a Yodo1PayInfo, as the field
     * initializer and setYodo1Fee create it.
     */
    public class Yodo1Fee {
        private String channelFid;
        private String cmccFid;
        private String unicomFid;
        private String telecomFid;
        private String cmmmFid;

        public Yodo1Fee() {
        }

        public Yodo1Fee(String channelFid, String cmccFid, String cmmmFid, String unicomFid, String telecomFid) {
            this.channelFid = channelFid;
            this.cmccFid = cmccFid;
            this.cmmmFid = cmmmFid;
            this.unicomFid = unicomFid;
            this.telecomFid = telecomFid;
        }

        public String toString() {
            return "[yodo1fee] - channelFid = " + channelFid +
             ", cmccFid = " + cmccFid +
             ", unicomFid = " + unicomFid +
             ", telecomFid = " + telecomFid +
             ", cmmmFid = " + cmmmFid;
        }

        public String getChannelFid() {
            return channelFid;
        }

        public void setChannelFid(String channelFid) {
            this.channelFid = channelFid;
        }

        public String getCmccFid() {
            return cmccFid;
        }

        public void setCmccFid(String cmccFid) {
            this.cmccFid = cmccFid;
        }

        public String getUnicomFid() {
            return unicomFid;
        }

        public void setUnicomFid(String unicomFid) {
            this.unicomFid = unicomFid;
        }

        public String getTelecomFid() {
            return telecomFid;
        }

        public void setTelecomFid(String telecomFid) {
            this.telecomFid = telecomFid;
        }

        public String getCmmmFid() {
            return cmmmFid;
        }

        public void setCmmmFid(String cmmmFid) {
            this.cmmmFid = cmmmFid;
        }

    }
}
