package com.cydenix.model;

/**
 * One day of a dealer's week, numbered like Calendar.DAY_OF_WEEK (1 = Sunday to 7 = Saturday).
 * Times are null on a day off.
 */
public class WorkDayModel {

    private int DAY_OF_WEEK;
    private WorkTime startTime;
    private WorkTime endTime;
    private boolean workingDay;

    public WorkDayModel(int dayOfWeek, WorkTime startTime, WorkTime endTime, boolean workingDay) {
        this.DAY_OF_WEEK = dayOfWeek;
        this.startTime = startTime;
        this.endTime = endTime;
        this.workingDay = workingDay;
    }

    public int getDAY_OF_WEEK() {
        return DAY_OF_WEEK;
    }

    public WorkTime getStartTime() {
        return startTime;
    }

    public WorkTime getEndTime() {
        return endTime;
    }

    public boolean isWorkingDay() {
        return workingDay;
    }
}
