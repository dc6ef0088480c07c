package com.solranor.fsfbase.SchoolBus;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.location.Address;
import android.location.Geocoder;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.solranor.fsfbase.JobHarness;
import com.solranor.fsfbase.MenuActivity;
import com.solranor.fsfbase.SchoolBus.StudentsStops.Controller.StudentStopsController;
import com.solranor.fsffilhosemfilapet.R;

import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/** The school bus tests' common path: Ana (escola1) logs in, opens the bus item and its stops. */
@Config(shadows = SchoolBusHarness.PlaceGeocoder.class)
public abstract class SchoolBusHarness extends JobHarness {

    /** Logs in on the real Login screen (the school already chosen) and opens the bus item of the menu. */
    protected MenuActivity openTravelList() {
        MenuActivity menu = login("ana@exemplo.com.br", "senha123");
        clickText(menu.findViewById(R.id.nav_view), menu.getString(R.string.menu_schoolBus));
        waitUntil(() -> shows(menu, "Júlia Souza"));
        return menu;
    }

    /** From the travel list, the menu item that configures the children's transport. */
    protected StudentStopsController openStudentStops() {
        MenuActivity menu = openTravelList();
        shadowOf(menu).clickMenuItem(1);
        StudentStopsController stops = next(menu, StudentStopsController.class);
        waitUntil(() -> shows(stops, "Júlia Souza"));
        return stops;
    }

    /** The escola1 bus record of a student, as the server now holds it. */
    protected JsonObject stopsOf(String studentID) {
        for (JsonElement e : backend.school("escola1").getAsJsonArray("studentStops"))
            if (e.getAsJsonObject().get("studentID").getAsString().equals(studentID)) return e.getAsJsonObject();
        return null;
    }

    /** Hands a finished screen's result to the screen that started it. */
    protected static void returnResult(Activity child, Activity parent) {
        assertTrue(child.isFinishing());
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void clickText(View root, String label) {
        View v = find(root, label);
        if (v == null) throw new AssertionError("no view shows " + label);
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The item view at position in a RecyclerView (a scroller holding a column of items). */
    protected static View item(Activity activity, int listId, int position) {
        ViewGroup list = activity.findViewById(listId);
        return ((ViewGroup) ((ViewGroup) list.getChildAt(0)).getChildAt(0)).getChildAt(position);
    }

    protected static void setText(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** The phone's geocoding service: a few known places of São Paulo. */
    @Implements(Geocoder.class)
    public static class PlaceGeocoder {
        static final double[][] COORDS = {{-23.5600, -46.6600}, {-23.5650, -46.6520}, {-23.5570, -46.6610}};
        static final String[] LINES = {"Rua Augusta, 1500 - São Paulo", "Avenida Paulista, 1000 - São Paulo",
                "Avenida Paulista, 2000 - São Paulo"};

        @Implementation
        protected List<Address> getFromLocationName(String name, int max) {
            List<Address> found = new ArrayList<>();
            for (int i = 0; i < LINES.length; i++)
                if (LINES[i].toLowerCase().contains(name.toLowerCase())) found.add(address(i));
            return found;
        }

        @Implementation
        protected List<Address> getFromLocation(double lat, double lng, int max) {
            List<Address> found = new ArrayList<>();
            for (int i = 0; i < LINES.length; i++)
                if (String.format(Locale.US, "%.4f,%.4f", lat, lng).equals(String.format(Locale.US, "%.4f,%.4f", COORDS[i][0], COORDS[i][1])))
                    found.add(address(i));
            return found;
        }

        private static Address address(int i) {
            Address a = new Address(new Locale("pt", "BR"));
            a.setAddressLine(0, LINES[i]);
            a.setLatitude(COORDS[i][0]);
            a.setLongitude(COORDS[i][1]);
            return a;
        }
    }
}
