/*
 * Holds one user's identifiers, age, white-list flag, certification status and time, player type,
 * retry count, session id, and online and enter-game flags, all as plain unsynchronized fields.
 * Most fields have both a typed setter and a String setter, so text values can be applied
 * directly. The numeric String setters parse only when StringUtils.isNumeric accepts the text and
 * otherwise keep the old value. Identifier setters ignore empty input, while setSessionId clears
 * the field to an empty string.
 */
package com.drateno.anti.entity;

import android.text.TextUtils;

import com.drateno.anti.utils.StringUtils;

public class AntiUserData {

    /**
     * Codes held in certificationStatus; a new object starts at STATUS_CERTIFICATION_NOT.
     */
    public static final int STATUS_CERTIFICATION_NOT = -1;

    public static final int STATUS_CERTIFICATION_ADULT = 1;

    public static final int STATUS_CERTIFICATION_MINOR = 0;

    //实名认证次数限制
    public static final int STATUS_CERTIFICATION_RETRY_COUNT_LIMIT = -2;


    private String accountId = "";  //用户账号ID

    private String uid = "";

    private String yid = "";

    private int age = -1;       //年龄，默认-1

    private boolean inWhiteList = false;        //是否在白名单中

    private int certificationStatus = STATUS_CERTIFICATION_NOT;      //实名认证状态

    private long certificationTime = 0;         //实名认证时间

    private PlayerType playerType = PlayerType.Unknow;      //用户类型  0:未知   1:实名用户   2:试玩用户

    private int retryTimes = 3;             //允许实名认证失败次数

    private String sessionId = "";          // 游戏登陆成功会话ID

    private boolean enterGameFlag = false;  //进入游戏标志

    private boolean isOnline = false;       //是否在线

    /**
     * Null or empty input is ignored and the old id is kept, so this setter cannot clear the id;
     * setUid and setYid behave the same way.
     */
    public void setAccountId(String accountId) {
        if (!TextUtils.isEmpty(accountId)) {
            this.accountId = accountId;
        }
    }

    public void setUid(String uid) {
        if (!TextUtils.isEmpty(uid)) {
            this.uid = uid;
        }
    }

    public void setYid(String yid) {
        if (!TextUtils.isEmpty(yid)) {
            this.yid = yid;
        }
    }

    public void setAge(int age) {
        this.age = age;
    }

    /**
     * Non-numeric text leaves age unchanged; text isNumeric accepts but parseInt cannot read as an
     * int, such as a value beyond int range, throws NumberFormatException.
     */
    public void setAge(String age) {
        if (StringUtils.isNumeric(age)) {
            this.age = Integer.parseInt(age);
        }
    }

    public void setInWhiteList(boolean inWhiteList) {
        this.inWhiteList = inWhiteList;
    }

    /**
     * Only the exact lowercase "true" gives true; null, "TRUE" or "1" all give false, so unlike
     * the numeric String setters this one always overwrites.
     */
    public void setInWhiteList(String inWhiteList) {
        this.inWhiteList = "true".equals(inWhiteList);
    }

    public void setCertificationStatus(int certificationStatus) {
        this.certificationStatus = certificationStatus;
    }

    /**
     * Stores whatever int parses, without checking it against the STATUS_ constants.
     */
    public void setCertificationStatus(String certificationStatus) {
        if (StringUtils.isNumeric(certificationStatus)) {
            this.certificationStatus = Integer.parseInt(certificationStatus);
        }
    }

    public void setCertificationTime(long certificationTime) {
        this.certificationTime = certificationTime;
    }

    public void setCertificationTime(String certificationTime) {
        if (StringUtils.isNumeric(certificationTime)) {
            this.certificationTime = Long.parseLong(certificationTime);
        }
    }

    public void setPlayerType(PlayerType playerType) {
        this.playerType = playerType;
    }

    /**
     * Matches the text against each constant's decimal value(): "2" gives Guest and "0" gives
     * Unknow. Text that matches no value keeps the previous type.
     */
    public void setPlayerType(String playerType) {
        for (PlayerType _playerType : PlayerType.values()) {
            if (("" + _playerType.value()).equals(playerType)) {
                this.playerType = _playerType;
            }
        }
    }

    public String getAccountId() {
        return accountId;
    }

    public String getUid() {
        return uid;
    }

    public String getYid() {
        return yid;
    }

    public int getAge() {
        return age;
    }

    public PlayerType getPlayerType() {
        return playerType;
    }

    public int getCertificationStatus() {
        return certificationStatus;
    }

    public boolean isInWhiteList() {
        return inWhiteList;
    }

    /**
     * Negative stored times read as 0, for example -5 returns 0; the field itself is not changed.
     */
    public long getCertificationTime() {
        if (certificationTime < 0) {
            return 0;
        }

        return certificationTime;
    }


    public int getRetryTimes() {
        return retryTimes;
    }

    public void setRetryTimes(int retryTimes) {
        this.retryTimes = retryTimes;
    }

    public String getSessionId() {
        return sessionId;
    }

    /**
     * Null or empty resets to "", so getSessionId never returns null.
     */
    public void setSessionId(String sessionId) {
        if (!TextUtils.isEmpty(sessionId)) {
            this.sessionId = sessionId;
        } else {
            this.sessionId = "";
        }
    }

    public boolean isOnline() {
        return isOnline;
    }

    public void setOnlineStatus(boolean isOnline) {
        this.isOnline = isOnline;
    }

    public boolean isEnterGameFlag() {
        return enterGameFlag;
    }

    public void setEnterGameFlag(boolean enterGameFlag) {
        this.enterGameFlag = enterGameFlag;
    }

    /**
     * toString returns the Chinese label rather than the constant name, so code that needs to
     * match a constant should use name() or value().
     */
    public static enum PlayerType {
        Guest("试玩用户", 2),
        Formal("实名用户", 1),
        Unknow("未知", 0);

        private String name;
        private int value;

        PlayerType(String name, int value) {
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
