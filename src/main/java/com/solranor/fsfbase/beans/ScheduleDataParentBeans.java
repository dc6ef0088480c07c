package com.solranor.fsfbase.beans;

import java.util.ArrayList;

/**
 * One month of the agenda (GetScheduleJson): month is "yyyy-M", days the days with events.
 */
public class ScheduleDataParentBeans {
    private String month;
    private ArrayList<ScheduleDataBeans> days;

    public String getMonth() {
        return month;
    }

    public ArrayList<ScheduleDataBeans> getDays() {
        return days;
    }
}
