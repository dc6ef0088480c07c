/*
 * Tests the school-bus stop flow started from the student stops list in edit mode. When the
 * school's schoolBusModel is 0, the choose button leads to two pages that pick a stop, first for
 * the trip to school and then a return line. Otherwise it leads to the driver list and then to map
 * pages for the boarding and drop-off stops. Finished screens hand their results back innermost
 * first, and the stops stored on the backend for each student are then checked. A server refusal
 * must leave the map page usable.
 */
package com.solranor.fsfbase.SchoolBus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ListView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.solranor.fsfbase.SchoolBus.ChooseDriver.Controller.ChooseDriverController;
import com.solranor.fsfbase.SchoolBus.ChooseStudentBusStop.Controller.ChooseStudentBusStopController;
import com.solranor.fsfbase.SchoolBus.SetBusStop.Controller.SetBusStopController;
import com.solranor.fsfbase.SchoolBus.StudentsStops.Controller.StudentStopsController;
import com.solranor.fsffilhosemfilapet.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

public class BusStopTest extends SchoolBusHarness {

    @Test
    public void choosingBusLineStopsForBothChildrenBothWays() {
        // The school runs its own bus lines.
        backend.school("escola1").getAsJsonObject("settings").addProperty("schoolBusModel", 0);
        // Before editing, the list shows the first child's current boarding stop.
        StudentStopsController stops = openStudentStops();
        assertEquals("Praça da Sé", text(item(stops, R.id.cardStudent, 0), R.id.board_stop_info));
        // Menu item 1 puts the list in edit mode, with a switch on each child's card.
        shadowOf(stops).clickMenuItem(1);
        waitUntil(() -> shows(stops, "Júlia Souza"));
        click(stops, R.id.bt_chooseStudents);
        // Pressing choose with no child selected only shows a prompt.
        assertTrue(shows(stops, stops.getString(R.string.schoolbus_chooseOneStudent)));
        item(stops, R.id.cardStudent, 0).findViewById(R.id.switch_student).performClick();
        item(stops, R.id.cardStudent, 1).findViewById(R.id.switch_student).performClick();
        click(stops, R.id.bt_chooseStudents);

        // Because of the model set above, the next screen is stop choice, not the driver list the
        // other test reaches.
        ChooseStudentBusStopController going = next(stops, ChooseStudentBusStopController.class);
        assertTrue(shows(going, going.getString(R.string.schoolbus_titlePage_chooseStopGoing)));
        // Rows come from the server, so the test waits for a known stop.
        waitUntil(() -> rowsShow(going, "Largo do Arouche"));
        assertTrue(rowsShow(going, going.getString(R.string.schoolbus_title_studentDontGoWithBus)));
        assertTrue(rowsShow(going, going.getString(R.string.schoolbus_busstop_usedBy) + " Pedro Souza"));
        // The search ignores accents and case: the exact name and a plain lowercase one both keep
        // the stop.
        for (String query : new String[]{"Praça da Sé", "praca da se"}) {
            setText(going, R.id.floating_search_view, query);
            assertTrue(rowsShow(going, "Praça da Sé"));
        }
        setText(going, R.id.floating_search_view, "arouche");
        assertFalse(rowsShow(going, "Praça da Sé"));
        // After filtering for arouche, row 0 is that stop, which the backend check at the end
        // confirms.
        clickRow(going, 0);

        ChooseStudentBusStopController back = next(going, ChooseStudentBusStopController.class);
        assertTrue(shows(back, back.getString(R.string.schoolbus_titlePage_chooseStopReturn)));
        // The return page lists bus lines, not the stops offered for the trip to school.
        waitUntil(() -> rowsShow(back, "Linha Centro (volta)"));
        assertFalse(rowsShow(back, "Largo do Arouche"));
        // Row 1 here is the line that both children are expected to get for the return trip.
        clickRow(back, 1);
        waitUntil(back::isFinishing);
        // Each finished screen passes its result to the one that started it, so the list reloads
        // with the new stop.
        returnResult(back, going);
        returnResult(going, stops);
        waitUntil(() -> shows(stops, "Largo do Arouche"));

        // Both selected children, 11 and 12, get the same stop for the trip to school and the same
        // return line.
        for (String id : new String[]{"11", "12"}) {
            JsonObject s = stopsOf(id);
            assertEquals("Largo do Arouche", s.getAsJsonObject("stopGoing").get("name").getAsString());
            assertEquals("Linha Centro (volta)", s.get("landBuslineName").getAsString());
        }
    }

