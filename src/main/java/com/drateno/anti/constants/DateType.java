package com.drateno.anti.constants;

/**
 * Kind of day for the play-time limit.
 */
public enum DateType {
    /**
     * The two kinds of day for the play-time limit.
     */
    Weekdays, Holidays
}
