package com.solranor.fsfbase.QrcodeGenerator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.solranor.fsfbase.JobHarness;
import com.solranor.fsfbase.MenuActivity;
import com.solranor.fsfbase.util.AppUtils;
import com.solranor.fsfbase.util.StorageHelper;
import com.solranor.fsffilhosemfilapet.R;
import com.solranor.server.Backend;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class QrGeneratorTest extends JobHarness {

    @Test
    public void showsThePageWithTheGuardiansCodeThatTheServerNames() {
        MenuActivity menu = openMenu("ana@exemplo.com.br", "senha123");
        WebView page = openQrGenerator(menu);
        waitUntil(() -> shadowOf(page).getLastLoadedUrl() != null);

        JsonObject ana = guardian("101");
        assertEquals(backend.schoolUrl("escola1") + "v1/qrCode/showQrCode?code=" + ana.get("qrCode").getAsString(),
                shadowOf(page).getLastLoadedUrl());
        assertEquals(View.GONE, menu.findViewById(R.id.ll_error).getVisibility());
        assertEquals(View.GONE, menu.findViewById(R.id.progressBar).getVisibility());
    }

    @Test
    public void connectionErrorShowsItsTextAndTryAgainLoadsThePage() throws Exception {
        // A returning user (remembered login), whose session the school keeps across its restart.
        new StorageHelper().writeTextFile("token-carlos", AppUtils.getKeyToken(), RuntimeEnvironment.getApplication());
        MenuActivity menu = openMenu(null, null);

        int port = backend.port(), socketPort = backend.socketPort();
        backend.stop();
        WebView page = openQrGenerator(menu);
        waitUntil(() -> menu.findViewById(R.id.ll_error).getVisibility() == View.VISIBLE);
        assertTrue(shows(menu, menu.getString(R.string.qrCodeGenerator_connection_error)));
        assertEquals(null, shadowOf(page).getLastLoadedUrl());

        backend = new Backend(port, socketPort, System.getProperty("backend.seed", Backend.SEED)).run();
        click(menu, R.id.bt_tryAgain);
        waitUntil(() -> shadowOf(page).getLastLoadedUrl() != null);
        assertTrue(shadowOf(page).getLastLoadedUrl().endsWith("code=" + guardian("102").get("qrCode").getAsString()));
        assertEquals(View.GONE, menu.findViewById(R.id.ll_error).getVisibility());
    }

    // ---- helpers ----

    private JsonObject guardian(String id) {
        for (var g : backend.school("escola1").getAsJsonArray("guardians"))
            if (g.getAsJsonObject().get("id").getAsString().equals(id)) return g.getAsJsonObject();
        return null;
    }

    /**
     * With the school escola1 chosen before, logs in with e-mail and password (or, with a null e-mail,
     * with the remembered token) and gives the menu.
     */
    private MenuActivity openMenu(String email, String password) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        schoolChosen("escola1");
        returningUser();
        MenuActivity menu = loginFromForm(email, password);
        waitUntil(() -> menu.findViewById(R.id.btnCallStudent) != null);
        return menu;
    }

    /** Taps the drawer's "my QR code" item and gives the page's view once shown. */
    private WebView openQrGenerator(MenuActivity menu) {
        findText(menu.findViewById(R.id.nav_view), menu.getString(R.string.menu_qrCodeGenerator)).performClick();
        waitUntil(() -> menu.findViewById(R.id.wv_qrcode) != null);
        return menu.findViewById(R.id.wv_qrcode);
    }

    private static View findText(View root, String text) {
        if (root instanceof TextView && ((TextView) root).getText().toString().equals(text)) return root;
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = findText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        return null;
    }
}
