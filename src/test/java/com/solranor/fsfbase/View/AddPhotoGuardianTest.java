package com.solranor.fsfbase.View;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.BitmapDrawable;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;

import com.google.gson.JsonElement;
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
        assertEquals("Nenhuma foto escolhida.", ShadowToast.getTextOfLatestToast());

        cameraAndStorageAllowed();
        click(photo, R.id.bt_choosePhoto);
        ShadowActivity.IntentForResult chooser = shadowOf(photo).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, chooser.intent.getAction());
        Uri picked = Uri.fromFile(picture());
        shadowOf(photo).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(picked));
        Intent cropIntent = shadowOf(photo).getNextStartedActivity();
        assertEquals(picked, cropIntent.getParcelableExtra("bitmap"));

        ImageView shown = photo.findViewById(R.id.iv_photo);
        Object placeholder = shown.getDrawable();
        CropImage crop = Robolectric.buildActivity(CropImage.class, cropIntent).setup().get();
        CropImageView cropView = crop.findViewById(R.id.cropImageView);
        waitUntil(() -> cropView.getDrawable() instanceof BitmapDrawable);
        click(crop, R.id.crop_button);
        assertTrue(crop.isFinishing());
        waitUntil(() -> shown.getDrawable() != placeholder);

        click(photo, R.id.bt_send);
        waitUntil(photo::isFinishing);
        assertEquals("Foto enviada.", ShadowToast.getTextOfLatestToast());
        JsonObject ana = guardian();
        assertEquals(2, ana.get("statusPhoto").getAsInt());
        assertEquals("guardian_101.jpg", ana.get("photo").getAsString());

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
        File taken = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "JPEG_FSF.jpg");
        taken.getParentFile().mkdirs();
        assertTrue(picture().renameTo(taken));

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
        String[] asked = shadowOf(photo).getLastRequestedPermission().requestedPermissions;
        assertEquals(Manifest.permission.CAMERA, asked[0]);
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, asked[2]);
        assertEquals(0, guardian().get("statusPhoto").getAsInt());
    }

    /** Ana logs in near the gate and taps the lane's photo prompt. */
    private AddPhotoGuardian photoScreen() {
        schoolChosen("escola1");
        termsAndTutorialSeen();
        locatedAt(NEAR_GATE_LAT, NEAR_GATE_LNG);
        logIn("ana@exemplo.com.br", "senha123");
        click(menu, R.id.bt_popupFotoResp);
        return next(menu, AddPhotoGuardian.class);
    }

    private void cameraAndStorageAllowed() {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "camera.app";
        camera.activityInfo.name = "camera.app.Capture";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
    }

    /** The phone's media scanner, which the platform asks for a content Uri of the camera's file. */
    public static class MediaScanner extends ContentProvider {
        @Override
        public Bundle call(String method, String path, Bundle extras) {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/images/media/7"));
            return out;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** A picture in the phone's storage, as the gallery hands it back. */
    private File picture() throws IOException {
        File file = new File(app.getCacheDir(), "escolhida.png");
        BufferedImage image = new BufferedImage(300, 400, BufferedImage.TYPE_INT_RGB);
        image.setRGB(10, 10, 0xFF3366);
        ImageIO.write(image, "png", file);
        return file;
    }

    private JsonObject guardian() {
        for (JsonElement g : backend.school("escola1").getAsJsonArray("guardians"))
            if (g.getAsJsonObject().get("id").getAsString().equals("101")) return g.getAsJsonObject();
        return null;
    }
}
