/*
 * Builds the cells of one month's calendar grid and handles taps on them. The constructor encodes
 * each cell as a dash-separated string of day, color tag, month name, year, zero-based month index
 * and selected flag. The cells cover the previous month's days before the first weekday, the month
 * itself, and days of the next month. getView decodes these strings, colors each button, prefixes
 * days that have entries in the SessionManager singleton's schedules with "* ", and re-clicks a
 * cell flagged as selected. onClick either asks the listener to switch to an adjacent month,
 * carrying the tapped day in the static selectedDay, or highlights the day and reports it.
 */
package com.solranor.fsfbase.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;

import com.solranor.fsfbase.beans.ScheduleDataBeans;
import com.solranor.fsfbase.util.AppUtils;
import com.solranor.fsfbase.util.SessionManager;
import com.solranor.fsffilhosemfilapet.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

public class CalendarAdapter extends BaseAdapter implements View.OnClickListener {

    /**
     * Indexed by zero-based month, so getMonthName(0) returns "1": the stored month name is the
     * one-based month number as text.
     */
    private final String[] monthNames = {"1", "2", "3", "4",
            "5", "6", "7", "8", "9", "10", "11", "12"};

    /**
     * February is fixed at 28 here. buildMonth adds the leap day where a leap February is shown.
     */
    private final int[] daysInMonth = {31, 28, 31, 30, 31, 30, 31, 31, 30,
            31, 30, 31};

    private final Context context;

    private final List<String> cells;

    private final int month;

    private final CalendarListener listener;

    /**
     * The button from the last click handled in this grid. The next click restores its normal look
     * before highlighting the new one.
     */
    private View selectedView;

    /**
     * 0 means no day is marked as selected, since day numbers start at 1. It is set only when a
     * click leads to a month switch, and the adapter the listener builds for that month takes it.
     */
    private static int selectedDay = 0;

    private int today;

    public CalendarAdapter(Context pContext, int pMonth, int pYear,
                           CalendarListener pCalendarListener) {
        context = pContext;
        cells = new ArrayList<>();
        month = pMonth;
        listener = pCalendarListener;
        // Must run before buildMonth, which compares every day of the month with this value to
        // find today.
        setToday(Calendar.getInstance().get(Calendar.DAY_OF_MONTH));
        buildMonth(pMonth, pYear);
        // Cleared only after buildMonth has read it, so a day carried over from a tap applies to
        // this one grid and not to later ones.
        selectedDay = 0;
    }

    private String getMonthName(int pMonth) {
        return monthNames[pMonth];
    }

    private int getDaysInMonth(int pMonth) {
        return daysInMonth[pMonth];
    }

    public String getCell(int pPosition) {
        return cells.get(pPosition);
    }

    @Override
    public int getCount() {
        return cells.size();
    }

    @Override
    public Object getItem(int pPosition) {
        return getCell(pPosition);
    }

    @Override
    public long getItemId(int pPosition) {
        return pPosition;
    }

