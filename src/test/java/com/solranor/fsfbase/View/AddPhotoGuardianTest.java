/*
 * Follows the guardian photo flow from the menu's photo prompt: a picture is picked, passed to the
 * crop screen, shown once cropped and sent to the server. Each test enters through photoScreen,
 * which sets the school, a returning user, a location near the gate and the login before tapping
 * the prompt. Gallery and camera answers are delivered by hand with receiveResult. The crop
 * activity is built from the intent the photo screen started, since Robolectric launches none
 * itself.
 */
package com.solranor.fsfbase.View;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;

import com.google.gson.JsonObject;
import com.isseiaoki.simplecropview.CropImageView;
import com.solranor.fsfbase.LaneHarness;
import com.solranor.fsffilhosemfilapet.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

/** Job 12: the lane's photo prompt leads to the guardian's own photo, picked, cropped and sent. */
public class AddPhotoGuardianTest extends LaneHarness {

    /** Slip 5 too: the picture picked in the gallery is the one the crop screen gets. */
    @Test
    public void photoPromptLeadsToTheGuardiansPhotoUpload() throws IOException {
        AddPhotoGuardian photo = photoScreen();
        assertTrue(shows(menu, "Envie sua foto"));

        click(photo, R.id.bt_send);
        // Sending before any picture is chosen must stop at this toast.
        assertEquals("Nenhuma foto escolhida.", ShadowToast.getTextOfLatestToast());

        // Camera and storage are granted here, so the choose button is expected to open the
        // chooser and not ask for permissions, the case the last test covers.
        cameraAndStorageAllowed();
        click(photo, R.id.bt_choosePhoto);
        ShadowActivity.IntentForResult chooser = shadowOf(photo).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, chooser.intent.getAction());
        Uri picked = Uri.fromFile(picture());
        // The gallery answers with the picture's URI as the result data, and the photo screen must
        // forward that same URI in the crop intent's "bitmap" extra.
        shadowOf(photo).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(picked));
        Intent cropIntent = shadowOf(photo).getNextStartedActivity();
        assertEquals(picked, cropIntent.getParcelableExtra("bitmap"));

        ImageView shown = photo.findViewById(R.id.iv_photo);
        // The drawable shown before cropping is kept, so the wait below detects the crop result by
        // a change of reference.
        Object placeholder = shown.getDrawable();
        CropImage crop = Robolectric.buildActivity(CropImage.class, cropIntent).setup().get();
        CropImageView cropView = crop.findViewById(R.id.cropImageView);
        // The wait lets the crop view finish loading the picture before the crop button is
        // pressed.
        waitUntil(() -> cropView.getDrawable() instanceof BitmapDrawable);
        click(crop, R.id.crop_button);
        assertTrue(crop.isFinishing());
        // The test hands no result from the crop screen to the photo screen, so it only waits for
        // the image view to move off the kept drawable.
        waitUntil(() -> shown.getDrawable() != placeholder);

        click(photo, R.id.bt_send);
        waitUntil(photo::isFinishing);
        assertEquals("Foto enviada.", ShadowToast.getTextOfLatestToast());
        JsonObject ana = guardian("101");
        // After the upload the server holds statusPhoto 2 and a file name built from the guardian
        // id: 101 gives guardian_101.jpg.
        assertEquals(2, ana.get("statusPhoto").getAsInt());
        assertEquals("guardian_101.jpg", ana.get("photo").getAsString());

        // Pausing and resuming the menu runs its resume path again; with the photo sent, the
        // prompt must then be invisible.
        menuController.pause().resume();
        assertEquals(View.INVISIBLE, menu.findViewById(R.id.bt_popupFotoResp).getVisibility());
    }

    /** The camera writes to the file the app gave it and answers with no data: that file goes to the crop. */
    @Test
    public void theCamerasPhotoGoesToTheCrop() throws IOException {
        AddPhotoGuardian photo = photoScreen();
        cameraAndStorageAllowed();
        click(photo, R.id.bt_choosePhoto);
        ShadowActivity.IntentForResult chooser = shadowOf(photo).getNextStartedActivityForResult();
        // The picture is moved to the file name and folder the screen is expected to have given
        // the camera, so it plays the camera's output.
        File taken = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "JPEG_FSF.jpg");
        taken.getParentFile().mkdirs();
        assertTrue(picture().renameTo(taken));

        // The camera answers with a null intent, so the screen must take the picture from its own
        // file rather than from result data.
        shadowOf(photo).receiveResult(chooser.intent, Activity.RESULT_OK, null);
        Intent cropIntent = shadowOf(photo).getNextStartedActivity();
        assertEquals(Uri.fromFile(taken), cropIntent.getParcelableExtra("bitmap"));
        CropImage crop = Robolectric.buildActivity(CropImage.class, cropIntent).setup().get();
        CropImageView cropView = crop.findViewById(R.id.cropImageView);
        waitUntil(() -> cropView.getDrawable() instanceof BitmapDrawable);
    }

    @Test
    public void choosingAPhotoAsksForTheCameraAndStorageFirst() {
        AddPhotoGuardian photo = photoScreen();

        click(photo, R.id.bt_choosePhoto);
        // Only the first and third requested permissions are fixed; the entry at index 1 is not
        // checked.
        String[] asked = shadowOf(photo).getLastRequestedPermission().requestedPermissions;
        assertEquals(Manifest.permission.CAMERA, asked[0]);
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, asked[2]);
        // Nothing was sent, so the server still holds statusPhoto 0.
        assertEquals(0, guardian("101").get("statusPhoto").getAsInt());
    }

    /** Ana logs in near the gate and taps the lane's photo prompt. */
    private AddPhotoGuardian photoScreen() {
        schoolChosen("escola1");
        returningUser();
        // The location near the gate is set before login, as the lane's photo prompt is expected
        // right after it.
        locatedAt(NEAR_GATE_LAT, NEAR_GATE_LNG);
        logIn("ana@exemplo.com.br", "senha123");
        click(menu, R.id.bt_popupFotoResp);
        return next(menu, AddPhotoGuardian.class);
    }

    /** A picture in the phone's storage, as the gallery hands it back. */
    private File picture() throws IOException {
        // Each call writes the same cache file, so a second call overwrites the first. One pixel
        // is set so the picture is not a single colour.
        File file = new File(app.getCacheDir(), "escolhida.png");
        BufferedImage image = new BufferedImage(300, 400, BufferedImage.TYPE_INT_RGB);
        image.setRGB(10, 10, 0xFF3366);
        ImageIO.write(image, "png", file);
        return file;
    }
}
