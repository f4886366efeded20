/*
 * Keeps two game-time counters, time already reported and time awaiting report, plus the date
 * string the record was created on. The counters are AtomicInteger objects handed out by their
 * getters, so other code can update them atomically in place; the setters change the value and
 * never replace the object.
 */
package com.drateno.anti.entity;

import com.drateno.anti.manager.TimeClock;
import com.drateno.anti.utils.StringUtils;

import java.util.concurrent.atomic.AtomicInteger;

public class PlayedTimeRecord {

    private AtomicInteger timeReported = new AtomicInteger();                           //已上报游戏时间
    private AtomicInteger timeAwait = new AtomicInteger();                              //待上报游戏时间
    private String happenDate = "";                     //创建日期

    public PlayedTimeRecord() {}

    public PlayedTimeRecord(int timeReported, int timeAwait) {
        this.timeReported = new AtomicInteger();
        this.timeAwait = new AtomicInteger();

        this.timeAwait.set(timeAwait);
        this.timeReported.set(timeReported);

        // Only this constructor stamps the date; a record made with the no-arg constructor keeps
        // "" until setHappenDate is called.
        this.happenDate = StringUtils.getDateString(TimeClock.getNowDate());
    }

    /**
     * Returns the live counter, so changes made through it show up in this record.
     */
    public AtomicInteger getTimeReported() {
        return timeReported;
    }

    public void setTimeReportedValue(int timeReportedValue) {
        this.timeReported.set(timeReportedValue);
    }

    public AtomicInteger getTimeAwait() {
        return timeAwait;
    }

    public void setTimeAwaitValue(int timeAwaitValue) {
        this.timeAwait.set(timeAwaitValue);
    }

    public String getHappenDate() {
        return happenDate;
    }

    public void setHappenDate(String happenDate) {
        this.happenDate = happenDate;
    }
}
