/*
 * Builds an image-source chooser that combines a gallery pick with a camera capture, but only once
 * camera and storage permissions are all granted. When they are not, it requests them, either
 * directly or after a rationale dialog, and returns null. The camera's output Uri is kept in a
 * static field so it can still be read when the capture result comes back. saveBitmap hands a
 * bitmap supplied earlier through setBitmap to GuardianPhotoUpload. Its callbacks are passed on to
 * the PhotoListener, and a successful result is also broadcast as "UPDATE_GUARDIANS".
 */
package com.solranor.fsfbase.calls;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.widget.Toast;

import com.solranor.fsfbase.auth.GuardianPhotoUpload;
import com.solranor.fsfbase.util.AppUtils;
import com.solranor.fsffilhosemfilapet.R;

import java.io.File;

    public class PhotoPicker {
        private final Activity activity;
        private final GuardianPhotoUpload imageSaver;
        private PhotoListener listener;

        // ===== Static state (camera/gallery) =====
        private static Uri cameraUri;
        /**
         * Written only through setPickedUri and read through getPickedUri; nothing else in this
         * class uses it.
         */
        private static Uri pickedUri;

        /**
         * Stays null until setBitmap is called; saveBitmap shows an error toast instead of
         * uploading while it is null.
         */
        private Bitmap bitmap;


        public PhotoPicker(Activity activity) {
            this.activity = activity;
            this.imageSaver = new GuardianPhotoUpload(activity);

            // Maps upload events onto PhotoListener: start goes to onReady, failure to onCancel,
            // and a result to onItemSelected. setListener must therefore be called before an
            // upload starts.
            imageSaver.setListener(new GuardianPhotoUpload.UploadListener() {
                @Override
                public void onStart() {
                    listener.onReady();
                }

                @Override
                public void onFailure() {
                    listener.onCancel();
                }

                @Override
                public void onResult(int result) {

                    listener.onItemSelected(result);
                    // Sent after the listener is told, so any receiver registered for the
                    // "UPDATE_GUARDIANS" action can reload its guardian list.
                    Intent refreshGuardianList = new Intent("UPDATE_GUARDIANS");
                    activity.sendBroadcast(refreshGuardianList);
                }
            });
        }

        /*
         * ===================================================
         * Static helpers
         * ===================================================
         */

        public static Uri getPickedUri() {
            return pickedUri;
        }

        public static Uri getCameraUri() {
            return cameraUri;
        }

        public static void setPickedUri(Uri uri) {
            pickedUri = uri;
        }

        /*
         * ===================================================
         * Core logic
         * ===================================================
         */

        public void setBitmap(Bitmap bitmap) {
            this.bitmap = bitmap;
        }

        /**
         * Returns the chooser, or null when a permission is missing or no app can handle image
         * capture. After a null caused by permissions, the caller has to call again once access is
         * granted.
         */
        public Intent createImageIntent() {

            // All three permissions are needed; if any one is missing, control goes to the request
            // branch below.
            if (ContextCompat.checkSelfPermission(activity,  Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {

                Intent cameraIntent = new Intent(
                        MediaStore.ACTION_IMAGE_CAPTURE
                );

                // If no activity resolves the capture intent, no chooser is built at all, not even
                // for the gallery, and the method falls through to return null.
                if (cameraIntent.resolveActivity(activity.getPackageManager()) != null) {

                    File file = null;
                    try {
                        // A fixed file name in the public Pictures directory is deleted first so
                        // that each capture writes a fresh file. A failed delete is only logged.
                        file = new File(
                                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                                "JPEG_FSF.jpg"
                        );

                        if (file.exists() && !file.delete()) {
                            Log.v(AppUtils.getTag(), "Error deleting photo");
                        }
                    } catch (Exception ex) {
                        Log.v(AppUtils.getTag(), "Error image = " + ex.toString());
                    }

                    // file stays null only if building it threw; then no EXTRA_OUTPUT is set and
                    // cameraUri keeps the value from any earlier call.
                    if (file != null) {
                        cameraUri = Uri.fromFile(file);
                        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
                    }

                    // Asks the camera app for portrait orientation through an extra whose key is
                    // given as a literal string.
                    cameraIntent.putExtra(
                            "android.intent.extra.screenOrientation",
                            ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                    );

                    Intent galleryIntent = new Intent(
                            Intent.ACTION_PICK,
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                    );
                   galleryIntent.setType("image/*");

                    if (file != null) {
                        galleryIntent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
                    }

                    // Gallery chooser that also offers the camera capture
                    Intent chooser = Intent.createChooser(
                            galleryIntent,
                            activity.getString(R.string.txt_Gallery_Open)
                    );

                    // EXTRA_INITIAL_INTENTS adds the camera intent as an extra entry next to the
                    // gallery apps in the chooser.
                    chooser.putExtra(
                            Intent.EXTRA_INITIAL_INTENTS,
                            new Intent[]{cameraIntent}
                    );
                    return chooser;

                }
            } else {

                // The rationale checks all return false on a first request, and also after "don't
                // ask again"; in those cases the permissions are requested straight away. If any
                // check returns true, the explanatory dialog is shown instead.
                if (!android.support.v4.app.ActivityCompat.shouldShowRequestPermissionRationale(activity,  Manifest.permission.CAMERA) &&
                        !android.support.v4.app.ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) &&
                        !android.support.v4.app.ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.READ_EXTERNAL_STORAGE)) {

                    // The request code 1 is what the activity's permission-result callback
                    // receives for this request.
                    android.support.v4.app.ActivityCompat.requestPermissions(activity,
                            new String[]{Manifest.permission.CAMERA,Manifest.permission.READ_EXTERNAL_STORAGE,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                    return null;
                } else {

                    android.support.v7.app.AlertDialog.Builder alertDialogBuilder = new android.support.v7.app.AlertDialog.Builder(activity);
                    alertDialogBuilder.setMessage(activity.getString(R.string.AskCameraPermissionText));
                    alertDialogBuilder.setPositiveButton(activity.getString(R.string.bt_yes), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dlg, int which) {
                            android.support.v4.app.ActivityCompat.requestPermissions(activity,
                                    new String[]{Manifest.permission.CAMERA,Manifest.permission.READ_EXTERNAL_STORAGE,
                                            Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                        }
                    });

                    alertDialogBuilder.setNegativeButton(activity.getString(R.string.bt_no), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    alertDialogBuilder.create().show();
                    // The dialog is shown without blocking, so null is returned before the user
                    // answers.
                    return null;
                }
            }
            return null;
        }

        public void saveBitmap() {
            if (bitmap == null) {
                Toast.makeText(activity, activity.getString(R.string.error_noPhotoChosed),Toast.LENGTH_LONG).show();
            } else {
               // The upload's outcome arrives through the UploadListener wired up in the
               // constructor, not as a return value.
               imageSaver.uploadPhoto(bitmap);
            }
        }

        public void setListener(PhotoListener listener) {
            this.listener = listener;
        }


        public interface PhotoListener {
            void onReady();

            void onItemSelected(int index);

            void onCancel();
        }
    }