    /**
     * pMonth is one-based (1 to 12), while the arrays and Calendar use zero-based months, hence
     * the pMonth - 1 expressions. previousMonth and nextMonth hold zero-based indexes.
     */
    private void buildMonth(int pMonth, int pYear) {
        int nextMonth;
        int nextYear = 0;
        int previousMonth;
        int previousYear = 0;
        int previousMonthDays;
        int numberOfDays = getDaysInMonth(pMonth - 1);

        GregorianCalendar gregCal = new GregorianCalendar(pYear,
                pMonth - 1, 1);

        // December takes index 10 as previous and wraps to index 0 of the next year. January takes
        // index 11 of the prior year, with index 1 as next. Any other month, e.g. pMonth 5, gets
        // neighbours pMonth - 2 and pMonth, here 3 and 5, that is April and June.
        if (pMonth == 12) {
            previousMonth = pMonth - 2;
            previousMonthDays = getDaysInMonth(previousMonth);
            nextMonth = 0;
            previousYear = pYear;
            nextYear = pYear + 1;
        } else if (pMonth == 1) {
            previousMonth = 11;
            previousMonthDays = getDaysInMonth(previousMonth);
            nextMonth = 1;
            previousYear = pYear - 1;
            nextYear = pYear;
        } else {
            previousYear = pYear;
            nextYear = pYear;
            previousMonth = pMonth - 2;
            previousMonthDays = getDaysInMonth(previousMonth);
            nextMonth = pMonth;
        }

        // DAY_OF_WEEK is 1 for Sunday, so this counts the leading cells of a Sunday-first grid: a
        // month starting on Wednesday gets 3.
        int currentWeekDay = gregCal.get(Calendar.DAY_OF_WEEK) - 1;
        if (gregCal.isLeapYear(gregCal.get(Calendar.YEAR))
                && pMonth == 2) {
            ++numberOfDays;
        }
        // In a leap year, a March grid takes its leading days from a 29-day February.
        if (gregCal.isLeapYear(pYear) && pMonth == 3) {
            ++previousMonthDays;
        }

        for (int i = 0; i < currentWeekDay; i++) {
            // The leading days run up to the previous month's last day: 3 cells after a 30-day
            // month are 28, 29 and 30, all GREY and unselected.
            cells.add(String.valueOf((previousMonthDays - currentWeekDay + 1)
                    + i) + "-" + "GREY" + "-" + getMonthName(previousMonth)
                    + "-" + previousYear + "-" + previousMonth + "-" + 0);
        }

        for (int j = 1; j <= numberOfDays; j++) {
            Calendar cal = Calendar.getInstance();
            // Today needs the day, the zero-based month and the year to match the current date. It
            // is tagged BLUE, with flag 1 only if the carried-over day is also today.
            if (j == getToday() && pMonth - 1 == cal.get(Calendar.MONTH)
                    && cal.get(Calendar.YEAR) == pYear) {
                if (selectedDay == getToday()) {
                    cells.add(String.valueOf(j) + "-" + "BLUE" + "-"
                            + getMonthName(pMonth - 1) + "-" + pYear + "-" + (pMonth - 1) + "-" + 1);
                } else {
                    cells.add(String.valueOf(j) + "-" + "BLUE" + "-"
                            + getMonthName(pMonth - 1) + "-" + pYear + "-" + (pMonth - 1) + "-" + 0);
                }
            } else {
                // Other days are WHITE, flagged 1 when the day equals the one carried over from a
                // tap in another grid.
                if (selectedDay == j) {
                    cells.add(String.valueOf(j) + "-" + "WHITE" + "-"
                            + getMonthName(pMonth - 1) + "-" + pYear + "-" + (pMonth - 1) + "-" + 1);
                } else {
                    cells.add(String.valueOf(j) + "-" + "WHITE" + "-"
                            + getMonthName(pMonth - 1) + "-" + pYear + "-" + (pMonth - 1) + "-" + 0);
                }
            }
        }

        // Fill the last week with days of the next month
        for (int k = 0; k < cells.size() % 7; k++) {
            cells.add(String.valueOf(k + 1) + "-" + "GREY" + "-"
                    + getMonthName(nextMonth) + "-" + nextYear + "-" + nextMonth + "-" + 0);
        }
    }

