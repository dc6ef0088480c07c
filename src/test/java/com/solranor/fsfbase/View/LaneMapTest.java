/*
 * Checks the lane's map and the gamification page that can take its place. The map test adds a
 * third waiting area to the backend and logs in. It reads markers and circles from the GoogleMap
 * handed to the map fragment's callback and follows the camera through position fixes. It then
 * confirms that destroying the menu leaves the lane fragment off the location listeners. The
 * gamification test switches settings for one guardian, checks the page URL, and drives the share
 * link twice: first without storage permission, then with it granted and a captured gallery
 * stream. The DrawnWebView shadow gives the web view a size and a picture to share.
 */
package com.solranor.fsfbase.View;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentUris;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.graphics.Picture;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.gson.JsonObject;
import com.solranor.fsfbase.LaneHarness;
import com.solranor.fsffilhosemfilapet.R;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.ByteArrayOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Job 12: the lane's map with the waiting areas and the user, and the gamification page with its share. */
public class LaneMapTest extends LaneHarness {

    @Test
    public void mapShowsTheWaitingAreasAndFollowsTheUser() {
        // A deep copy of the first area with a new id and name keeps that area's position, so it
        // adds a third marker on the same point while the circle list still has two entries.
        JsonObject sideDoor = backend.school("escola1").getAsJsonArray("waitingAreas").get(0).getAsJsonObject().deepCopy();
        sideDoor.addProperty("id", "3");
        sideDoor.addProperty("name", "Portão Lateral");
        backend.school("escola1").getAsJsonArray("waitingAreas").add(sideDoor);
        schoolChosen("escola1");
        returningUser();
        locatedAt(NEAR_GATE_LAT, NEAR_GATE_LNG);
        logIn("ana@exemplo.com.br", "senha123");
        GoogleMap map = map();
        moveTo(NEAR_GATE_LAT, NEAR_GATE_LNG);

        List<String> markers = new ArrayList<>();
        // Each marker as 'title lat,lng', in the map's order.
        for (Marker m : map.getMarkers()) markers.add(m.getTitle() + " " + m.getPosition().latitude + "," + m.getPosition().longitude);
        assertEquals(List.of("Portão Principal -23.5613,-46.6565", "Portão do Estacionamento -23.5625,-46.658",
                "Portão Lateral -23.5613,-46.6565"), markers);
        List<String> circles = new ArrayList<>();
        // Circles as 'lat,lng radius': 150 m around the main gate and 100 m around the parking
        // gate.
        for (CircleOptions c : map.getCircles()) circles.add(c.getCenter().latitude + "," + c.getCenter().longitude + " " + c.getRadius());
        assertEquals(List.of("-23.5613,-46.6565 150.0", "-23.5625,-46.658 100.0"), circles);
        assertTrue(map.isMyLocationEnabled());
        // The camera centres on the fix at zoom 15, then follows the next fix between the gates.
        assertEquals(new LatLng(NEAR_GATE_LAT, NEAR_GATE_LNG), map.getCameraTarget());
        assertEquals(15f, map.getCameraZoom(), 0f);

        moveTo(BETWEEN_GATES_LAT, BETWEEN_GATES_LNG);
        assertEquals(new LatLng(BETWEEN_GATES_LAT, BETWEEN_GATES_LNG), map.getCameraTarget());

        // Issue 27: the closed lane asks for no more fixes.
        Object lane = menu.getSupportFragmentManager().findFragmentById(R.id.frame_container);
        // The lane fragment is fetched before the activity is destroyed, because afterwards it
        // must be absent from the location manager's listeners.
        menuController.pause().stop().destroy();
        assertFalse(shadowOf(locationManager()).getLocationUpdateListeners().contains(lane));
    }

