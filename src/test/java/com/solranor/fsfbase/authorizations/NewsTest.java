/*
 * Opens the news screen from the menu and checks that the school's items are listed. The second
 * case removes the news from the test backend to force a load error, puts it back and retries
 * through the snackbar button. It then ends the session on the server with a direct HTTP call and
 * pulls to refresh, expecting the menu to finish and the session to be marked expired.
 */
package com.solranor.fsfbase.authorizations;

import static org.junit.Assert.assertTrue;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.solranor.fsfbase.MenuActivity;
import com.solranor.fsfbase.util.SessionManager;
import com.solranor.fsffilhosemfilapet.R;

import org.junit.Test;

import java.net.HttpURLConnection;
import java.net.URL;

/** Job 14, the school's news. */
public class NewsTest extends MenuJobHarness {
    @Test
    public void newsListsTheSchoolsItems() {
        MenuActivity menu = login(ANA, ANA_PASSWORD);
        open(menu, R.id.nav_noticias, R.id.lv_newsletter);
        waitUntil(() -> shows(menu, "Festa junina no sábado"));
        assertTrue(shows(menu, "Reunião de pais do 2º bimestre"));
    }

    @Test
    public void aFailedLoadOffersARetryAndAnExpiredSessionClosesTheMenu() throws Exception {
        MenuActivity menu = login(ANA, ANA_PASSWORD);
        JsonObject school = backend.school("escola1");
        // remove hands back the array, so the same news can be restored into the backend's live
        // school object before the retry.
        JsonArray news = school.remove("news").getAsJsonArray();
        open(menu, R.id.nav_noticias, R.id.lv_newsletter);
        waitUntil(() -> shows(menu, menu.getString(R.string.tv_erro_conectar)));

        // The news must be back before the tap, or the retry would fail again.
        school.add("news", news);
        tapButton(menu, R.string.tv_erro_conectar_tentar_novamente);
        waitUntil(() -> shows(menu, "Festa junina no sábado"));

        // The logoff goes straight to the school's endpoint, bypassing the app, so the server
        // drops the token while the app still holds it.
        HttpURLConnection logoff = (HttpURLConnection) new URL(backend.schoolUrl("escola1") + "v1/user/doLogoff").openConnection();
        logoff.setRequestMethod("POST");
        logoff.setRequestProperty("Authorization", "Bearer " + SessionManager.getInstance().getUser().getToken());
        // getResponseCode makes the POST actually go out and waits for the answer.
        logoff.getResponseCode();
        // The pull makes the app reload with the revoked token, which should end the session and
        // finish the menu.
        pull(menu.findViewById(R.id.swiperefresh));
        waitUntil(menu::isFinishing);
        assertTrue(SessionManager.getInstance().isSessionExpired());
    }
}
