/*
 * Holds a time of day as an hour and a minute, set once by the constructor and stored unchecked.
 */
package com.cydenix.model;

public class WorkTime {

    private int hour;
    private int minute;

    public WorkTime(int hour, int minute) {
        this.hour = hour;
        this.minute = minute;
    }

    public int getHour() {
        return hour;
    }

    public int getMinute() {
        return minute;
    }
}
