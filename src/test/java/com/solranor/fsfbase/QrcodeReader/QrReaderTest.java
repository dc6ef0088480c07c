package com.solranor.fsfbase.QrcodeReader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.JsonObject;
import com.solranor.fsfbase.JobHarness;
import com.solranor.fsfbase.MenuActivity;
import com.solranor.fsfbase.QrcodeReader.Controller.QrcodeReaderScanController;
import com.solranor.fsfbase.util.AppUtils;
import com.solranor.fsfbase.util.StorageHelper;
import com.solranor.fsffilhosemfilapet.R;
import com.solranor.server.Backend;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

public class QrReaderTest extends JobHarness {

    @Test
    public void scannedCodeIsSentWithThePositionAndTheSchoolCallsTheChild() {
        MenuActivity menu = openMenu("ana@exemplo.com.br", "senha123", -23.5613, -46.6565);
        View screen = openQrReader(menu);
        assertTrue(shows(screen, menu.getString(R.string.qrCodeReader_descriptionPage)));

        // A code the school doesn't know: the reader says so and nobody is called.
        scan(menu, "QR-DESCONHECIDO");
        waitUntil(() -> shows(menu, menu.getString(R.string.qrCodeReader_error_read)));
        assertTrue(calls("qrCode").isEmpty());

        // The gate's code, read at the gate: Pedro (who waits there) is called.
        scan(menu, "QR-HORIZONTE-PORTAO-1");
        assertEquals(View.GONE, screen.findViewById(R.id.bt_scan).getVisibility());
        waitUntil(() -> shows(menu, menu.getString(R.string.qrCodeReader_connection_success)));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.bt_scan).getVisibility());
        assertEquals(List.of("11:0"), calls("qrCode"));
    }

    @Test
    public void positionDecidesTheStatusAndOtherAnswersShowTheirCode() {
        // Away from every waiting area (about 2 km off): status 2, which the school refuses (-4).
        MenuActivity menu = openMenu("ana@exemplo.com.br", "senha123", -23.58, -46.6565);
        openQrReader(menu);
        scan(menu, "QR-HORIZONTE-PORTAO-1");
        waitUntil(() -> shows(menu, menu.getString(R.string.qrCodeReader_connection_error).replace("%d", "-4")));
        assertTrue(calls("qrCode").isEmpty());

        // A gate where none of the guardian's children wait.
        JsonObject qr = new JsonObject();
        qr.addProperty("token", "QR-HORIZONTE-QUADRA");
        qr.addProperty("waitingAreaID", "9");
        backend.school("escola1").getAsJsonArray("qrCodes").add(qr);
        scan(menu, "QR-HORIZONTE-QUADRA");
        waitUntil(() -> shows(menu, menu.getString(R.string.tv_without_student)));

        // Once a code was read, coming back to the screen opens the scanner at once.
        openQrReader(menu);
        Intent scanner = lastStarted(menu);
        assertEquals(QrcodeReaderScanController.class.getName(), scanner.getComponent().getClassName());
    }

    @Test
    public void connectionErrorOffersARetryThatSendsTheSameCodeAgain() throws Exception {
        // A returning user (remembered login), whose session the school keeps across its restart.
        StorageHelper storage = new StorageHelper();
        storage.writeTextFile("token-carlos", AppUtils.getKeyToken(), RuntimeEnvironment.getApplication());
        MenuActivity menu = openMenu(null, null, -23.5613, -46.6565);
        openQrReader(menu);

        int port = backend.port(), socketPort = backend.socketPort();
        backend.stop();
        scan(menu, "QR-HORIZONTE-PORTAO-1");
        waitUntil(() -> shows(menu, menu.getString(R.string.tv_erro_conectar)));

        backend = new Backend(port, socketPort, System.getProperty("backend.seed", Backend.SEED)).run();
        View retry = find(menu, menu.getString(R.string.tv_erro_conectar_tentar_novamente));
        retry.performClick();
        waitUntil(() -> shows(menu, menu.getString(R.string.qrCodeReader_connection_success)));
        assertEquals(List.of("11:0"), calls("qrCode"));
    }

    // ---- helpers ----

    /**
     * The phone at (lat, lng) with the school escola1 chosen before; logs in with e-mail and password
     * (or, with a null e-mail, with the remembered token) and gives the menu.
     */
    private MenuActivity openMenu(String email, String password, double lat, double lng) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        gpsFixAt(lat, lng);
        return openMenu(email, password);
    }

    /** Taps the drawer's QR code reader item and gives the screen it shows. */
    private View openQrReader(MenuActivity menu) {
        View before = menu.findViewById(R.id.bt_scan);
        find(menu.findViewById(R.id.nav_view), menu.getString(R.string.menu_qrCodeReader)).performClick();
        waitUntil(() -> menu.findViewById(R.id.bt_scan) != null && menu.findViewById(R.id.bt_scan) != before);
        return menu.findViewById(R.id.coordinator_layout);
    }

    /** Taps the scan button, shows the code to the scanner, and hands its result back to the menu. */
    private void scan(MenuActivity menu, String code) {
        click(menu, R.id.bt_scan);
        Intent started = lastStarted(menu);
        QrcodeReaderScanController scanner = Robolectric.buildActivity(QrcodeReaderScanController.class, started).setup().get();
        me.dm7.barcodescanner.zxing.ZXingScannerView camera = (me.dm7.barcodescanner.zxing.ZXingScannerView) ((ViewGroup) scanner.findViewById(android.R.id.content)).getChildAt(0);
        assertTrue(camera.isRunning());
        camera.decoded(code);
        assertTrue(scanner.isFinishing());
        shadowOf(menu).receiveResult(started, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The latest activity the given one started. */
    private static Intent lastStarted(Activity from) {
        Intent last = null;
        for (Intent i; (i = shadowOf(from).getNextStartedActivity()) != null; ) last = i;
        return last;
    }
}
