/*
 * Tests the driver path from the student stops list: choosing an existing driver, registering a
 * new one, or choosing no transport. Each test picks children in edit mode with chooseDriverFor,
 * walks the screens that follow, and then checks the driver and stops stored on the backend for
 * each student. Location permission is granted before each test, so the map pages can turn on the
 * my-location layer that map waits for. BusStopTest reuses map.
 */
package com.solranor.fsfbase.SchoolBus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.solranor.fsfbase.SchoolBus.ChooseDriver.Controller.ChooseDriverController;
import com.solranor.fsfbase.SchoolBus.RegisterDriver.Controller.RegisterDriverController;
import com.solranor.fsfbase.SchoolBus.SetBusStop.Controller.SetBusStopController;
import com.solranor.fsfbase.SchoolBus.StudentsStops.Controller.StudentStopsController;
import com.solranor.fsffilhosemfilapet.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

public class DriverTest extends SchoolBusHarness {

    @Before
    public void locationGranted() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
    }

    @Test
    public void choosingADriverSetsBothChildrensStopsOnTheMap() {
        StudentStopsController stops = openStudentStops();
        // Both children, at positions 0 and 1, are selected.
        ChooseDriverController choose = chooseDriverFor(stops, 0, 1);
        // Card 1 is the children's current driver. His button carries the edit label, and his
        // check mark is visible.
        View current = item(choose, R.id.cardDriver, 1);
        assertEquals("José Pereira", text(current, R.id.driverName));
        assertEquals(choose.getString(R.string.schoolbus_titlePage_editChooseDriver), text(current, R.id.bt_chooseDriver));
        assertEquals(View.VISIBLE, current.findViewById(R.id.llCheckDriver).getVisibility());
        // A tap on a driver's card picks him, as his button does.
        current.performClick();
        // getIntExtra defaults to 0, so a missing driverChoosed extra would fail this check.
        assertEquals(1, shadowOf(choose).getNextStartedActivity().getIntExtra("driverChoosed", 0));

        // An accented name is found with or without its accents.
        for (String query : new String[]{"José Pereira", "jose pereira"}) {
            setText(choose, R.id.floating_search_view, query);
            // After filtering, the match is the first card.
            assertEquals("José Pereira", text(item(choose, R.id.cardDriver, 0), R.id.driverName));
        }
        // The search keeps Rita's card only; its button picks her, not the card first in the full list.
        setText(choose, R.id.floating_search_view, "kombi");
        // The search text kombi hides the other driver's card.
        assertFalse(shows(choose, "José Pereira"));
        // This driver's card hides its call button.
        assertEquals(View.GONE, item(choose, R.id.cardDriver, 0).findViewById(R.id.bt_callDriver).getVisibility());
        // The card tap's intent was already taken from the queue above, so next finds the screen
        // this button starts.
        item(choose, R.id.cardDriver, 0).findViewById(R.id.bt_chooseDriver).performClick();

        // Boarding: Pedro's stop is offered as it is; OK moves on to the drop-off page.
        SetBusStopController boarding = next(choose, SetBusStopController.class);
        assertEquals(boarding.getString(R.string.schoolbus_titlePage_setBoardingBusStop), text(boarding.findViewById(R.id.sv_data), R.id.tvTitlePage));
        // The children's existing stop is offered unchanged on the boarding page.
        assertEquals("Praça da Sé, São Paulo", text(boarding.findViewById(R.id.sv_data), R.id.txt_busStopAddress));
        click(boarding, R.id.fabOK);
        SetBusStopController dropOff = next(boarding, SetBusStopController.class);
        assertEquals(dropOff.getString(R.string.schoolbus_titlePage_setDropOffBusStop), text(dropOff.findViewById(R.id.sv_data), R.id.tvTitlePage));

        // A long press on the map finds the address there and pins it.
        GoogleMap map = map(dropOff);
        // The long-pressed point is reverse-geocoded into the field, and the camera is moved onto
        // it.
        map.longClick(new LatLng(-23.5600, -46.6600));
        assertEquals("Rua Augusta, 1500 - São Paulo", text(dropOff.findViewById(R.id.sv_data), R.id.txt_busStopAddress));
        assertEquals(new LatLng(-23.5600, -46.6600), map.getCameraTarget());
        click(dropOff, R.id.fabOK);
        waitUntil(dropOff::isFinishing);
        // Results go back innermost first, so the stops list can reload.
        returnResult(dropOff, boarding);
        returnResult(boarding, choose);
        returnResult(choose, stops);

        waitUntil(() -> shows(stops, "Rita Gomes"));
        // The second child's card now shows the chosen driver and the new drop-off address.
        assertEquals("Rita Gomes", text(item(stops, R.id.cardStudent, 1), R.id.driverInfo));
        assertEquals("Rua Augusta, 1500 - São Paulo", text(item(stops, R.id.cardStudent, 1), R.id.dropoffInfo));
        for (String id : new String[]{"11", "12"}) {
            JsonObject s = stopsOf(id);
            // Both children end with driverID 2, the boarding stop kept, and the pinned drop-off.
            assertEquals(2, s.get("driverID").getAsInt());
            assertEquals("Praça da Sé, São Paulo", s.getAsJsonObject("stopGoing").get("address").getAsString());
            assertEquals("Rua Augusta, 1500 - São Paulo", s.getAsJsonObject("stopReturn").get("address").getAsString());
        }
    }

    @Test
    public void registeringADriverChecksTheFormThenSendsItWithOneStopForBothWays() {
        StudentStopsController stops = openStudentStops();
        // Only the child at position 1 is selected.
        ChooseDriverController choose = chooseDriverFor(stops, 1);
        // Menu item 1 opens the form for a new driver.
        shadowOf(choose).clickMenuItem(1);
        RegisterDriverController form = next(choose, RegisterDriverController.class);

        setText(form, R.id.txt_driverName, "Tião");
        setText(form, R.id.txt_driverPhone, "11987651234");
        setText(form, R.id.txt_driverEmail, "tiao@transporte");
        setText(form, R.id.txt_driverCarModel, "Ducato");
        setText(form, R.id.txt_driverCarColor, "Prata");
        setText(form, R.id.txt_driverCarPlate, "GHI9012");
        click(form, R.id.fabOK);
        // The name Tião is refused first. The %@ placeholder in the message is filled with the
        // name field's hint.
        assertTrue(shows(form, form.getString(R.string.schoolbus_registerDriver_infoNotFill).replace("%@",
                form.getString(R.string.schoolbus_registerDriver_nameHint))));
        setText(form, R.id.txt_driverName, "Sebastião Nunes");
        click(form, R.id.fabOK);
        // An e-mail with no dotted domain part is refused next.
        assertTrue(shows(form, form.getString(R.string.schoolbus_registerDriver_emailNotCorrect)));
        setText(form, R.id.txt_driverEmail, "tiao@transporte.example");
        click(form, R.id.fabOK);

        // Júlia has no stop yet: the typed address has two matches, the second is chosen and used both ways.
        SetBusStopController boarding = next(form, SetBusStopController.class);
        map(boarding);
        setText(boarding, R.id.txt_busStopAddress, "Paulista");
        click(boarding, R.id.fabOK);
        ListView choices = (ListView) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
        // Three entries: the two matches plus the extra entry that asks for more detail.
        assertEquals(3, choices.getAdapter().getCount());
        choices.performItemClick(null, 1, 1);
        assertEquals("Avenida Paulista, 2000 - São Paulo", text(boarding.findViewById(R.id.sv_data), R.id.txt_busStopAddress));
        ((CheckBox) boarding.findViewById(R.id.switch_useSameStop)).setChecked(true);
        click(boarding, R.id.fabOK);
        waitUntil(boarding::isFinishing);
        returnResult(boarding, form);
        returnResult(form, choose);
        returnResult(choose, stops);
        waitUntil(() -> shows(stops, "Sebastião Nunes"));

        // The driver is found by name on the backend. If he was not added, driver stays null and
        // the next line throws, failing the test.
        JsonObject driver = null;
        for (JsonElement e : backend.school("escola1").getAsJsonArray("drivers"))
            if (e.getAsJsonObject().get("name").getAsString().equals("Sebastião Nunes")) driver = e.getAsJsonObject();
        // Phone and plate are stored formatted: 11987651234 becomes (11) 98765-1234, and GHI9012
        // becomes GHI 9012.
        assertEquals("(11) 98765-1234", driver.get("phone").getAsString());
        assertEquals("GHI 9012", driver.get("carPlate").getAsString());
        JsonObject julia = stopsOf("12");
        // The child is linked to the id the server gave the new driver.
        assertEquals(driver.get("id").getAsInt(), julia.get("driverID").getAsInt());
        assertEquals("Avenida Paulista, 2000 - São Paulo", julia.getAsJsonObject("stopGoing").get("address").getAsString());
        assertEquals("Avenida Paulista, 2000 - São Paulo", julia.getAsJsonObject("stopReturn").get("address").getAsString());
    }

    @Test
    public void noTransportIsSavedOnlyWhenTheServerAcceptsIt() {
        StudentStopsController stops = openStudentStops();
        ChooseDriverController choose = chooseDriverFor(stops, 0);
        View noTransport = item(choose, R.id.cardDriver, 0);
        // Card 0 is the no-transport option, marked by its info block.
        assertEquals(View.VISIBLE, noTransport.findViewById(R.id.llInfoNoTransport).getVisibility());

        // The school has meanwhile unlinked Pedro: the server refuses, and the screen says so and stays.
        JsonObject link = backend.school("escola1").getAsJsonArray("guardians").get(0).getAsJsonObject()
                .getAsJsonArray("students").remove(0).getAsJsonObject();
        noTransport.findViewById(R.id.cv).performClick();
        waitUntil(() -> shows(choose, choose.getString(R.string.tv_erro_desconhecido)));
        assertFalse(choose.isFinishing());
        assertEquals(View.GONE, choose.findViewById(R.id.progressBar).getVisibility());
        // The failed request leaves the child's driverID at 1.
        assertEquals(1, stopsOf("11").get("driverID").getAsInt());

        backend.school("escola1").getAsJsonArray("guardians").get(0).getAsJsonObject().getAsJsonArray("students").add(link);
        noTransport.findViewById(R.id.cv).performClick();
        waitUntil(choose::isFinishing);
        // After acceptance, the screen finishes with code 2, driverID becomes 0 and stopGoing is
        // null.
        assertEquals(2, shadowOf(choose).getResultCode());
        assertEquals(0, stopsOf("11").get("driverID").getAsInt());
        assertTrue(stopsOf("11").get("stopGoing").isJsonNull());
    }

    /** Edit mode on the stops list, the children at positions checked, then the choose button. */
    private static ChooseDriverController chooseDriverFor(StudentStopsController stops, int... positions) {
        shadowOf(stops).clickMenuItem(1);
        // The second child's name appearing shows that the edit-mode list has loaded.
        waitUntil(() -> shows(stops, "Júlia Souza"));
        for (int p : positions) item(stops, R.id.cardStudent, p).findViewById(R.id.switch_student).performClick();
        click(stops, R.id.bt_chooseStudents);
        ChooseDriverController choose = next(stops, ChooseDriverController.class);
        // The test waits until the driver cards have loaded.
        waitUntil(() -> shows(choose, "Rita Gomes"));
        return choose;
    }

    /** The screen's map, once it is ready. */
    static GoogleMap map(SetBusStopController screen) {
        // The GoogleMap is read from the fragment's private field named map. The screen counts as
        // ready once my-location is enabled on it.
        GoogleMap map = ReflectionHelpers.getField(
                (SupportMapFragment) screen.getSupportFragmentManager().findFragmentById(R.id.map), "map");
        waitUntil(() -> map.isMyLocationEnabled());
        return map;
    }
}