    @Test
    @Config(shadows = DrawnWebView.class)
    public void gamificationPageTakesTheMapsPlaceAndItsShareSendsTheProfile() {
        // For guardian 101, gamification is on and hurry and banner are off, so the page shows
        // while the map and hurry button are gone.
        guardianSettings("escola1", "101", "allowGamification", 1);
        guardianSettings("escola1", "101", "allowEmergency", 0);
        guardianSettings("escola1", "101", "allowBanner", 0);
        schoolChosen("escola1");
        returningUser();
        locatedAt(NEAR_GATE_LAT, NEAR_GATE_LNG);
        logIn("ana@exemplo.com.br", "senha123");
        WebView page = menu.findViewById(R.id.webviewGamefication);
        assertEquals(View.VISIBLE, page.getVisibility());
        assertEquals(View.GONE, menu.findViewById(R.id.map).getVisibility());
        assertEquals(View.GONE, menu.findViewById(R.id.btnEmergency).getVisibility());
        // The lang query value is the system configuration's language, so the expected URL follows
        // whatever the runtime reports.
        String lang = android.content.res.Resources.getSystem().getConfiguration().locale.getLanguage();
        assertEquals(backend.schoolUrl("escola1") + "v1/gamification/getInfoGamification?guardianID=101&lang=" + lang + "&partnerID=5",
                shadowOf(page).getLastLoadedUrl());

        shareTapped(page);
        // Without storage permission, the share asks for permissions with WRITE_EXTERNAL_STORAGE
        // third in the request; the started activity from that attempt is then taken off the
        // queue, so the next read sees the second attempt's chooser.
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(menu).getLastRequestedPermission().requestedPermissions[2]);
        shadowOf(menu).getNextStartedActivity();

        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ByteArrayOutputStream gallery = new ByteArrayOutputStream();
        // The gallery insert is fixed to row id 1 and its output stream captured, so the shared
        // URI is known in advance and the written bytes can be counted.
        Uri image = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 1);
        shadowOf(app.getContentResolver()).setNextDatabaseIdForInserts(1);
        shadowOf(app.getContentResolver()).registerOutputStream(image, gallery);
        shareTapped(page);
        Intent chooser = shadowOf(menu).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("Veja minha conquista!", share.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals(image, share.getParcelableExtra(Intent.EXTRA_STREAM));
        // Image bytes were written, and the student bar is visible again after the share.
        assertTrue(gallery.size() > 0);
        assertEquals(View.VISIBLE, menu.findViewById(R.id.ll_popupBotom).getVisibility());
    }

    /** The user taps the page's share link; the lane hides the student bar and shares a second later. */
    private void shareTapped(WebView page) {
        // The page's client claims the share URL by returning true, and the bar is hidden at once;
        // 1100 ms of looper time covers the one-second delay before the share runs.
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, backend.schoolUrl("escola1") + "share"));
        assertEquals(View.INVISIBLE, menu.findViewById(R.id.ll_popupBotom).getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
    }

    /** The phone's web view fills its place and draws its page into a picture (Robolectric's takes no size and draws none). */
    @Implements(WebView.class)
    public static class DrawnWebView extends ShadowWebView {
        @RealObject
        private WebView view;

        @Implementation
        protected void onMeasure(int widthSpec, int heightSpec) {
            // The measured size is the size part of each spec whatever its mode; reflection is
            // needed because setMeasuredDimension is protected.
            ReflectionHelpers.callInstanceMethod(View.class, view, "setMeasuredDimension",
                    ClassParameter.from(int.class, View.MeasureSpec.getSize(widthSpec)),
                    ClassParameter.from(int.class, View.MeasureSpec.getSize(heightSpec)));
        }

        @Implementation
        protected boolean setFrame(int left, int top, int right, int bottom) {
            // Writing the frame fields directly makes getWidth and getHeight return right minus
            // left and bottom minus top; returning true reports the frame as changed.
            ReflectionHelpers.setField(view, "mLeft", left);
            ReflectionHelpers.setField(view, "mTop", top);
            ReflectionHelpers.setField(view, "mRight", right);
            ReflectionHelpers.setField(view, "mBottom", bottom);
            return true;
        }

        @Implementation
        protected Picture capturePicture() {
            Picture picture = new Picture();
            // At least 1 by 1, so a view with zero size still yields a valid picture; nothing is
            // drawn into it, and only the size is recorded.
            picture.beginRecording(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()));
            picture.endRecording();
            return picture;
        }
    }

    private GoogleMap map() {
        // A one-element array lets the lambda store the map; idling runs the async callback before
        // the map is read, which would otherwise still be null.
        GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) menu.getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> map[0] = m);
        shadowOf(Looper.getMainLooper()).idle();
        return map[0];
    }
}
