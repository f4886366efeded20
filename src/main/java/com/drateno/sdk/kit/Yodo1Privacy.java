/*
 * Mutable holder of three privacy flags, all false until set. isReportData derives from them
 * whether data may be reported.
 */
package com.drateno.sdk.kit;

/**
 * 用户隐私设置：是否同意收集数据、是否未成年、是否选择不出售个人信息。
 */
public class Yodo1Privacy {

    private boolean hasUserConsent = false;
    private boolean ageRestrictedUser = false;
    private boolean doNotSell = false;

    public Yodo1Privacy() {
    }

    public boolean isHasUserConsent() {
        return hasUserConsent;
    }

    public void setHasUserConsent(boolean hasUserConsent) {
        this.hasUserConsent = hasUserConsent;
    }

    public boolean isAgeRestrictedUser() {
        return ageRestrictedUser;
    }

    public void setAgeRestrictedUser(boolean ageRestrictedUser) {
        this.ageRestrictedUser = ageRestrictedUser;
    }

    public boolean isDoNotSell() {
        return doNotSell;
    }

    public void setDoNotSell(boolean doNotSell) {
        this.doNotSell = doNotSell;
    }

    /**
     * 未成年用户或选择不出售个人信息的用户，不上报数据。
     */
    public boolean isReportData() {
        // Only the age and do-not-sell flags count here. With both false the result is true,
        // whatever hasUserConsent holds.
        return !ageRestrictedUser && !doNotSell;
    }
}