    @Test
    public void settingAStopOnTheMapSearchesDragsAndKeepsTheButtonsWhenTheServerRefuses() {
        // This lets the map screens enable the my-location layer that DriverTest.map waits for.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        StudentStopsController stops = openStudentStops();
        shadowOf(stops).clickMenuItem(1);
        waitUntil(() -> shows(stops, "Júlia Souza"));
        item(stops, R.id.cardStudent, 0).findViewById(R.id.switch_student).performClick();
        click(stops, R.id.bt_chooseStudents);
        ChooseDriverController choose = next(stops, ChooseDriverController.class);
        waitUntil(() -> shows(choose, "José Pereira"));
        // Card 1 holds a driver; card 0 is the no-transport option.
        item(choose, R.id.cardDriver, 1).findViewById(R.id.bt_chooseDriver).performClick();
        SetBusStopController boarding = next(choose, SetBusStopController.class);
        GoogleMap map = DriverTest.map(boarding);

        // An empty address only shows a prompt to check it.
        setText(boarding, R.id.txt_busStopAddress, "");
        click(boarding, R.id.fabOK);
        assertTrue(shows(boarding, boarding.getString(R.string.schoolbus_info_checkBusStopAddress)));
        // Seen at once: the map, reloaded after each search, then shows its drag hint again.
        setText(boarding, R.id.txt_busStopAddress, "Rua Inexistente");
        boarding.findViewById(R.id.fabOK).performClick();
        // An address with no match gets its own message.
        assertTrue(shows(boarding, boarding.getString(R.string.schoolbus_info_checkBusStopAddressNotFound)));
        setText(boarding, R.id.txt_busStopAddress, "Paulista");
        click(boarding, R.id.fabOK);
        // Several matches open a list dialog. Position 2 comes after the two matches and asks for
        // more detail instead of pinning a place.
        ListView choices = (ListView) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
        choices.performItemClick(null, 2, 2);
        assertTrue(shows(boarding, boarding.getString(R.string.schoolbus_alertTitle_otherAddressMoreInfo)));

        // One match pins it; dragging the pin finds the address where it is dropped.
        setText(boarding, R.id.txt_busStopAddress, "Rua Augusta");
        click(boarding, R.id.fabOK);
        // A single match fills the field with the geocoded address.
        assertEquals("Rua Augusta, 1500 - São Paulo", text(boarding.findViewById(R.id.sv_data), R.id.txt_busStopAddress));
        // The newest pin is the last marker. Dropping it elsewhere replaces the field with the
        // address found at that point.
        map.dragMarker(map.getMarkers().get(map.getMarkers().size() - 1), new LatLng(-23.5650, -46.6520));
        assertEquals("Avenida Paulista, 1000 - São Paulo", text(boarding.findViewById(R.id.sv_data), R.id.txt_busStopAddress));
        click(boarding, R.id.fabOK);

        // Drop-off skipped; the driver has meanwhile left the school's list, so the server refuses.
        SetBusStopController dropOff = next(boarding, SetBusStopController.class);
        DriverTest.map(dropOff);
        JsonArray drivers = backend.school("escola1").getAsJsonArray("drivers");
        // remove returns the driver, so the same element can be added back later to let the retry
        // succeed.
        JsonElement jose = drivers.remove(0);
        skip(dropOff);
        // The refusal shows the generic unknown-error text.
        waitUntil(() -> shows(dropOff, dropOff.getString(R.string.tv_erro_desconhecido)));
        assertFalse(dropOff.isFinishing());
        assertEquals(View.VISIBLE, dropOff.findViewById(R.id.fabOK).getVisibility());
        assertEquals(View.VISIBLE, dropOff.findViewById(R.id.fabSkip).getVisibility());
        // On failure the spinner is hidden and both buttons come back, so the user can retry.
        assertEquals(View.GONE, dropOff.findViewById(R.id.progressBar).getVisibility());

        drivers.add(jose);
        skip(dropOff);
        waitUntil(dropOff::isFinishing);
        // Result code 2 marks a saved change, the same code the no-transport test sees.
        assertEquals(2, shadowOf(dropOff).getResultCode());
        // The boarding stop is the dragged-to address. stopReturn stays null because drop-off was
        // skipped.
        assertEquals("Avenida Paulista, 1000 - São Paulo", stopsOf("11").getAsJsonObject("stopGoing").get("address").getAsString());
        assertTrue(stopsOf("11").get("stopReturn").isJsonNull());
    }

    /**
     * Skipping asks for confirmation. The positive button confirms it, and idling the main looper
     * runs the work it posts.
     */
    private static void skip(SetBusStopController screen) {
        click(screen, R.id.fabSkip);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    private static void clickRow(ChooseStudentBusStopController screen, int position) {
        ListView rows = screen.findViewById(R.id.lv_busstop);
        // A real row view from the adapter goes to the click listener, and the position doubles as
        // the item id.
        rows.performItemClick(rows.getAdapter().getView(position, null, rows), position, position);
    }

    /** Whether a row of the stop list, scrolled into view, shows the text. */
    private static boolean rowsShow(ChooseStudentBusStopController screen, String text) {
        // Each row is built from the adapter for every position, so rows outside the visible area
        // count too.
        ListView rows = screen.findViewById(R.id.lv_busstop);
        for (int i = 0; i < rows.getAdapter().getCount(); i++)
            if (shows(rows.getAdapter().getView(i, null, rows), text)) return true;
        return false;
    }
}