    @Override
    public View getView(int pPosition, View pConvertView, ViewGroup pParent) {
        View view = pConvertView;
        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.calendar_day_gridcell,
                    pParent, false);
            view.setLayoutParams(view.getLayoutParams());
        }

        Button dayCell = view
                .findViewById(R.id.calendar_day_gridcell);

        dayCell.setOnClickListener(this);
        // String[0] = date
        // String[1] = color
        // String[2] = month name
        // String[3] = year
        // String[4] = month
        // String[5] = selected day
        String[] parts = cells.get(pPosition).split("-");
        String theday = parts[0];
        String theyear = parts[3];
        String monthIndex = parts[4];
        String selected = parts[5];
        // The tag holds day, zero-based month index and year, which onClick splits on "-" again.
        dayCell.setTag(theday + "-" + monthIndex + "-" + theyear);

        if (parts[1].equals("GREY")) {
            dayCell.setTextColor(AppUtils.getColor(context, R.color.ColorTextCalendarDayOutsideMonth));
        }
        if (parts[1].equals("WHITE")) {
            dayCell.setTextColor(AppUtils.getColor(context, R.color.ColorTextCalendarDayNormal));
        }
        if (parts[1].equals("BLUE")) {
            dayCell.setTextColor(AppUtils.getColor(context, R.color.ColorTextCalendarDayToday));
            dayCell.setTypeface(Typeface.DEFAULT_BOLD);
            dayCell.setText(theday);
        } else {
            dayCell.setText(theday);
        }

        // A schedule's month string is split on "-" into year and one-based month. In the first
        // schedule matching this cell, each date is split on "/" into day, month and year, and a
        // match prefixes "* ". Setting y and x to the list sizes ends both loops after the first
        // match.
        for (int x = 0; x < SessionManager.getInstance().getSchedules().size(); x++) {
            String[] scheduleMonth = SessionManager.getInstance().getSchedules().get(x).getMonth().split("-");
            if (Integer.parseInt(scheduleMonth[0]) == Integer.parseInt(theyear)
                    && Integer.parseInt(scheduleMonth[1]) == Integer.parseInt(monthIndex) + 1) {
                ArrayList<ScheduleDataBeans> days = SessionManager.getInstance().getSchedules().get(x).getDays();
                for (int y = 0; y < days.size(); y++) {
                    int eventDay = Integer.parseInt(days.get(y).getDate().split("/")[0]);
                    int eventMonth = Integer.parseInt(days.get(y).getDate().split("/")[1]);
                    int eventYear = Integer.parseInt(days.get(y).getDate().split("/")[2]);
                    if (eventDay == Integer.parseInt(theday)
                            && eventMonth == Integer.parseInt(monthIndex) + 1 && eventYear == Integer.parseInt(theyear)) {
                        y = days.size();
                        dayCell.setText("* " + theday);
                    }

                }
                x = SessionManager.getInstance().getSchedules().size();
            }
        }

        if (selected.equals("1")) {
            // The lookup resolves to the same button, and performClick runs onClick, which
            // highlights the cell and notifies the listener as a tap would.
            Button selectedCell = dayCell
                    .findViewById(R.id.calendar_day_gridcell);
            selectedCell.performClick();
        }

        return view;
    }

    @Override
    public void onClick(View pView) {
        String tag = (String) pView.getTag();

        String[] parts = tag.split("-");

        // A day outside the displayed month switches to that month
        if (Integer.parseInt(parts[1]) + 1 != listener.getDisplayedMonth()) {
            if (Integer.parseInt(parts[1]) + 1 == listener.getDisplayedMonth() - 1) {
                selectedDay = Integer.parseInt(parts[0]);
                listener.showPreviousMonth();
                return;
            } else if (Integer.parseInt(parts[1]) + 1 == listener.getDisplayedMonth() + 1) {
                selectedDay = Integer.parseInt(parts[0]);
                listener.showNextMonth();
                return;
            } else if (Integer.parseInt(parts[1]) + 1 == listener.getDisplayedMonth() - 11) {
                selectedDay = Integer.parseInt(parts[0]);
                listener.showNextMonth();
                return;
            } else if (Integer.parseInt(parts[1]) + 1 == listener.getDisplayedMonth() + 11) {
                selectedDay = Integer.parseInt(parts[0]);
                listener.showPreviousMonth();
                return;
            }
        }

        // Puts the previous selection back to normal. If it shows today's day, with or without "*
        // ", and this grid is the current month of the current year, it gets the today style again.
        if (selectedView != null) {

            Button dayCell = selectedView
                    .findViewById(R.id.calendar_day_gridcell);
            dayCell.setTextColor(AppUtils.getColor(context, R.color.ColorTextCalendarDayNormal));
            dayCell.setTypeface(Typeface.DEFAULT);

            Calendar cal = Calendar.getInstance();
            if (((dayCell.getText().equals("" + cal.get(Calendar.DAY_OF_MONTH)) && month == cal.get(Calendar.MONTH) + 1) || (dayCell.getText().equals("* " + cal.get(Calendar.DAY_OF_MONTH)) && month == cal.get(Calendar.MONTH) + 1))
                    && dayCell.getTag().toString().endsWith("-" + cal.get(Calendar.YEAR))) {
                dayCell.setTextColor(AppUtils.getColor(context, R.color.ColorTextCalendarDayToday));
                dayCell.setTypeface(Typeface.DEFAULT_BOLD);
            }
        }

        selectedView = pView;
        Button dayCell = pView.findViewById(R.id.calendar_day_gridcell);
        dayCell.setTextColor(AppUtils.getColor(context, R.color.ColorTextCalendarSelectDay));
        dayCell.setTypeface(Typeface.DEFAULT_BOLD);
        // Passes day, one-based month and year as strings; a tag with month index 2 reports month
        // "3".
        listener.onDaySelected(parts[0], "" + (Integer.parseInt(parts[1]) + 1), parts[2]);
    }

    private int getToday() {
        return today;
    }

    private void setToday(int today) {
        this.today = today;
    }

    /**
     * onClick compares getDisplayedMonth with one-based month numbers. When a day of an adjacent
     * month is tapped, it calls the show methods instead of onDaySelected.
     */
    public interface CalendarListener {

        void onDaySelected(String pDay, String pMonth, String pYear);

        void showPreviousMonth();

        void showNextMonth();

        int getDisplayedMonth();

    }

}
