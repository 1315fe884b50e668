package com.cydenix.helpers;

import com.cydenix.model.CurentTimeEstimate;
import com.cydenix.model.WorkDayModel;
import com.cydenix.model.WorkTime;

import java.util.Calendar;

public final class TimeHelper {

    private static final int SOON_MINUTES = 60;

    private TimeHelper() {
    }

    /**
     * Calls exactly one callback for the time of day of now: on a day off, after closing, or more
     * than an hour before opening: closed; within the hour before opening: opening soon; open and
     * more than an hour before closing: opened; within the last hour: closing soon.
     */
    public static void getTimeEstimate(Calendar now, WorkDayModel day, CurentTimeEstimate callback) {
        if (day == null || !day.isWorkingDay() || day.getStartTime() == null || day.getEndTime() == null) {
            callback.closed();
            return;
        }
        int current = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE);
        int start = minutesOfDay(day.getStartTime());
        int end = minutesOfDay(day.getEndTime());

        if (current < start) {
            if (start - current <= SOON_MINUTES) {
                callback.openingSoon();
            } else {
                callback.closed();
            }
        } else if (current >= end) {
            callback.closed();
        } else if (end - current <= SOON_MINUTES) {
            callback.closingSoon();
        } else {
            callback.opened();
        }
    }

    private static int minutesOfDay(WorkTime workTime) {
        return workTime.getHour() * 60 + workTime.getMinute();
    }
}
