/*
 * Holds player and account fields and converts them to and from one flat JSON object. getEntry
 * builds a User from JSON text: a string key that is missing or null reads as null, and a missing
 * number or flag reads as 0 or false. toJson writes all twenty fields back under the same names.
 * Getters and setters each touch one field and run no checks; a few fields can only be read or
 * only be set through JSON.
 */
package com.drateno.sdk.adapter.entity;

import android.text.TextUtils;

import com.drateno.sdk.kit.YLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Player and account data. toJson and getEntry use the field names as keys.
 */
public class User {

    private String playerId;
    private String nickName;
    private String gameServerId;
    private String partyname;
    private String partyrolename;
    private String type;
    private String roleCTime;
    private String yid;
    private String opsUid;
    private String opsToken;
    private String from;
    private String thirdpartyChannel;
    /**
     * Numbers default to 0 and flags to false both when unset and when getEntry finds no key, so 0
     * cannot tell a missing value from a real zero.
     */
    private int gender;
    private int age;
    private int level;
    private int partyid;
    private int partyroleid;
    private int power;
    private boolean isLogin;
    private boolean isNewUser;

    public User() {
    }

    /**
     * Returns null when the text is empty or not a JSON object.
     */
    public static User getEntry(String json) {
        // Null or empty text returns null before any parsing.
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            // Text that is not a JSON object, such as "[1]" or "abc", throws here and ends in the
            // catch with a null return.
            JSONObject object = new JSONObject(json);
            User user = new User();
            user.playerId = optString(object, "playerId");
            user.nickName = optString(object, "nickName");
            user.gameServerId = optString(object, "gameServerId");
            user.partyname = optString(object, "partyname");
            user.partyrolename = optString(object, "partyrolename");
            user.type = optString(object, "type");
            user.roleCTime = optString(object, "roleCTime");
            user.yid = optString(object, "yid");
            user.opsUid = optString(object, "opsUid");
            user.opsToken = optString(object, "opsToken");
            user.from = optString(object, "from");
            user.thirdpartyChannel = optString(object, "thirdpartyChannel");
            // optInt gives 0 for a missing key and parses numeric strings, so "age":"18" reads as
            // 18 and 18.9 as 18; a non-numeric string also gives 0.
            user.gender = object.optInt("gender");
            user.age = object.optInt("age");
            user.level = object.optInt("level");
            user.partyid = object.optInt("partyid");
            user.partyroleid = object.optInt("partyroleid");
            user.power = object.optInt("power");
            // optBoolean is false for a missing key and also accepts the strings "true" and
            // "false" in any case.
            user.isLogin = object.optBoolean("isLogin");
            user.isNewUser = object.optBoolean("isNewUser");
            return user;
        } catch (JSONException e) {
            // Logs the full input text, which can include fields such as opsToken.
            YLog.e("User", "getEntry, invalid json: " + json);
            return null;
        }
    }

    private static String optString(JSONObject object, String key) {
        // isNull is true for a missing key and for JSON null, so both give Java null instead of ""
        // or the text "null".
        if (object.isNull(key)) {
            return null;
        }
        // A value that is not a string comes back as its text, so 42 becomes "42".
        return object.optString(key);
    }

    public String toJson() {
        // A null string field put into JSONObject removes the key, so it is left out, while ints
        // and booleans are always written.
        JSONObject object = new JSONObject();
        try {
            object.put("playerId", playerId);
            object.put("nickName", nickName);
            object.put("gameServerId", gameServerId);
            object.put("partyname", partyname);
            object.put("partyrolename", partyrolename);
            object.put("type", type);
            object.put("roleCTime", roleCTime);
            object.put("yid", yid);
            object.put("opsUid", opsUid);
            object.put("opsToken", opsToken);
            object.put("from", from);
            object.put("thirdpartyChannel", thirdpartyChannel);
            object.put("gender", gender);
            object.put("age", age);
            object.put("level", level);
            object.put("partyid", partyid);
            object.put("partyroleid", partyroleid);
            object.put("power", power);
            object.put("isLogin", isLogin);
            object.put("isNewUser", isNewUser);
        } catch (JSONException e) {
            // The object built up to the failing put is still returned, so the text can lack the
            // later fields.
            YLog.e("User", "toJson failed: " + e);
        }
        // A fresh User gives only the numeric and boolean keys, such as {"gender":0, ...,
        // "isNewUser":false}, because its null strings are left out.
        return object.toString();
    }

    public String getPlayerId() {
        return playerId;
    }

    public void setPlayerId(String playerId) {
        this.playerId = playerId;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getGameServerId() {
        return gameServerId;
    }

    public void setGameServerId(String gameServerId) {
        this.gameServerId = gameServerId;
    }

    public String getPartyname() {
        return partyname;
    }

    public void setPartyname(String partyname) {
        this.partyname = partyname;
    }

    public String getPartyrolename() {
        return partyrolename;
    }

    public void setPartyrolename(String partyrolename) {
        this.partyrolename = partyrolename;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getRoleCTime() {
        return roleCTime;
    }

    public void setRoleCTime(String roleCTime) {
        this.roleCTime = roleCTime;
    }

    public String getYid() {
        return yid;
    }

    public void setYid(String yid) {
        this.yid = yid;
    }

    public String getOpsUid() {
        return opsUid;
    }

    public void setOpsUid(String opsUid) {
        this.opsUid = opsUid;
    }

    /**
     * opsToken has a setter but no getter, so outside this class it can be read only through
     * toJson.
     */
    public void setOpsToken(String opsToken) {
        this.opsToken = opsToken;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    /**
     * thirdpartyChannel has no setter; only getEntry fills it.
     */
    public String getThirdpartyChannel() {
        return thirdpartyChannel;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getPartyid() {
        return partyid;
    }

    public void setPartyid(int partyid) {
        this.partyid = partyid;
    }

    public int getPartyroleid() {
        return partyroleid;
    }

    public void setPartyroleid(int partyroleid) {
        this.partyroleid = partyroleid;
    }

    public int getPower() {
        return power;
    }

    public void setPower(int power) {
        this.power = power;
    }

    public boolean isLogin() {
        return isLogin;
    }

    public void setIsLogin(boolean isLogin) {
        this.isLogin = isLogin;
    }

    /**
     * isNewUser has no getter; toJson is the only way to read it back.
     */
    public void setIsNewUser(boolean isNewUser) {
        this.isNewUser = isNewUser;
    }
}
