package com.cydenix.util;

import com.cydenix.model.WorkTime;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class DateFormatter {

    public static final String DISPLAY_DATE_FORMAT = "dd.MM.yyyy";

    /**
     * The forms the backend sends dates in, the longest first.
     */
    private static final String[] BACKEND_DATE_FORMATS = {
            "yyyy-MM-dd'T'HH:mm:ss.SSS",
            "yyyy-MM-dd'T'HH:mm:ss",
            "yyyy-MM-dd"
    };

    private DateFormatter() {
    }

    /**
     * A backend date in the display form ("2021-03-15" gives "15.03.2021"); "" for none or one
     * that cannot be read.
     */
    public static String returnRightDateString(String date) {
        if (date == null || date.trim().isEmpty()) {
            return "";
        }
        for (String pattern : BACKEND_DATE_FORMATS) {
            SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
            format.setLenient(false);
            try {
                Date parsed = format.parse(date.trim());
                return new SimpleDateFormat(DISPLAY_DATE_FORMAT, Locale.US).format(parsed);
            } catch (ParseException ignored) {
                // try the next form
            }
        }
        return "";
    }

    /**
     * Opening hours as "08:00 - 17:00".
     */
    public static String getWorkingTimeString(WorkTime start, WorkTime end) {
        return String.format(Locale.US, "%02d:%02d - %02d:%02d",
                start.getHour(), start.getMinute(), end.getHour(), end.getMinute());
    }
}
