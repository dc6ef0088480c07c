/*
 * Checks the school bus travel list and the live map opened from it, with bus positions fed
 * through the server's moveBus. The first test reads both cards and walks the call button through
 * the runtime permission request. It then switches menu items and advances the main looper two
 * minutes. The second test sends a position for the second child's bus before login and opens that
 * card's map. It follows the marker as later positions arrive, then closes the screen and drives
 * its lifecycle to destroy.
 */
package com.solranor.fsfbase.SchoolBus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.view.View;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.solranor.fsfbase.MenuActivity;
import com.solranor.fsfbase.SchoolBus.TravelMap.Controller.TravelMapController;
import com.solranor.fsffilhosemfilapet.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

public class TravelTest extends SchoolBusHarness {

    @Test
    public void travelListShowsEachChildsTravelAndCallsTheDriver() {
        MenuActivity menu = openTravelList();
        // Cards are read by position in rv_travels; the first is expected on board with a driver,
        // the second still waiting for boarding.
        View first = card(menu, 0), second = card(menu, 1);
        assertEquals("Pedro Souza", text(first, R.id.card_title));
        assertEquals(menu.getString(R.string.schoolbus_travelStatus_onBoard), text(first, R.id.status_info));
        assertEquals("José Pereira", text(first, R.id.driver_info));
        assertEquals(View.VISIBLE, first.findViewById(R.id.bt_seeOnMap).getVisibility());
        assertEquals("Júlia Souza", text(second, R.id.card_title));
        assertEquals(menu.getString(R.string.schoolbus_travelStatus_waitingBoarding), text(second, R.id.status_info));
        // No position yet and a driver without phone: neither the map nor the call is offered.
        assertEquals(View.GONE, second.findViewById(R.id.bt_seeOnMap).getVisibility());
        assertEquals(View.GONE, second.findViewById(R.id.bt_callDriver).getVisibility());
        assertTrue(text(second, R.id.dropoffTime_info).contains(menu.getString(R.string.schoolbus_info_notDefined)));

        // The first tap asks for the phone permission; once granted, the call is placed.
        first.findViewById(R.id.bt_callDriver).performClick();
        // No CALL_PHONE grant exists yet, so the tap must end in a permission request. Robolectric
        // records it both as the last requested permission and as a started
        // ACTION_REQUEST_PERMISSIONS activity, which is taken off here so that the next started
        // activity is the call.
        assertEquals(Manifest.permission.CALL_PHONE, shadowOf(menu).getLastRequestedPermission().requestedPermissions[0]);
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(menu).getNextStartedActivity().getAction());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        // The permission answer is delivered by hand with the request code the screen used.
        // Granting on the application first keeps the system state in line with the
        // PERMISSION_GRANTED result passed in.
        menu.onRequestPermissionsResult(shadowOf(menu).getLastRequestedPermission().requestCode,
                new String[]{Manifest.permission.CALL_PHONE}, new int[]{PackageManager.PERMISSION_GRANTED});
        Intent call = shadowOf(menu).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:(11) 91234-5678", call.getData().toString());

        // Another menu item replaces the list, and with it ends its two-minute refresh.
        View list = menu.findViewById(R.id.rv_travels);
        clickText(menu.findViewById(R.id.nav_view), menu.getString(R.string.menu_contacts));
        // Two minutes of simulated looper time let any task the list scheduled fall due. The test
        // passes only if that runs without error and the detached list still shows its rows.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2));
        assertTrue(shows(list, "Júlia Souza"));
    }

    @Test
    public void travelMapFollowsTheChosenBusThatIsNotTheFirstTravel() {
        // The second child's bus has sent a position, so its card offers the map.
        backend.moveBus(15, -23.5600, -46.6550);
        MenuActivity menu = openTravelList();
        card(menu, 1).findViewById(R.id.bt_seeOnMap).performClick();
        ActivityController<TravelMapController> screen =
                Robolectric.buildActivity(TravelMapController.class, shadowOf(menu).getNextStartedActivity()).setup();
        TravelMapController map = screen.get();
        // The GoogleMap is taken from the fragment's private map field by reflection, so its
        // markers and camera can be read directly.
        GoogleMap googleMap = ReflectionHelpers.getField(
                (SupportMapFragment) map.getSupportFragmentManager().findFragmentById(R.id.map), "map");

        // The bus marker's title carries the line name with its direction. The plain line title
        // therefore must not appear as a marker of its own.
        waitUntil(() -> bus(googleMap, "Linha Centro (volta)") != null);
        assertEquals(new LatLng(-23.5600, -46.6550), googleMap.getCameraTarget());
        // Zoom is compared with zero tolerance, so the screen must set exactly 17.
        assertEquals(17f, googleMap.getCameraZoom(), 0);
        assertTrue(hasMarker(googleMap, "Colégio Horizonte"));
        assertTrue(hasMarker(googleMap, "Largo do Arouche"));
        assertFalse(hasMarker(googleMap, "Linha Centro"));

        // Registered on the socket (debug mode shows the received-message colour), the bus moves.
        int received = map.getColor(R.color.ColorSocketMessageReceived);
        // The wait ties the next step to the status circle showing the received colour, that is,
        // to the map having taken a socket message.
        waitUntil(() -> ((GradientDrawable) map.findViewById(R.id.socketStatusCircle).getBackground())
                .getColor().getDefaultColor() == received);
        LatLng moved = new LatLng(-23.5520, -46.6450);
        // A moving bus reports its position again and again: one report a second.
        int[] tick = {0};
        // The move is resent on the first poll and on every 50th after it, so the screen keeps
        // getting reports while it listens. The wait ends once the marker sits at the new point.
        waitUntil(() -> {
            if (tick[0]++ % 50 == 0) backend.moveBus(15, moved.latitude, moved.longitude);
            return moved.equals(bus(googleMap, "Linha Centro (volta)").getPosition());
        });
        // The camera must follow the bus to its new position, not stay on the first one.
        assertEquals(moved, googleMap.getCameraTarget());

        // Leaving the map closes its socket.
        shadowOf(map).clickMenuItem(android.R.id.home);
        assertTrue(map.isFinishing());
        // Under Robolectric, finishing does not run onPause, onStop and onDestroy by itself, so
        // the controller drives them to let the screen's teardown run.
        screen.pause().stop().destroy();
    }

    private static View card(Activity menu, int position) {
        return item(menu, R.id.rv_travels, position);
    }

    /**
     * Returns the first marker whose title equals the text exactly, or null when none does;
     * hasMarker reuses it for any title.
     */
    private static Marker bus(GoogleMap map, String line) {
        for (Marker m : map.getMarkers()) if (line.equals(m.getTitle())) return m;
        return null;
    }

    private static boolean hasMarker(GoogleMap map, String title) {
        return bus(map, title) != null;
    }
}
