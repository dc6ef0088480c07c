package com.solranor.fsfbase.beans;

/**
 * One event of a day of the agenda; hour is "HH:mm".
 */
public class ScheduleBeans {
    private String title;
    private String hour;

    public String getTitle() {
        return title;
    }

    public String getHour() {
        return hour;
    }
}
