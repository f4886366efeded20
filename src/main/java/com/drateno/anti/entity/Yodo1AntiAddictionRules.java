/*
 * Turns a JSON rules document into typed, age-range-based limits: daily playtime, forbidden
 * time-of-day windows, spending caps, a guest-mode limit and rule text. build reads the top-level
 * switch and support email, then passes the same root JSONObject to each inner rule's build. It
 * sets loaded only when every step finishes without an exception. Callers then ask a rule object
 * for the condition matching an age through getCondition. Playtime, ForbiddenPlay, Spending,
 * GuestMode and RuleCopyWriteMode are non-static inner classes bound to an outer instance, while
 * Conditions and Reminds are plain static holders that those builds fill.
 */
package com.drateno.anti.entity;

import android.text.TextUtils;

import com.drateno.anti.utils.StringUtils;
import com.drateno.sdk.kit.YLog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class Yodo1AntiAddictionRules {

    private static final String TAG = "[Yodo1AntiAddiction] [Yodo1AntiAddictionRules] ";
    private  String csEmail;
    private boolean switchStatus;
    /**
     * True only after the last step of build succeeds; a failed build sets it false, but sub-rules
     * assigned before the failing step keep their new objects.
     */
    private boolean loaded;
    /**
     * The rule fields start as empty instances so they are non-null before build runs; build
     * replaces most of them.
     */
    public Playtime playtimeRule = new Playtime();
    public ForbiddenPlay forbiddenPlayRule = new ForbiddenPlay();
    public Spending spendingRule = new Spending();
    public GuestMode guestModeRule = new GuestMode();
    public RuleCopyWriteMode  ruleCopyWriteMode = new RuleCopyWriteMode();

    /**
     * 600 * 1000 = 600,000; nothing in this class changes it and it has no setter, so the getter
     * always returns this value.
     */
    private long earlyMinutesTrggerTime = 600 * 1000;

    /**
     * Expects the whole rules document as one JSON object string; each sub-rule reads its own keys
     * from the same root object.
     */
    public void build(String jsonString) {
        try {
            // A null or malformed string makes this throw, so control goes straight to the catch
            // and no rule object is replaced.
            JSONObject data = new JSONObject(jsonString);
            // optBoolean yields false and optString yields "" when the key is absent, so missing
            // keys never throw here.
            switchStatus = data.optBoolean("switchStatus");
            csEmail = data.optString("csEmail");

            // Fresh instances are needed because each sub-build appends to its condition list;
            // reusing the old object would duplicate conditions on a second build.
            playtimeRule = new Playtime();
            playtimeRule.build(data);
            forbiddenPlayRule = new ForbiddenPlay();
            forbiddenPlayRule.build(data);

            spendingRule = new Spending();
            spendingRule.build(data);

            guestModeRule = new GuestMode();
            guestModeRule.build(data);

            // Unlike the others, this object is reused, and its build only writes when
            // "ruleCopywriting" exists, so an earlier title and describe survive a later document
            // without that key.
            ruleCopyWriteMode.build(data);
            loaded = true;
        } catch (Exception e) {
            loaded = false;
            YLog.e(TAG, e);
        }

    }


    public boolean isSwitchStatus() {
        return switchStatus;
    }

    public void setSwitchStatus(boolean switchStatus) {
        this.switchStatus = switchStatus;
    }

    public String getCsEmail() {
        return csEmail;
    }

    public void setCsEmail(String csEmail) {
        this.csEmail = csEmail;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }

    public long getEarlyMinutesTrggerTime() {
        return earlyMinutesTrggerTime;
    }

    @Override
    public String toString() {
        // Writes one line per rule; the NULL placeholders appear only if a caller has assigned
        // null to one of the public rule fields.
        StringBuffer sb = new StringBuffer("Yodo1AntidulegedRules Entry : isOpen = " + switchStatus + ", csEmail = " + csEmail + "\n");

        if (playtimeRule != null) {
            sb.append(playtimeRule.toString() + "\n");
        } else {
            sb.append("[PlayTime] : NULL\n");
        }

        if (forbiddenPlayRule != null) {
            sb.append(forbiddenPlayRule.toString() + "\n");
        } else {
            sb.append("[ForbiddenPlay] : NULL\n");
        }

        if (spendingRule != null) {
            sb.append(spendingRule.toString() + "\n");
        } else {
            sb.append("[Spending] : NULL\n");
        }

        if (guestModeRule != null) {
            sb.append(guestModeRule.toString() + "\n");
        } else {
            sb.append("[GuestMode] : NULL\n");
        }

        if (ruleCopyWriteMode != null) {
            sb.append(ruleCopyWriteMode.toString() + "\n");
        } else {
            sb.append("[ruleCopyWriteMode] : NULL\n");
        }
        return sb.toString();
    }

    /**
     * Guest-mode limit plus its messages; condition has defaults from the start, but remind is
     * null until build runs.
     */
    public class GuestMode {
        private Conditions.GuestModeCondition condition = new Conditions.GuestModeCondition();

        private Reminds.GuestModeRemind remind;

        void build(JSONObject jsonObject) {
            // When "guestModeConfig" is absent, condition keeps its current value, which is an
            // all-default instance (0, 0, false) on a fresh object.
            JSONObject conditionObject = jsonObject.optJSONObject("guestModeConfig");
            if (conditionObject != null){
                condition = new Conditions.GuestModeCondition();
                condition.playTime = conditionObject.optInt("playingTime");
                condition.effectiveDay = conditionObject.optInt("effectiveDay");
                condition.switchStatus = conditionObject.optBoolean("guestMode");
            }

            // Always recreated, so remind is non-null after build; its messages stay null when
            // "guestModeMsg" is missing.
            remind = new Reminds.GuestModeRemind();

            JSONObject remindJson = jsonObject.optJSONObject("guestModeMsg");
            if (remindJson != null) {
                remind.forcedOfflineMsg = remindJson.optString("message");
                remind.earlyMinutesMsg = remindJson.optString("beforeMsg");
            }
        }

        /**
         * Reads remind fields directly, so it requires build (or setRemind) to have run first.
         */
        @Override
        public String toString() {
            StringBuffer sb = new StringBuffer("[GuestMode] : isOpen = " + condition.switchStatus  + ", PlayTimeLimit = " + condition.playTime + ", effectiveDay = " + condition.effectiveDay);
            sb.append(", remind OfflineMsg = " + remind.forcedOfflineMsg + ", MinutesMsg = " + remind.earlyMinutesMsg);
            return sb.toString();
        }

        public Conditions.GuestModeCondition getCondition() {
            return condition;
        }

        public void setCondition(Conditions.GuestModeCondition conditions) {
            condition = conditions;
        }

        public Reminds.GuestModeRemind getRemind() {
            return remind;
        }

        public void setRemind(Reminds.GuestModeRemind remind) {
            this.remind = remind;
        }
    }

    /**
     * Spending caps per age range; unlike the other rules it carries no remind messages.
     */
    public class Spending {

        private ArrayList<Conditions.SpendingCondition> conditions = new ArrayList<Conditions.SpendingCondition>();


        void build(JSONObject jsonObject)  {
            // Each element of "groupMoneyLimitationList" becomes one condition in list order;
            // missing fields give "" for ageRange and 0 for both limits.
            JSONArray conditionsArray = jsonObject.optJSONArray("groupMoneyLimitationList");
            if (conditionsArray != null && conditionsArray.length() > 0) {
                for (int i = 0; i < conditionsArray.length(); i++) {
                    Conditions.SpendingCondition condition = new Conditions.SpendingCondition();
                    JSONObject conditionJson = conditionsArray.optJSONObject(i);
                    condition.ageSegmentCode = conditionJson.optString("ageRange");
                    condition.monthLimit  = conditionJson.optInt("monthLimit");
                    condition.dayLimit  = conditionJson.optInt("dayLimit");
                    conditions.add(condition);
                }
            }
        }


        /**
         * Scans conditions in order and returns the first whose "start-end" range contains age,
         * bounds inclusive; e.g. ageRange "8-15" matches ages 8 through 15. Returns null when
         * nothing matches or the list is empty.
         */
        public Conditions.SpendingCondition getCondition(int age) {
            if (conditions != null && conditions.size() > 0) {
                for (int i = 0; i < conditions.size(); i++) {
                    Conditions.SpendingCondition temp = conditions.get(i);
                    String _ageSegmentCode = temp.ageSegmentCode;
                    if (TextUtils.isEmpty(_ageSegmentCode)) continue;
                    // "16" splits to a single part and is skipped; "8-15-20" is read as 8-15,
                    // since only the first two parts are used.
                    String[] range = _ageSegmentCode.split("-");
                    if (range == null || range.length <= 1) continue;
                    // Bounds that fail StringUtils.isNumeric are skipped before parsing, so a bad
                    // ageRange never throws here.
                    if (!StringUtils.isNumeric(range[0]) || !StringUtils.isNumeric(range[1])) continue;
                    int start = Integer.parseInt(range[0]);
                    int end = Integer.parseInt(range[1]);
                    if (age >= start && age <= end) return temp;
                }
            }
            return null;
        }

        public ArrayList<Conditions.SpendingCondition> getConditions() {
            return conditions;
        }

        public void addConditions(Conditions.SpendingCondition condition) {
            conditions.add(condition);
        }

        @Override
        public String toString() {
            StringBuffer sb = new StringBuffer("[Spending] : ");
            for (Conditions.SpendingCondition condition : conditions) {
                sb.append("age = " + condition.ageSegmentCode + ", dayLimit = " + condition.dayLimit + ", monthLimit = " + condition.monthLimit + "\t");
            }
            return sb.toString();
        }
    }

    /**
     * Forbidden time-of-day windows per age range, plus the messages shown for them.
     */
    public class ForbiddenPlay {
        private ArrayList<Conditions.ForbiddenPlayCondition> conditions = new ArrayList<Conditions.ForbiddenPlayCondition>();
        private Reminds.ForbiddenPlayRemind remind;

        /**
         * For each "groupAntiPlayingTimeRangeList" element, every "antiPlayingTimeRange" string
         * such as "22:00-08:00" has its colons removed and is parsed, giving startTime 2200 and
         * endTime 800.
         */
        void build(JSONObject jsonObject) {
            JSONArray conditionsArray = jsonObject.optJSONArray("groupAntiPlayingTimeRangeList");
            if (conditionsArray != null && conditionsArray.length() > 0) {
                for (int i = 0; i < conditionsArray.length(); i++) {
                    Conditions.ForbiddenPlayCondition condition = new Conditions.ForbiddenPlayCondition();
                    JSONObject conditionJson = conditionsArray.optJSONObject(i);
                    condition.ageSegmentCode = conditionJson.optString("ageRange");
                    // Always set to a list, so timeRanges is non-null even when the element has no
                    // ranges.
                    condition.timeRanges = new ArrayList<Conditions.ForbiddenPlayCondition.TimeRange>();

                    JSONArray antiPlayingTimeRangeArray = conditionJson.optJSONArray("antiPlayingTimeRange");
                    if(antiPlayingTimeRangeArray != null && antiPlayingTimeRangeArray.length() > 0){
                        for(int j =0 ; j < antiPlayingTimeRangeArray.length(); j++){
                            String [] args = antiPlayingTimeRangeArray.optString(j).split("-");
                            // Strings without a "-" are skipped; a non-numeric part makes parseInt
                            // throw and aborts the whole outer build.
                            if(args!= null && args.length > 1) {
                                String startTimeStr = args[0].replaceAll(":", "");
                                String endTimeStr = args[1].replaceAll(":", "");
                                Conditions.ForbiddenPlayCondition.TimeRange range = new Conditions.ForbiddenPlayCondition.TimeRange();
                                range.startTime = Integer.parseInt(startTimeStr);
                                range.endTime = Integer.parseInt(endTimeStr);
                                condition.timeRanges.add(range);
                            }
                        }
                    }
                    conditions.add(condition);
                }
            }

            // Recreated on every build so remind is non-null afterwards; messages stay null if
            // "antiPlayingTimeMsg" is absent.
            remind = new Reminds.ForbiddenPlayRemind();
            JSONObject remindJson = jsonObject.optJSONObject("antiPlayingTimeMsg");
            if (remindJson != null) {
                remind.forcedOfflineMsg = remindJson.optString("message");
                remind.earlyMinutesMsg = remindJson.optString("beforeMsg");
            }
        }

        /**
         * Same inclusive first-match lookup as Spending.getCondition: ageRange "0-17" matches age
         * 17 but not 18, and null means no window applies.
         */
        public Conditions.ForbiddenPlayCondition getCondition(int age) {
            if (conditions != null && conditions.size() > 0) {
                for (int i = 0; i < conditions.size(); i++) {
                    Conditions.ForbiddenPlayCondition temp = conditions.get(i);
                    String _ageSegmentCode = temp.ageSegmentCode;
                    if (TextUtils.isEmpty(_ageSegmentCode)) continue;
                    String[] range = _ageSegmentCode.split("-");
                    if (range == null || range.length <= 1) continue;
                    if (!StringUtils.isNumeric(range[0]) || !StringUtils.isNumeric(range[1])) continue;
                    int start = Integer.parseInt(range[0]);
                    int end = Integer.parseInt(range[1]);
                    if (age >= start && age <= end) return temp;
                }
            }
            return null;
        }

        public ArrayList<Conditions.ForbiddenPlayCondition> getConditions() {
            return conditions;
        }

        public void addConditions(Conditions.ForbiddenPlayCondition condition) {
            conditions.add(condition);
        }

        public Reminds.ForbiddenPlayRemind getRemind() {
            return remind;
        }

        public void setRemind(Reminds.ForbiddenPlayRemind remind) {
            this.remind = remind;
        }

        /**
         * Also needs remind set, since it reads its fields; ranges print as HHMM integers, e.g.
         * "[2200-800]".
         */
        @Override
        public String toString() {
            StringBuffer sb = new StringBuffer("[ForbiddenPlay] : ");
            for (Conditions.ForbiddenPlayCondition condition : conditions) {
                sb.append("age(" + condition.ageSegmentCode + ") : timeRange = ");
                for (Conditions.ForbiddenPlayCondition.TimeRange range : condition.timeRanges) {
                    sb.append("[" + range.startTime + "-" + range.endTime + "] . ");
                }
            }
            sb.append(", remind : OfflineMsg = " + remind.forcedOfflineMsg + ", MinutesMsg = " + remind.earlyMinutesMsg + ".");
            return sb.toString();
        }
    }

    /**
     * Per-age daily playtime allowances for regular days and holidays, plus the messages shown for
     * them.
     */
    public class Playtime {

        private ArrayList<Conditions.PlaytimeCondition> conditions = new ArrayList<Conditions.PlaytimeCondition>();
        private Reminds.PlayTimeRemind remind;

        /**
         * "regularTime" is stored as workdayTime and "holidayTime" as holidayTime; missing numbers
         * become 0.
         */
        void build(JSONObject jsonObject) {
            JSONArray conditionsArray = jsonObject.optJSONArray("groupPlayingTimeList");
            if (conditionsArray != null && conditionsArray.length() > 0) {
                for (int i = 0; i < conditionsArray.length(); i++) {
                    Conditions.PlaytimeCondition condition = new Conditions.PlaytimeCondition();
                    JSONObject conditionJson = conditionsArray.optJSONObject(i);
                    condition.ageSegmentCode = conditionJson.optString("ageRange");
                    condition.workdayTime = conditionJson.optInt("regularTime");
                    condition.holidayTime = conditionJson.optInt("holidayTime");
                    conditions.add(condition);
                }
            }
            remind = new Reminds.PlayTimeRemind();
            JSONObject remindJson = jsonObject.optJSONObject("playingTimeMsg");
            if (remindJson != null) {

                remind.forcedOfflineMsg = remindJson.optString("message");
                remind.earlyMinutesMsg = remindJson.optString("beforeMsg");
            }
        }


        /**
         * Same inclusive first-match lookup as the other rules; overlapping ranges resolve to the
         * earlier list entry.
         */
        public Conditions.PlaytimeCondition getCondition(int age) {

            if (conditions != null && conditions.size() > 0) {
                for (int i = 0; i < conditions.size(); i++) {

                    Conditions.PlaytimeCondition temp = conditions.get(i);
                    String _ageSegmentCode = temp.ageSegmentCode;
                    if (TextUtils.isEmpty(_ageSegmentCode)) continue;
                    String[] range = _ageSegmentCode.split("-");
                    if (range == null || range.length <= 1) continue;
                    if (!StringUtils.isNumeric(range[0]) || !StringUtils.isNumeric(range[1])) continue;
                    int start = Integer.parseInt(range[0]);
                    int end = Integer.parseInt(range[1]);
                    if (age >= start && age <= end) return temp;

                }
            }

            return null;
        }

        public ArrayList<Conditions.PlaytimeCondition> getConditions() {
            return conditions;
        }

        public void addConditions(Conditions.PlaytimeCondition condition) {
            conditions.add(condition);
        }

        public Reminds.PlayTimeRemind getRemind() {
            return remind;
        }

        public void setRemind(Reminds.PlayTimeRemind remind) {
            this.remind = remind;
        }

        /**
         * Needs remind set, like the other rule toString methods.
         */
        @Override
        public String toString() {
            StringBuffer sb = new StringBuffer("[PlayTime] : ");
            for (Conditions.PlaytimeCondition condition : conditions) {
                sb.append("age = " + condition.ageSegmentCode + ", workday = " + condition.workdayTime + ", holiday = " + condition.holidayTime + ", ");
            }
            sb.append("remind: OfflineMsg = " + remind.forcedOfflineMsg + ", MinutesMsg = " + remind.earlyMinutesMsg + ".");
            return sb.toString();
        }
    }

    /**
     * Rule title and description text; build is public here, whereas the other sub-rule builds are
     * package-private.
     */
    public  class RuleCopyWriteMode{
        private String describe;
        private String title;

        /**
         * Both fields are overwritten only when "ruleCopywriting" exists; inside it, missing keys
         * give "".
         */
        public void build(JSONObject jsonObject){
            JSONObject writeobj =  jsonObject.optJSONObject("ruleCopywriting");
            if (writeobj != null){
                describe = writeobj.optString("describe");
                title    = writeobj.optString("title");
            }
        }

        public String getDescribe() {
            return describe;
        }

        public void setDescribe(String describe) {
            this.describe = describe;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        @Override
        public String toString() {
            return "RuleCopyWriteMode{" +
                    "describe='" + describe + '\'' +
                    ", title='" + title + '\'' +
                    '}';
        }
    }

    /**
     * Mutable value holders filled by the inner rule builds; all fields are public and have no
     * validation.
     */
    public static class Conditions {
        public static class PlaytimeCondition {
            /**
             * Expected in "start-end" form; the getCondition lookups skip any other format.
             */
            public String ageSegmentCode;
            public int workdayTime;
            public int holidayTime;
        }

        public static class ForbiddenPlayCondition {
            public String ageSegmentCode;
            /**
             * Null unless ForbiddenPlay.build or a caller sets it.
             */
            public ArrayList<TimeRange> timeRanges;

            public static class TimeRange {
                /**
                 * Clock times as HHMM integers with the colons removed, so 08:30 is stored as 830.
                 */
                public int startTime;
                public int endTime;
            }

        }

        public static class SpendingCondition {
            public String ageSegmentCode;
            public int dayLimit;
            public int monthLimit;
        }

        public static class GuestModeCondition {
            public boolean switchStatus;
            public int playTime;
            public int effectiveDay;
        }
    }

    /**
     * Each rule's build copies "message" into forcedOfflineMsg and "beforeMsg" into
     * earlyMinutesMsg.
     */
    public static class Reminds {

        public static class PlayTimeRemind {
            public String forcedOfflineMsg;
            public String earlyMinutesMsg;
        }

        public static class ForbiddenPlayRemind {
            public String forcedOfflineMsg;
            public String earlyMinutesMsg;
        }

        public static class SpendingRemind {
            public String forcedOfflineMsg;
            public String earlyMinutesMsg;
        }

        public static class GuestModeRemind {
            public String forcedOfflineMsg;
            public String earlyMinutesMsg;
        }
    }
}
