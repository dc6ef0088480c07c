/*
 * Tests the menu's QR code page for guardians. Opening it from the drawer makes the WebView load a
 * page on the school server whose URL ends with the logged-in guardian's qrCode. With the backend
 * stopped, the error panel appears instead and no URL is loaded. Its try-again button then loads
 * the page once a new backend runs on the same ports. Each step waits with waitUntil, because the
 * page is fetched asynchronously.
 */
package com.solranor.fsfbase.QrcodeGenerator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;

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
        // No URL is recorded until the request has gone out, so the test polls the shadow instead
        // of asserting at once.
        waitUntil(() -> shadowOf(page).getLastLoadedUrl() != null);

        JsonObject ana = guardian("101");
        // The expected URL is rebuilt from the same seed the server uses. It is the school base
        // URL, then v1/qrCode/showQrCode?code=, then guardian 101's qrCode, so a qrCode of X gives
        // ...showQrCode?code=X.
        assertEquals(backend.schoolUrl("escola1") + "v1/qrCode/showQrCode?code=" + ana.get("qrCode").getAsString(),
                shadowOf(page).getLastLoadedUrl());
        // On success, both the error panel and the spinner end up hidden.
        assertEquals(View.GONE, menu.findViewById(R.id.ll_error).getVisibility());
        assertEquals(View.GONE, menu.findViewById(R.id.progressBar).getVisibility());
    }

    @Test
    public void connectionErrorShowsItsTextAndTryAgainLoadsThePage() throws Exception {
        // A returning user (remembered login), whose session the school keeps across its restart.
        new StorageHelper().writeTextFile("token-carlos", AppUtils.getKeyToken(), RuntimeEnvironment.getApplication());
        MenuActivity menu = openMenu(null, null);

        // The ports are saved before stopping, so the replacement Backend listens where the app
        // already points.
        int port = backend.port(), socketPort = backend.socketPort();
        backend.stop();
        WebView page = openQrGenerator(menu);
        waitUntil(() -> menu.findViewById(R.id.ll_error).getVisibility() == View.VISIBLE);
        assertTrue(shows(menu, menu.getString(R.string.qrCodeGenerator_connection_error)));
        // While the server is down, nothing is loaded into the WebView at all.
        assertEquals(null, shadowOf(page).getLastLoadedUrl());

        // The seed comes from the backend.seed property, or Backend.SEED by default, so the
        // guardian data matches the first server.
        backend = new Backend(port, socketPort, System.getProperty("backend.seed", Backend.SEED)).run();
        click(menu, R.id.bt_tryAgain);
        waitUntil(() -> shadowOf(page).getLastLoadedUrl() != null);
        // The remembered login belongs to guardian 102, so his qrCode must end the URL.
        assertTrue(shadowOf(page).getLastLoadedUrl().endsWith("code=" + guardian("102").get("qrCode").getAsString()));
        assertEquals(View.GONE, menu.findViewById(R.id.ll_error).getVisibility());
    }

    // ---- helpers ----

    /** Taps the drawer's "my QR code" item and gives the page's view once shown. */
    private WebView openQrGenerator(MenuActivity menu) {
        // The drawer item is found by its visible label, not by an id.
        find(menu.findViewById(R.id.nav_view), menu.getString(R.string.menu_qrCodeGenerator)).performClick();
        // The page's layout appears only after the click is handled, so the test waits for
        // wv_qrcode to exist.
        waitUntil(() -> menu.findViewById(R.id.wv_qrcode) != null);
        return menu.findViewById(R.id.wv_qrcode);
    }
}
