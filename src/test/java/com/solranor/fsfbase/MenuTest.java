/*
 * Drives the menu activity after an e-mail login set up through LaneHarness. One test runs without
 * the returning-user preferences: the menu starts the terms screen for result, the terms are
 * accepted there, and the test follows what the menu starts afterwards. Another walks each drawer
 * item to its fragment and checks the back key on the lane, including a quick back after
 * reselecting the lane and a menu rebuilt with no session user. A third turns one guardian's
 * settings off on the server to shorten the drawer, then checks that logout asks first, clears the
 * local session and gets the old token rejected by the server.
 */
package com.solranor.fsfbase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.solranor.fsfbase.ChangePassword.Controller.ChangePasswordFragment;
import com.solranor.fsfbase.QrcodeGenerator.Controller.QrCodeGenerator;
import com.solranor.fsfbase.QrcodeReader.Controller.QrcodeReaderFragment;
import com.solranor.fsfbase.SchoolBus.TravelList.TravelListFragment;
import com.solranor.fsfbase.StudentApp.Controller.StudentAppFragment;
import com.solranor.fsfbase.View.LaneFragment;
import com.solranor.fsfbase.View.TermsAndUseScreen;
import com.solranor.fsfbase.View.Tutorial;
import com.solranor.fsfbase.authorizations.BulletinFragment;
import com.solranor.fsfbase.authorizations.ChildrenFragment;
import com.solranor.fsfbase.authorizations.ContactsFragment;
import com.solranor.fsfbase.authorizations.ScheduleFragment;
import com.solranor.fsfbase.authorizations.SchoolInfoFragment;
import com.solranor.fsfbase.authorizations.SettingsFragment;
import com.solranor.fsfbase.calls.StartupController;
import com.solranor.fsfbase.util.AppUtils;
import com.solranor.fsfbase.util.SessionManager;
import com.solranor.fsfbase.util.StorageHelper;
import com.solranor.fsffilhosemfilapet.R;
import com.solranor.server.Backend;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Jobs 8 and 9: the terms of use shown from the lane, and the menu. */
public class MenuTest extends LaneHarness {

    /**
     * reopenPending is static, so it outlives the activity and the test; resetting it keeps a
     * value set in one test from reaching the next.
     */
    @After
    public void forgetBackFromTheLane() {
        StartupController.reopenPending = false;
    }

    @Test
    public void termsShownFromTheLaneAreAcceptedOnce() {
        // returningUser is not called here, so the terms preference is not "1" and the menu starts
        // the terms screen after login.
        schoolChosen("escola1");
        locatedAt(NEAR_GATE_LAT, NEAR_GATE_LNG);
        logIn("ana@exemplo.com.br", "senha123");
        // The for-result record is read so the request code and intent can be checked and replayed
        // below.
        ShadowActivity.IntentForResult shown = shadowOf(menu).getNextStartedActivityForResult();
        assertEquals(TermsAndUseScreen.class.getName(), shown.intent.getComponent().getClassName());
        // Masking keeps the low 16 bits, so the check finds request code 1 whatever the higher
        // bits carry.
        assertEquals(1, shown.requestCode & 0xffff);

        TermsAndUseScreen terms = Robolectric.buildActivity(TermsAndUseScreen.class, shown.intent).setup().get();
        assertTrue(shows(terms, "Termos de uso"));
        // A WebView does not render under Robolectric, so the terms text is read from the last
        // loadDataWithBaseURL call recorded by its shadow.
        assertTrue(shadowOf((WebView) terms.findViewById(R.id.wv_terms)).getLastLoadDataWithBaseURL().data
                .contains("Ao usar o aplicativo você aceita os termos de uso"));
        // Back does not close the screen; only the agree button does.
        terms.onBackPressed();
        assertFalse(terms.isFinishing());
        click(terms, R.id.bt_agreeTerms);
        assertTrue(terms.isFinishing());
        // Result code 1 is Activity.RESULT_FIRST_USER, which is also what the menu is given below.
        assertEquals(1, shadowOf(terms).getResultCode());
        // The preference is written after the server answers, so the test polls until it turns
        // "1".
        waitUntil(() -> new StorageHelper().getPreference(app, "termsAndUse", "termsAndUse", "0").equals("1"));
        assertEquals(1, guardian("101").get("termsAccepted").getAsInt());
        // Opened again once the terms are accepted, the screen closes itself.
        assertTrue(Robolectric.buildActivity(TermsAndUseScreen.class, shown.intent).setup().get().isFinishing());

        // Delivers the terms screen's result to the menu as the platform would after it closes.
        shadowOf(menu).receiveResult(shown.intent, 1, null);
        shadowOf(Looper.getMainLooper()).idle();
        Intent tutorial = shadowOf(menu).getNextStartedActivity();
        assertEquals(Tutorial.class.getName(), tutorial.getComponent().getClassName());
        // The menu starts the Tutorial with screenType 3.
        assertEquals(3, tutorial.getIntExtra("screenType", 0));
        // The terms intent read at the start is the other activity recorded as started.
        assertEquals(shown.intent, shadowOf(menu).getNextStartedActivity());

        pick("Fila");
        waitUntil(() -> screen() instanceof LaneFragment && menu.findViewById(R.id.rv_students) != null);
        // With the lane shown again, nothing new is started, so the accepted terms are not asked
        // for a second time.
        assertNull(shadowOf(menu).getNextStartedActivity());
    }

