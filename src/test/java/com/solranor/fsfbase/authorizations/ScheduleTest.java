/*
 * Exercises the agenda's month grid. Day cells are looked up by a tag made of the day, zero-based
 * month and year, and months are reached by tapping the arrow buttons a counted number of times.
 * Every tap idles the main looper so the grid is redrawn before anything is read. The first case
 * checks the current month with today's events, and events replacing each other as days are
 * tapped. The second checks leap-year February days shown before March, the jump to February when
 * one of them is tapped, and the "today" style kept only in the current year.
 */
package com.solranor.fsfbase.authorizations;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Typeface;
import android.os.Looper;
import android.widget.Button;

import com.solranor.fsfbase.MenuActivity;
import com.solranor.fsffilhosemfilapet.R;

import org.junit.Test;
import org.robolectric.annotation.Config;

import java.time.LocalDate;
import java.time.LocalDateTime;

/** Job 13, the agenda (a tall screen, so the whole month grid is laid out under the banner). */

public class ScheduleTest extends MenuJobHarness {
    @Test
    public void agendaShowsTheMonthsAndTheEventsOfTheTappedDay() {
        // The backend's clock is set to the phone's now, so events it places relative to its own
        // day fall on the phone's today.
        backend.setClock(LocalDateTime.now());
        LocalDate today = LocalDate.now(), later = today.plusDays(35);
        MenuActivity menu = login(ANA, ANA_PASSWORD);
        open(menu, R.id.nav_agenda, R.id.gv_calendar);
        // Days with events get a "* " prefix, so a marked today cell shows that the month's events
        // have loaded.
        waitUntil(() -> cell(menu, today) != null && cell(menu, today).getText().toString().startsWith("* "));
        assertEquals(today.getMonthValue() + "/" + today.getYear(), text(menu.findViewById(R.id.frame_container), R.id.tv_month));
        // Issue 17: the current month opens on today's events.
        assertTrue(shows(menu, "Reunião de pais"));
        assertTrue(shows(menu, "Aula de campo"));
        assertFalse(shows(menu, "Nenhum evento neste dia."));

        goTo(menu, later.getMonthValue(), later.getYear());
        // The day 35 days ahead is always in a later month, and carrying the mark shows that
        // events are loaded for other months too.
        assertEquals("* " + later.getDayOfMonth(), cell(menu, later).getText().toString());
        tap(cell(menu, later));
        assertTrue(shows(menu, "Início das férias"));
        assertFalse(shows(menu, "Reunião de pais"));
        // A day in the same month that differs from the event day: the 1st, or the 2nd when the
        // event falls on the 1st.
        tap(cell(menu, later.withDayOfMonth(later.getDayOfMonth() == 1 ? 2 : 1)));
        assertTrue(shows(menu, "Nenhum evento neste dia."));
        assertFalse(shows(menu, "Início das férias"));
    }

    /** Issue 13 slip 7: leap-year February before March, and its grey day opens February on it; the "today" style only in the current year. */
    @Test
    public void leapMarchStartsAfterFebruary29AndOtherYearsShowNoToday() {
        LocalDate today = LocalDate.now();
        // The next year divisible by four, counting this one. For a year y with y % 4 == 3, (4 -
        // 3) % 4 = 1 gives y + 1; a year already divisible gives 0.
        int leap = today.getYear() + (4 - today.getYear() % 4) % 4;
        MenuActivity menu = login(ANA, ANA_PASSWORD);
        open(menu, R.id.nav_agenda, R.id.gv_calendar);

        goTo(menu, 3, leap);
        assertNotNull(cell(menu, LocalDate.of(leap, 2, 29)));
        assertEquals("29", cell(menu, LocalDate.of(leap, 2, 29)).getText().toString());
        // March's first row must start after the 26th, so only February's last days fill it.
        assertNull(cell(menu, LocalDate.of(leap, 2, 26)));
        // Issue 27: tapping that grey day opens February with the 29th chosen.
        tap(cell(menu, LocalDate.of(leap, 2, 29)));
        assertEquals("2/" + leap, text(menu.findViewById(R.id.frame_container), R.id.tv_month));
        // The February grid is rebuilt after the jump, so the test waits for the cell before
        // reading its colour.
        waitUntil(() -> cell(menu, LocalDate.of(leap, 2, 29)) != null);
        assertEquals(menu.getColor(R.color.ColorTextCalendarSelectDay), cell(menu, LocalDate.of(leap, 2, 29)).getCurrentTextColor());

        // The day chosen is the 1st of that month, or the 2nd when today is the 1st, so it never
        // coincides with the first tapped cell.
        LocalDate sameDayLastYear = today.minusYears(1), otherDay = sameDayLastYear.withDayOfMonth(today.getDayOfMonth() == 1 ? 2 : 1);
        goTo(menu, sameDayLastYear.getMonthValue(), sameDayLastYear.getYear());
        // The Button is kept so its style can be read after another day is tapped. A year ago is
        // not today, so it must fall back to the normal colour and no bold.
        Button chosen = cell(menu, sameDayLastYear);
        tap(chosen);
        tap(cell(menu, otherDay));
        assertEquals(menu.getColor(R.color.ColorTextCalendarDayNormal), chosen.getCurrentTextColor());
        // getTypeface can be null, so the null check comes before isBold.
        assertFalse(chosen.getTypeface() != null && chosen.getTypeface().isBold());

        goTo(menu, today.getMonthValue(), today.getYear());
        Button todayCell = cell(menu, today);
        tap(todayCell);
        tap(cell(menu, today.withDayOfMonth(today.getDayOfMonth() == 1 ? 2 : 1)));
        assertEquals(menu.getColor(R.color.ColorTextCalendarDayToday), todayCell.getCurrentTextColor());
        // The reference comparison requires exactly the DEFAULT_BOLD instance to be set on the
        // cell.
        assertTrue(todayCell.getTypeface() == Typeface.DEFAULT_BOLD);
    }

    /** The shown day cell of that date (its tag is day-month0-year), or null. */
    private static Button cell(MenuActivity menu, LocalDate date) {
        // The month in the tag is zero-based, so 29 February of year Y is tagged "29-1-Y".
        // findViewWithTag returns null when that day has no cell in the shown grid.
        return menu.findViewById(R.id.gv_calendar).findViewWithTag(date.getDayOfMonth() + "-" + (date.getMonthValue() - 1) + "-" + date.getYear());
    }

    private static void tap(Button cell) {
        cell.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the month arrows until the month is shown. */
    private static void goTo(MenuActivity menu, int month, int year) {
        String[] shown = text(menu.findViewById(R.id.frame_container), R.id.tv_month).split("/");
        // Months are counted linearly as year * 12 + month, and the difference gives the taps and
        // their direction. For example, from 11/Y to 2/(Y+1): (Y+1)*12 + 2 - (Y*12 + 11) = 3 taps
        // forward.
        int steps = year * 12 + month - Integer.parseInt(shown[1]) * 12 - Integer.parseInt(shown[0]);
        for (int i = 0; i < Math.abs(steps); i++)
            click(menu, steps > 0 ? R.id.bt_next_month : R.id.bt_previous_month);
        assertEquals(month + "/" + year, text(menu.findViewById(R.id.frame_container), R.id.tv_month));
        // The label changes before the cells are rebuilt, so the test waits for the target month's
        // day-1 cell.
        waitUntil(() -> menu.findViewById(R.id.gv_calendar).findViewWithTag(1 + "-" + (month - 1) + "-" + year) != null);
    }
}
