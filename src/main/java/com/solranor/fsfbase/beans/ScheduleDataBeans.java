package com.solranor.fsfbase.beans;

import java.util.ArrayList;

/**
 * One day of the agenda: date is "d/M/yyyy", events its events.
 */
public class ScheduleDataBeans {
    private String date;
    private ArrayList<ScheduleBeans> events;

    public String getDate() {
        return date;
    }

    public ArrayList<ScheduleBeans> getEvents() {
        return events;
    }
}
