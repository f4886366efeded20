package com.drateno.android.dmp;

/**
 * Account record passed to the login and setAccount hooks. A level of -100 means no level.
 */
public class Yodo1DMPAccount {

    private String accountId;
    private String accountName;
    private String gameServer;
    private String from;
    /**
     * -100 is the no-level value until setLevel is called, so 0 stays a real level.
     */
    private int level = -100;
    private int age;
    /**
     * Starts as UNKNOWN rather than null, so a record that never had setGender still maps to code
     * 0.
     */
    private Gender gender = Gender.UNKNOWN;

    public enum Gender {
        UNKNOWN(0),
        MALE(1),
        FEMALE(2);

        /**
         * Codes must stay unique: getEntry returns the first constant whose value matches.
         */
        private final int value;

        Gender(int value) {
            this.value = value;
        }

        /**
         * 0 (not set) or any other value gives UNKNOWN.
         */
        public static Gender getEntry(int value) {
            for (Gender g : values()) {
                if (g.value == value) {
                    return g;
                }
            }
            return UNKNOWN;
        }
    }

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    /**
     * The account type is where the account comes from: the login type's code, or the channel
     * code for channel logins.
     */
    public String getAccountType() {
        // There is no setAccountType; the value comes from setFrom.
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public void setGameServer(String gameServer) {
        this.gameServer = gameServer;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public void setGender(Gender gender) {
        this.gender = gender;
    }
}
