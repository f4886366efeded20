/*
 * Describes one user event, online or offline, with uid, device, session, player type, versions
 * and a timestamp kept in seconds as an int. Setters taking String convert text to enum values or
 * numbers. deviceId and sessionId reset to "" on empty input, whereas uid, yid and the version
 * setters store their argument as given, null included. playerType starts as null here, while
 * behaviorType starts as Unknow.
 */
package com.drateno.anti.entity;

import android.text.TextUtils;

import com.drateno.anti.utils.StringUtils;

public class CNUserBehaviour {
    private String uid;   //用户唯一ID
    private CNBehaviorType behaviorType = CNBehaviorType.Unknow;
    private String deviceId = "";
    private int happenTimestamp;
    private String sessionId = "";
    private AntiUserData.PlayerType playerType;
    private String gameVersion;
    private String yid;
    private String sdkVersion;

    public CNBehaviorType getBehaviorType() {
        return behaviorType;
    }

    public void setBehaviorType(CNBehaviorType behaviorType) {
        this.behaviorType = behaviorType;
    }

    /**
     * Compares the text with each value() as a decimal string: "1" gives Online and "-1" gives
     * Unknow. Unmatched text keeps the previous type.
     */
    public void setBehaviorType(String behaviorType) {
        for (CNBehaviorType _cnBehaviourType : CNBehaviorType.values()) {
            if (("" + _cnBehaviourType.value()).equals(behaviorType)) {
                this.behaviorType = _cnBehaviourType;
            }
        }
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        if (!TextUtils.isEmpty(deviceId)) {
            this.deviceId = deviceId;
        } else {
            this.deviceId = "";
        }
    }

    public int getHappenTimestamp() {
        return happenTimestamp;
    }

    /**
     * Takes milliseconds and stores whole seconds, truncating: 5500 becomes 5. The int cast wraps
     * for seconds above Integer.MAX_VALUE.
     */
    public void setHappenTimestamp(long timestamp) {
        if (timestamp != 0) {
            this.happenTimestamp = (int) (timestamp / 1000L);
        } else {
            this.happenTimestamp = 0;
        }
    }

    /**
     * Stores the parsed number without dividing by 1000, unlike the long overload. Text that
     * isNumeric rejects resets the value to 0 instead of keeping the old one.
     */
    public void setHappenTimestamp(String timestamp) {
        if (StringUtils.isNumeric(timestamp)) {
            this.happenTimestamp = Integer.parseInt(timestamp);
        } else {
            this.happenTimestamp = 0;
        }
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        if (!TextUtils.isEmpty(sessionId)) {
            this.sessionId = sessionId;
        } else {
            this.sessionId = "";
        }
    }

    public AntiUserData.PlayerType getPlayerType() {
        return playerType;
    }

    public void setPlayerType(AntiUserData.PlayerType playerType) {
        this.playerType = playerType;
    }

    /**
     * Same matching as setBehaviorType(String): "1" gives Formal, and unmatched text keeps the
     * previous value, which may still be null.
     */
    public void setPlayerType(String playerType) {
        for (AntiUserData.PlayerType _playerType : AntiUserData.PlayerType.values()) {
            if (("" + _playerType.value()).equals(playerType)) {
                this.playerType = _playerType;
            }
        }
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getYid() {
        return yid;
    }

    public void setYid(String yid) {
        this.yid = yid;
    }

    public String getGameVersion() {
        return gameVersion;
    }

    public void setGameVersion(String gameVersion) {
        this.gameVersion = gameVersion;
    }

    public String getSdkVersion() {
        return sdkVersion;
    }

    public void setSdkVersion(String sdkVersion) {
        this.sdkVersion = sdkVersion;
    }

    public static enum CNBehaviorType {
        Online("上线", 1),
        Offline("下线", 0),
        Unknow("未指定", -1);

        private String name;
        private int value;

        CNBehaviorType(String name, int value) {
            this.name = name;
            this.value = value;
        }

        public String toString() {
            return this.name;
        }

        public int value() {
            return this.value;
        }
    }
}