    @Test
    public void menuOpensEachScreenAndBackReturnsToTheLane() {
        schoolChosen("escola1");
        // The returning-user preferences mark the terms accepted, so the lane is the first screen
        // and no terms screen appears.
        returningUser();
        locatedAt(NEAR_GATE_LAT, NEAR_GATE_LNG);
        logIn("ana@exemplo.com.br", "senha123");
        assertTrue(screen() instanceof LaneFragment);
        // The drawer's full list in display order for a guardian whose settings turn nothing off.
        assertEquals(List.of("Fila", "Agenda", "Notícias", "Autorizações", "A escola", "Contatos", "App do aluno",
                "Histórico", "Configurações", "Trocar senha", "Transporte", "Ler QR code", "Meu QR code", "Sair"), items());

        // A LinkedHashMap keeps the picks in insertion order; the lane and logout are left out
        // because the lane is already shown and logout opens a dialog.
        Map<String, Class<?>> screens = new LinkedHashMap<>();
        screens.put("Agenda", ScheduleFragment.class);
        screens.put("Notícias", BulletinFragment.class);
        screens.put("Autorizações", ChildrenFragment.class);
        screens.put("A escola", SchoolInfoFragment.class);
        screens.put("Contatos", ContactsFragment.class);
        screens.put("App do aluno", StudentAppFragment.class);
        screens.put("Histórico", ChildrenFragment.class);
        screens.put("Configurações", SettingsFragment.class);
        screens.put("Trocar senha", ChangePasswordFragment.class);
        screens.put("Transporte", TravelListFragment.class);
        screens.put("Meu QR code", QrCodeGenerator.class);
        screens.put("Ler QR code", QrcodeReaderFragment.class);
        for (Map.Entry<String, Class<?>> s : screens.entrySet()) {
            pick(s.getKey());
            // Each pick waits rather than asserts, giving the main looper and the server threads
            // time to show the fragment.
            waitUntil(() -> s.getValue().isInstance(screen()));
        }

        // Back from the last screen returns to the lane with its first drawer item checked, and
        // the menu stays open.
        back();
        waitUntil(() -> screen() instanceof LaneFragment && menu.findViewById(R.id.rv_students) != null);
        assertTrue(((android.support.design.widget.NavigationView) menu.findViewById(R.id.nav_view)).getMenu().getItem(0).isChecked());
        assertFalse(menu.isFinishing());
        // Issue 27: back within 300 ms of choosing the lane again closes the menu; once destroyed, it commits that lane no more.
        pick("Fila");
        back();
        assertTrue(menu.isFinishing());
        assertTrue(StartupController.reopenPending);
        // Destroying the menu and then idling past the 300 ms window lets any delayed step run
        // against the destroyed activity; an exception there fails the test.
        menuController.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        // A menu restored with no session user closes without a crash and commits no lane.
        SessionManager.getInstance().clearSession();
        // Only create runs; the menu must see the missing user and finish from onCreate.
        ActivityController<MenuActivity> restored = Robolectric.buildActivity(MenuActivity.class).create();
        assertTrue(restored.get().isFinishing());
        restored.destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    @Test
    public void itemsFollowTheUsersSettingsAndLogoutAsksFirst() {
        // The record is the object inside backend state, so the edits below change the data the
        // server holds for guardian 102.
        JsonObject carlos = guardian("102");
        for (String off : new String[]{"allowSchedule", "allowBulletin", "schoolBus", "allowSendStudentNotification",
                "allowQrCodeReader", "allowQrCodeGenerator", "getUserPhone"})
            guardianSettings("escola1", "102", off, 0);
        carlos.addProperty("fsfUser", 0);
        // Every student of this guardian gets kinship "2".
        for (JsonElement s : carlos.getAsJsonArray("students")) s.getAsJsonObject().addProperty("kinship", "2");
        schoolChosen("escola1");
        returningUser();
        locatedAt(NEAR_GATE_LAT, NEAR_GATE_LNG);
        logIn("carlos@exemplo.com.br", "senha456");
        // With those settings, only six items remain.
        assertEquals(List.of("Fila", "A escola", "Contatos", "Histórico", "Configurações", "Sair"), items());

        // The token is read before logout because logout empties the stored session data.
        String token = new StorageHelper().readTextFile(AppUtils.getKeyToken(), app);
        pick("Sair");
        assertTrue(shows(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Deseja sair do aplicativo?"));
        // The negative answer leaves the menu open; the next pick asks again.
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(menu.isFinishing());
        pick("Sair");
        answer(DialogInterface.BUTTON_POSITIVE);
        assertTrue(menu.isFinishing());
        assertFalse(SessionManager.getInstance().isLoggedIn());
        // The user data file is emptied, not deleted, since reading it gives "".
        assertEquals("", new StorageHelper().readTextFile(AppUtils.getUserDataFileName(), app));
        // The server ends the old session asynchronously, so the test polls until the old token
        // gets SESSION_EXPIRED.
        waitUntil(() -> serverAnswer(token) == Backend.SESSION_EXPIRED);
    }

    /** Opens the drawer with the toolbar's button and taps the item. */
    private void pick(String title) {
        // When the drawer is closed, items() opens it through the toolbar; its return value is not
        // needed here.
        if (!((android.support.v4.widget.DrawerLayout) menu.findViewById(R.id.drawer_layout)).isDrawerOpen(android.view.Gravity.START))
            items();
        // find skips hidden rows, so only a shown item can be tapped.
        find(menu.findViewById(R.id.nav_view), title).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The drawer's items, as the opened drawer shows them. */
    private List<String> items() {
        ViewGroup toolbar = menu.findViewById(R.id.toolbar);
        // Every ImageButton in the toolbar is clicked, which includes the navigation button that
        // opens the drawer.
        for (int i = 0; i < toolbar.getChildCount(); i++)
            if (toolbar.getChildAt(i) instanceof ImageButton) toolbar.getChildAt(i).performClick();
        // The rows sit in the NavigationView's first child; each is cast to TextView, so a row of
        // another type throws.
        ViewGroup rows = (ViewGroup) ((ViewGroup) menu.findViewById(R.id.nav_view)).getChildAt(0);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < rows.getChildCount(); i++) titles.add(((TextView) rows.getChildAt(i)).getText().toString());
        return titles;
    }

    private Fragment screen() {
        // The fragment in frame_container is the screen the menu shows at the moment.
        return menu.getSupportFragmentManager().findFragmentById(R.id.frame_container);
    }

    private void back() {
        // onKeyDown is called directly with a down event, so the menu's own back handling runs
        // without dispatch through the window.
        menu.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The returnID the school gives a request made with this token. */
    private int serverAnswer(String token) {
        try {
            // Any authorised endpoint shows whether the token is still valid; agreeTerms is posted
            // with an empty body, and only infoReturn.returnID is read.
            HttpURLConnection c = (HttpURLConnection) new URL(backend.schoolUrl("escola1") + "v1/user/agreeTerms").openConnection();
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            c.setRequestProperty("Authorization", "Bearer " + token);
            try (OutputStream o = c.getOutputStream()) { o.write(new byte[0]); }
            String body = new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
            return JsonParser.parseString(body).getAsJsonObject().getAsJsonObject("infoReturn").get("returnID").getAsInt();
        } catch (java.io.IOException e) {
            throw new RuntimeException(e);
        }
    }
}
