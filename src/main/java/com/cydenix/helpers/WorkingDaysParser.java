package com.cydenix.helpers;

import com.cydenix.model.WorkDayModel;
import com.cydenix.model.WorkTime;
import com.cydenix.persistance.entities.CarDealer;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public final class WorkingDaysParser {

    private WorkingDaysParser() {
    }

    /**
     * The dealer's week as seven days numbered like Calendar.DAY_OF_WEEK, Sunday first; a day the
     * dealer does not list is a day off. No work days at all give an empty list.
     */
    public static List<WorkDayModel> getParsedWorkingDays(List<CarDealer.WorkDay> workDays) {
        List<WorkDayModel> parsed = new ArrayList<>();
        if (workDays == null || workDays.isEmpty()) {
            return parsed;
        }
        for (int calendarDay = Calendar.SUNDAY; calendarDay <= Calendar.SATURDAY; calendarDay++) {
            CarDealer.WorkDay workDay = findDay(workDays, calendarDay);
            if (workDay != null) {
                parsed.add(new WorkDayModel(calendarDay, parseTime(workDay.getStartTime()),
                        parseTime(workDay.getEndTime()), true));
            } else {
                parsed.add(new WorkDayModel(calendarDay, null, null, false));
            }
        }
        return parsed;
    }

    /**
     * The backend counts 1 = Monday to 7 = Sunday.
     */
    private static CarDealer.WorkDay findDay(List<CarDealer.WorkDay> workDays, int calendarDay) {
        for (CarDealer.WorkDay workDay : workDays) {
            if (workDay.getDayOfWeek() % 7 + 1 == calendarDay) {
                return workDay;
            }
        }
        return null;
    }

    /**
     * "HH:mm" as a WorkTime.
     */
    private static WorkTime parseTime(String time) {
        String[] parts = time.split(":");
        return new WorkTime(Integer.parseInt(parts[0].trim()), Integer.parseInt(parts[1].trim()));
    }
}
