/*
 * Central table and column names for the anti-addiction database, used by AntiDBHelper to build
 * its CREATE statements and available to SQL written elsewhere. Each nested class pairs a table
 * NAME with a Cols holder of its column names. The _id key is not listed here; AntiDBHelper adds
 * it.
 */
package com.drateno.anti.db;

public class AntiDBSchema {

    /**
     * Names for the user table; renaming a constant changes the column only in newly created
     * tables, since existing tables are never altered.
     */
    public static final class AntiUserTable {

        public static final String NAME = "AntiUser";

        public static final class Cols {
            public static final String ACCOUNT_ID = "accountId";
            public static final String YID = "yid";
            public static final String UID = "uid";
            public static final String APP_KEY = "appKey";
            public static final String PUBLISH_CODE = "publishCode";
            public static final String AGE = "age";
            public static final String CERTIFICATION_STATUS = "certification_status";
            public static final String CERTIFICATION_TIME = "certification_time";
            public static final String IN_WHITE_LIST = "inWhiteList";
            public static final String PLAYER_TYPE = "playerType";
        }
    }

    /**
     * Names for the play-time table; the same playerId column name also appears in the receipt
     * table.
     */
    public static final class AntiUserPlayTimeTable {

        public static final String NAME = "AntiUserPlayTime";

        public static final class Cols {
            public static final String PLAYER_ID = "playerId";
            public static final String BUSINESS_TYPE = "businessType";
            public static final String HAPPEN_DATE = "happenDate";
            public static final String PLAYTIME_REPORTED = "playTimeReported";
            public static final String PLAYTIME_AWAIT = "playTimeAwait";
        }
    }

    public static final class AntiUserProductReceiptTable {

        public static final String NAME = "AntiUserProductReceipt";

        public static final class Cols {
            public static final String PLAYER_ID = "playerId";
            public static final String ITEM_CODE = "itemCode";
            public static final String ITEM_TYPE = "itemType";
            /**
             * The Java name PRICE maps to the column priceCent, so SQL must use the string value,
             * not the field name.
             */
            public static final String PRICE = "priceCent";
            public static final String CURRENCY = "currency";
            public static final String ORDER_ID = "orderId";
            public static final String SPEND_DATE = "spendDate";
            public static final String IS_REPORTED = "isReported";
        }
    }

    /**
     * Names for the behaviour table; the class and table use the spelling Behaviour, while the
     * column uses behaviorType.
     */
    public static final class AntiCNUserBehaviour {

        public static final String NAME = "AntiCNUserBehaviour";

        public static final class Cols {
            public static final String YID = "yid";
            public static final String UID = "uid";
            public static final String DEVICE_ID = "deviceId";
            public static final String SESSION_ID = "sessionId";
            public static final String BEHAVIOR_TYPE = "behaviorType";
            public static final String GAME_VERSION = "gameVersion";
            public static final String HAPPEN_TIME = "happenTimestamp";
            public static final String PLAYER_TYPE = "playerType";
            public static final String SDK_VERSION = "sdkVersion";
        }
    }

}
