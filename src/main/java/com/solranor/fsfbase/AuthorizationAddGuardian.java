/*
 * Screen for adding a guardian to one of the logged-in user's students, chosen by index. It
 * collects a name, an identity document, an email and an optional photo, checks them, and posts
 * them as parallel key and value lists. The photo goes through several steps: createCameraIntent
 * offers a gallery-or-camera chooser, onActivityResult passes the result to CropImage, and a local
 * "complete-crop" broadcast brings the cropped URI back. cropImageUri then loads that URI with
 * BitmapLoader, and onBitmapLoaded keeps the bitmap for the request. The submit order is
 * validateForm, submitGuardian, buildRequestParams, then VolleyRequester.post, with setLoading
 * locking the form while the request runs.
 */
package com.solranor.fsfbase;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PorterDuff;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.solranor.fsfbase.View.CropImage;
import com.solranor.fsfbase.beans.GetDefaultJSON;
import com.solranor.fsfbase.util.AppUtils;
import com.solranor.fsfbase.util.BannerLoader;
import com.solranor.fsfbase.util.BitmapLoader;
import com.solranor.fsfbase.util.DocumentValidator;
import com.solranor.fsfbase.util.EmailValidator;
import com.solranor.fsfbase.util.ServerUrl;
import com.solranor.fsfbase.util.SessionManager;
import com.solranor.fsfbase.util.StorageHelper;
import com.solranor.fsfbase.util.ThumbnailCropper;
import com.solranor.fsfbase.util.VolleyRequester;
import com.solranor.fsffilhosemfilapet.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class AuthorizationAddGuardian extends AppCompatActivity implements View.OnClickListener, BitmapLoader.BitmapLoadListener {
    /**
     * Rebuilt from ServerUrl on every submit, including retries from the connection-error
     * Snackbar.
     */
    private String addGuardianUrl;
    /**
     * Index into the session's students list, from the "studentPosition" extra; it is 0 when the
     * extra is missing.
     */
    private int studentPosition;
    /**
     * Parallel lists: the key at index i names the value at index i. Both are recreated by
     * buildRequestParams on every submit.
     */
    private ArrayList<String> requestValues, requestKeys;
    private ImageButton cameraButton;
    private ImageView guardianPhoto;
    private EditText nameField, cpfField, emailField;
    private FloatingActionButton okButton;
    private EmailValidator validator;
    /**
     * Null until a photo is loaded; when non-null it is sent JPEG-compressed and Base64-encoded as
     * "photo".
     */
    private Bitmap photoBitmap;
    /**
     * Same object as this; used as the Context for intents and permission checks, including from
     * the Timer thread in onActivityResult.
     */
    private Activity activity;

    /**
     * Static, so it is shared by all instances and outlives this instance while the process lives.
     * It holds the camera output file URI, or the last cropped image URI after cropImageUri.
     */
    private static Uri cameraImageUri;
    private ProgressBar progressBar;
    /**
     * Read and cleared in onResume, which then loads pendingImagePath through ThumbnailCropper.
     */
    private static boolean pendingImageLoad;
    private static String pendingImagePath;

    private BannerLoader banner;

    /**
     * Holds the latest "uriImage" so onSaveInstanceState can write it out and a recreated screen
     * can reload the photo.
     */
    private Bundle savedState = new Bundle();

    private static int cropRequestId;

    /**
     * Registered at most once in onResume and unregistered and cleared in onDestroy.
     */
    private BroadcastReceiver cropReceiver;

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // The flag is cleared before loading, so a failed load is not retried on every later
            // resume.
            if (pendingImageLoad) {
                pendingImageLoad = false;
                ThumbnailCropper tc = new ThumbnailCropper();
                photoBitmap = tc.loadCroppedBitmap(pendingImagePath, this);
                if (photoBitmap == null) {
                    Snackbar.make(findViewById(R.id.drawer_layout), getString(R.string.tv_image_error), Snackbar.LENGTH_LONG).show();
                } else {
                    guardianPhoto.setImageBitmap(photoBitmap);
                    guardianPhoto.setVisibility(View.VISIBLE);
                    cameraButton.setVisibility(View.INVISIBLE);
                }
            }
        }
        catch (Exception e) {
            Snackbar.make(findViewById(R.id.drawer_layout), getString(R.string.tv_image_error), Snackbar.LENGTH_LONG).show();
        }
        // The banner is non-null only when BannerLoader.isEnabled() was true in onCreate; it is
        // reloaded on each resume.
        if (banner != null) {
            banner.load();
        }
        Log.v(AppUtils.getLogTag(),"OnResume");
        // The null check keeps repeated resumes from registering a second receiver; onDestroy
        // resets it to null.
        if (cropReceiver == null) {
            cropReceiver = new BroadcastReceiver() {
                public void onReceive(Context context, Intent intent) {
                    Log.v(AppUtils.getLogTag(),"On Receive BroadCast");
                    // Expects the broadcast to carry a "uriImage" URI extra; a broadcast without
                    // extras would throw here.
                    Uri parseURI = intent.getExtras().getParcelable("uriImage");
                    cropImageUri(parseURI);
                }
            };
            LocalBroadcastManager.getInstance(this).registerReceiver(cropReceiver, new IntentFilter("complete-crop"));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.authorization_addguardian);

        // Status bar colouring exists only from API 21, so older devices keep their default.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(getResources().getColor(android.R.color.black));
        }
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        Intent intent = getIntent();
        // Missing extra gives 0, the first student.
        studentPosition = intent.getIntExtra("studentPosition", 0);

        activity = this;

        ImageView bannerImage = findViewById(R.id.iv_banner);
        if (BannerLoader.isEnabled()) {
            banner = new BannerLoader(this, bannerImage);
            banner.load();
        }

        guardianPhoto = findViewById(R.id.iv_foto_responsavel);
        guardianPhoto.setVisibility(View.INVISIBLE);
        guardianPhoto.setOnClickListener(this);
        nameField = findViewById(R.id.et_nome);
        cpfField = findViewById(R.id.et_cpf);
        // The hint text contains a ":document_name" placeholder that is replaced with the
        // session's document name; the same replacement is used in the validation and server error
        // messages.
        cpfField.setHint(getString(R.string.tv_cpf).replace(":document_name",SessionManager.getInstance().getDocumentName()));

        emailField = findViewById(R.id.et_email);
        emailField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The keyboard's send action submits the form the same way the OK button does;
                // returning false leaves the default IME handling in place.
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    validateForm();
                }
                return false;
            }
        });


        progressBar = findViewById(R.id.progressBar);
        progressBar.getIndeterminateDrawable().setColorFilter(AppUtils.getColor(this,R.color.progressBarTintColor),
                PorterDuff.Mode.SRC_IN);
        // Hidden until setLoading(true) shows it during a request.
        progressBar.setVisibility(View.GONE);

        cameraButton = findViewById(R.id.bt_camera);
        cameraButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Intent cameraIntent = createCameraIntent();
                // createCameraIntent returns null when permissions are missing or no camera app
                // resolves, so nothing starts in that case.
                if(cameraIntent != null) {
                    // Request code 1 is later forwarded to CropImage as "idToImage".
                    startActivityForResult(cameraIntent, 1);
                }
            }
        });

        okButton = findViewById(R.id.bt_ok);
        okButton.setRippleColor(AppUtils.getColor(this,R.color.ColotTintFloatingButton));
        okButton.setOnClickListener(this);

        Animation animScale = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.floating_button_open);
        okButton.startAnimation(animScale);

        validator = new EmailValidator();
    }

    /**
     * The OK button submits; tapping the shown photo reopens the chooser so it can be replaced.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_ok: {
                validateForm();
                break;
            }
            case R.id.iv_foto_responsavel: {
                Intent cameraIntent = createCameraIntent();
                if (cameraIntent != null) {
                    startActivityForResult(cameraIntent, 1);
                }
                break;
            }
        }
    }

    // Validate all form data before the call
    private void validateForm() {
        // The keyboard is hidden from the focused view before any check runs.
        View view = this.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }

        // Checks run in order and each failure shows its own message and returns, so at most one
        // message appears and submitGuardian runs only when all three pass.
        if (nameField.getText().toString().length() < 1) {
            Snackbar.make(findViewById(R.id.drawer_layout), getString(R.string.tv_fill_name), Snackbar.LENGTH_LONG).show();
            return;
        }

        // Dots and hyphens are stripped only for validation. For example, "123.456.789-09" is
        // checked as "12345678909", while buildRequestParams sends the field text as typed.
        if (!DocumentValidator.isValidDocument(cpfField.getText().toString().replace(".", "").replace("-", ""))) {
            Snackbar.make(findViewById(R.id.drawer_layout), getString(R.string.tv_fill_cpf).replace(":document_name",SessionManager.getInstance().getDocumentName()), Snackbar.LENGTH_LONG).show();
            return;
        }

        if (!validator.isValid(emailField.getText().toString())) {
            Snackbar.make(findViewById(R.id.drawer_layout), getString(R.string.tv_fill_email), Snackbar.LENGTH_LONG).show();
            return;
        }
        submitGuardian();
    }

    private void buildRequestParams() {
        // Fresh lists on each call keep a retry from appending to the previous request's entries.
        requestValues = new ArrayList<>();
        requestKeys = new ArrayList<>();

        // Looks up the student by index in the session's login data; a bad index or missing login
        // data throws, and submitGuardian catches it.
        requestValues.add(SessionManager.getInstance().getLoginData().getStudents().get(studentPosition).getStudentID());
        requestKeys.add("studentID");

        requestValues.add(nameField.getText().toString());
        requestKeys.add("name");

        requestValues.add(cpfField.getText().toString());
        requestKeys.add("document");

        requestValues.add(emailField.getText().toString());
        requestKeys.add("email");

        // Phone is always sent as an empty string.
        requestValues.add("");
        requestKeys.add("phone");

        requestValues.add(emailField.getText().toString());
        requestKeys.add("email");

        // "photo" is added only when a bitmap was loaded, so a request without a photo has no such
        // key.
        if (photoBitmap != null) {
            requestValues.add(encodePhotoBase64());
            requestKeys.add("photo");
        }
    }

    private void submitGuardian() {

        // URL and parameter building are wrapped together so any failure shows the generic error
        // and returns before setLoading(true), leaving the form enabled.
        try {
            addGuardianUrl = ServerUrl.getBaseUrl(this.getBaseContext()) + "v1/guardian/addGuardian";
            buildRequestParams();
        } catch (Exception e) {
            Snackbar.make(findViewById(R.id.drawer_layout), getString(R.string.tv_unknown_error_tryagain), Snackbar.LENGTH_LONG).show();
            return;
        }

        // Locks the form; both the success and error callbacks call setLoading(false) before doing
        // anything else.
        setLoading(true);

        VolleyRequester requester = new VolleyRequester(this);
        // The request carries the session's token.
        requester.setAuthToken(SessionManager.getInstance().getLoginData().getToken());
        requester.setListener(new VolleyRequester.VolleyRequestListener() {
            @Override
            public void onStart() {
                Log.i(AppUtils.getLogTag(), "Inicio da Conexao!");
            }

            @Override
            public void onSuccess(String response) {
                Log.i(AppUtils.getLogTag(), response);
                setLoading(false);
                try {

                    Gson gson = new Gson();
                    // The response is parsed into GetDefaultJSON, and its returnID selects which
                    // message resource is shown. A returnID not matched by any branch shows
                    // nothing and leaves the screen open.
                    GetDefaultJSON data = gson.fromJson(response, GetDefaultJSON.class);

                    Log.v(AppUtils.getLogTag(), data.getInfoReturn().getReturnID() + " " + data.getInfoReturn().getReturnDescr());

                    // The branches compare the same returnID in turn; -99 and -1 share the generic
                    // retry message.
                    if (data.getInfoReturn().getReturnID() == -99 || data.getInfoReturn().getReturnID() == -1) {
                        Snackbar.make(findViewById(R.id.drawer_layout), getString(R.string.tv_unknown_error_tryagain), Snackbar.LENGTH_LONG).show();

                    } else if (data.getInfoReturn().getReturnID() == -7) {
                        Snackbar.make(findViewById(R.id.drawer_layout), getString(R.string.tv_cant_grant_authorization), Snackbar.LENGTH_LONG).show();
                    } else if (data.getInfoReturn().getReturnID() == -8) {
                        Snackbar.make(findViewById(R.id.drawer_layout), getString(R.string.tv_guardians_no_exceed), Snackbar.LENGTH_LONG).show();
                    } else if (data.getInfoReturn().getReturnID() == 1) {
                        // Only returnID 1 counts as success: it shows a Toast, sends the app-wide
                        // "UPDATE_GUARDIANS" broadcast through sendBroadcast rather than
                        // LocalBroadcastManager, and closes the screen.
                        Toast successWarning = Toast.makeText(AuthorizationAddGuardian.this, getString(R.string.tv_sent_success), Toast.LENGTH_LONG);
                        successWarning.show();
                        Intent refreshButtons = new Intent("UPDATE_GUARDIANS");
                        AuthorizationAddGuardian.this.sendBroadcast(refreshButtons);
                        finish();
                    } else if (data.getInfoReturn().getReturnID() == -2) {
                        Snackbar.make(findViewById(R.id.drawer_layout), getString(R.string.tv_user_not_found), Snackbar.LENGTH_LONG).show();
                    } else if (data.getInfoReturn().getReturnID() == -5) {
                        Snackbar.make(findViewById(R.id.drawer_layout), getString(R.string.tv_guardian_without_student), Snackbar.LENGTH_LONG).show();
                    } else if (data.getInfoReturn().getReturnID() == -4) {
                        // This message includes the document name, so the Snackbar text view is
                        // allowed up to 10 lines instead of being cut short.
                        Snackbar snackbar = Snackbar.make(findViewById(R.id.drawer_layout), getString(R.string.tv_guardian_used_data).replace(":document_name",SessionManager.getInstance().getDocumentName()), Snackbar.LENGTH_LONG);
                        TextView tv_error = snackbar.getView().findViewById(R.id.snackbar_text);
                        tv_error.setMaxLines(10);
                        snackbar.setActionTextColor(AppUtils.getColor(AuthorizationAddGuardian.this, R.color.ColorTextSnackBarButton));
                        snackbar.show();
                    } else if (data.getInfoReturn().getReturnID() == -3) {
                        Snackbar.make(findViewById(R.id.drawer_layout), getString(R.string.tv_guardian_already_student), Snackbar.LENGTH_LONG).show();
                    } else if (data.getInfoReturn().getReturnID() == AppUtils.getSessionExpiredCode()) {
                        SessionManager.getInstance().setSessionExpired(true);

                        finish();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    Snackbar.make(findViewById(R.id.drawer_layout), getString(R.string.tv_unknown_error_tryagain), Snackbar.LENGTH_LONG).show();
                }
            }

            @Override
            public void onError(int httpCode, VolleyError error) {
                setLoading(false);
                // The indefinite Snackbar stays until dismissed; its action calls submitGuardian
                // again, which rebuilds the URL and parameters from the current field contents.
                Snackbar snackbar = Snackbar.make(findViewById(R.id.drawer_layout), getString(R.string.tv_erro_conectar), Snackbar.LENGTH_INDEFINITE)
                        .setAction(getString(R.string.tv_erro_conectar_tentar_novamente), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                submitGuardian();
                            }
                        });

                snackbar.setActionTextColor(AppUtils.getColor(AuthorizationAddGuardian.this, R.color.ColorTextSnackBarButton));
                snackbar.show();
            }
        });
        requester.post(addGuardianUrl, requestValues, requestKeys);
    }

    // Toggles loading state
    private void setLoading(boolean beingLoaded) {
        if (beingLoaded) {
            progressBar.setVisibility(View.VISIBLE);
            nameField.setEnabled(false);
            cpfField.setEnabled(false);
            emailField.setEnabled(false);
            cameraButton.setEnabled(false);
            okButton.setVisibility(View.GONE);
        } else {
            progressBar.setVisibility(View.GONE);
            nameField.setEnabled(true);
            cpfField.setEnabled(true);
            emailField.setEnabled(true);
            cameraButton.setEnabled(true);
            okButton.setVisibility(View.VISIBLE);
        }
    }

    @SuppressLint("NewApi")
    private String encodePhotoBase64() {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // Compresses at JPEG quality 70 into memory.
        photoBitmap.compress(Bitmap.CompressFormat.JPEG, 70, baos);
        byte[] b = baos.toByteArray();
        // Base64.DEFAULT wraps the output into lines of 76 characters, each ending in a newline.
        return Base64.encodeToString(b, Base64.DEFAULT);
    }

    /**
     * Stores the id in the static cropRequestId, shared by all instances.
     */
    public static void setPendingCropId(int id) {
        cropRequestId = id;
    }

    @Override
    public void onBackPressed() {
        // Closes the screen with no exit animation, because both transition resources are 0.
        finish();
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering and clearing the receiver lets a new instance register its own in
        // onResume.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(cropReceiver);
        cropReceiver = null;
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode,Intent intentData) {
        // There are three result paths: an intent with extras, an intent without extras, and no
        // intent at all. Each one forwards an image to CropImage with the request code as
        // "idToImage".
        if (intentData != null) {
            Bitmap currentPhoto;
            if (intentData.getExtras() != null) {
                Bundle imageBundle = intentData.getExtras();
                // A non-OK result with an intent does nothing, so a cancelled chooser leaves the
                // current photo in place.
                if (resultCode == Activity.RESULT_OK) {
                    Uri currentPhotoUri = intentData.getData();
                    if (currentPhotoUri == null) {
                        // With no data URI, the image comes from the "data" extra bitmap.
                        currentPhoto = (Bitmap) imageBundle.get("data");

                        File f = null;
                        try {
                            // The bitmap is saved to a file first because ExifInterface reads from
                            // a path. An IOException is only printed, and the bitmap is still
                            // passed on below.
                            f = new StorageHelper().saveBitmap(currentPhoto, "JPEG_verifyOrientation.jpg", 70);

                            Matrix matrix = new Matrix();
                            ExifInterface exif = new ExifInterface(f.getAbsolutePath());
                            // A missing orientation tag defaults to the normal orientation.
                            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

                            // Maps the EXIF tag to degrees on the matrix; for example,
                            // ORIENTATION_ROTATE_90 gives postRotate(90). Any other value,
                            // including the default normal, gives 0.
                            switch (orientation) {
                                case ExifInterface.ORIENTATION_ROTATE_180:
                                    matrix.postRotate(180);
                                    break;

                                case ExifInterface.ORIENTATION_ROTATE_270:
                                    matrix.postRotate(270);
                                    break;

                                case ExifInterface.ORIENTATION_ROTATE_90:
                                    matrix.postRotate(90);
                                    break;

                                default:
                                    matrix.postRotate(0);
                                    break;
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                        Intent cropIntent = new Intent(activity, CropImage.class);
                        cropIntent.putExtra("bitmap", currentPhoto);
                        cropIntent.putExtra("idToImage", requestCode);
                        startActivity(cropIntent);
                    } else {
                        // A data URI means an item was picked from the gallery, marked by the
                        // "gallery" extra set to true.
                        Intent cropIntent = new Intent(activity, CropImage.class);
                        cropIntent.putExtra("bitmap", currentPhotoUri);
                        cropIntent.putExtra("gallery", true);
                        cropIntent.putExtra("idToImage", requestCode);
                        startActivity(cropIntent);
                    }
                }
            } else {
                if (resultCode == Activity.RESULT_OK) {
                    Uri currentPhotoUri = intentData.getData();
                    // With no extras and no data URI, the camera wrote to the EXTRA_OUTPUT file,
                    // so the stored cameraImageUri is forwarded.
                    if (currentPhotoUri == null) {

                        Intent cropIntent = new Intent(activity, CropImage.class);
                        cropIntent.putExtra("bitmap", cameraImageUri);
                        cropIntent.putExtra("idToImage", requestCode);
                        startActivity(cropIntent);
                    } else {
                        Intent cropIntent = new Intent(activity, CropImage.class);
                        cropIntent.putExtra("bitmap", currentPhotoUri);
                        cropIntent.putExtra("gallery", true);
                        cropIntent.putExtra("idToImage", requestCode);
                        startActivity(cropIntent);
                    }
                }
            }
        } else {
            // RESULT_OK is -1 and RESULT_CANCELED is 0, so a cancelled capture with no intent does
            // nothing. A successful capture that returns no intent schedules the crop from
            // cameraImageUri.
            if (resultCode < 0) {
                // The crop screen is opened 500 ms later from the Timer's own thread, not the UI
                // thread. openCropActivity therefore posts its Snackbar through runOnUiThread. The
                // Timer is cancelled after its one task, which ends its thread.
                final Timer t = new Timer();
                t.schedule(new TimerTask() {
                    public void run() {
                        openCropActivity(requestCode, cameraImageUri);
                        t.cancel();
                    }
                },500);
            }
        }
    }

    //Recebe a URI e a tranforma em Bitmap para mostrar para o usuario
    private void cropImageUri(Uri imageUri) {
        // Recreates the bundle if it is null, so putParcelable below cannot fail on it.
        if (savedState == null) {
            savedState = new Bundle();
        }
        Log.v(AppUtils.getLogTag(),"Put image inn uriImage");
        savedState.putParcelable("uriImage", imageUri);
        cameraImageUri = imageUri;

        Log.v(AppUtils.getLogTag(),"teste 2");
        new BitmapLoader(this).execute(imageUri,this,300,400);

    }

    //Open the CropImage activity
    private void openCropActivity(int requestCode,Uri imageUri) {
        Log.v(AppUtils.getLogTag(),"Open Crop 1");
        // A null URI shows a Snackbar instead of opening the crop screen.
        if (imageUri == null) {
            Log.v(AppUtils.getLogTag(), "Erro URIImage Null");
            runOnUiThread(new Runnable() {
                public void run() {
                    Snackbar.make(findViewById(R.id.drawer_layout), "", Snackbar.LENGTH_LONG).show();
                }
            });
        } else {
            Log.v(AppUtils.getLogTag(),"Open Crop 2");
            // Unlike the gallery paths in onActivityResult, this intent sets no "gallery" extra.
            Intent cropIntent = new Intent(activity, CropImage.class);
            cropIntent.putExtra("bitmap", imageUri);
            cropIntent.putExtra("idToImage", requestCode);

            Log.v(AppUtils.getLogTag(),"Open Crop 3");
            startActivity(cropIntent);
            Log.v(AppUtils.getLogTag(),"Open Crop 4");
        }
    }

    // Restore instance state: Activity
    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // The URI saved by onSaveInstanceState is copied back into savedState and reloaded, so the
        // photo and photoBitmap reappear after recreation.
        Uri imageUri = savedInstanceState.getParcelable("uriImage");
        if (imageUri != null) {
            savedState.putParcelable("uriImage", imageUri);
            cropImageUri(imageUri);
        }
        Log.v(AppUtils.getLogTag(),"Getting Info = " +imageUri);
    }

    // Save instance state: Activity
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // "uriImage" is written only when a URI exists, so a screen without a photo saves nothing
        // extra.
        Uri imageUri = savedState.getParcelable("uriImage");
        if (imageUri != null) {
            outState.putParcelable("uriImage", imageUri);
        }
        Log.v(AppUtils.getLogTag(),"Saving Info = " +imageUri);
    }

    @Override
    public void onBitmapLoaded(Bitmap result) {
        Log.v(AppUtils.getLogTag(),"teste 3");
        // A null result is ignored, so any earlier photo and photoBitmap stay as they were.
        if (guardianPhoto != null && result != null) {
            Log.v(AppUtils.getLogTag(),"teste 3.1");
            guardianPhoto.setImageBitmap(result);
            guardianPhoto.setVisibility(View.VISIBLE);
            // The camera button is hidden once a photo shows; tapping the photo reopens the
            // chooser.
            cameraButton.setVisibility(View.INVISIBLE);
            photoBitmap = result;
        }
        Log.v(AppUtils.getLogTag(),"teste 4");
    }

    // Creates new Intent for Camera access
    private Intent createCameraIntent() {
        // The camera and both storage permissions must all be granted. Otherwise they are
        // requested together with request code 1 and null is returned, so the user has to tap
        // again after granting.
        boolean cameraPermission = ContextCompat.checkSelfPermission(activity,
                Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
        boolean readStoragePermission = ContextCompat.checkSelfPermission(activity,
                Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
        boolean writeStoragePermission = ContextCompat.checkSelfPermission(activity,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
        Intent mainIntent = null;
        if(cameraPermission && readStoragePermission && writeStoragePermission) {
            Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // Makes sure Camera is available for accessing
            if (cameraIntent.resolveActivity(activity.getPackageManager()) != null) {
                // Load file handler to connect camera to storage
                File photoFile = null;
                try {
                    // A fixed file in the public Pictures folder is deleted first so each capture
                    // starts with an empty file; a failed delete is only logged.
                    photoFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),"JPEG_FSF.jpg");
                    if(photoFile.exists()) {
                        if(!photoFile.delete())
                            Log.v(AppUtils.getLogTag(),"Error deleting photo");
                    }
                } catch (Exception e) {
                    Log.v(AppUtils.getLogTag(),"Error image = "+e.toString());
                }

                // Store file location for retrieval on return
                if (photoFile != null) {
                    // Kept in the static field so the no-intent result paths in onActivityResult
                    // can find the capture.
                    cameraImageUri = Uri.fromFile(photoFile);
                    cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, cameraImageUri);
                }

                // Requests portrait capture through an extra that camera apps may honour.
                cameraIntent.putExtra("android.intent.extra.screenOrientation", ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

                Intent pickIntent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                pickIntent.setType("image/*");
                if (photoFile != null) {
                    pickIntent.putExtra(MediaStore.EXTRA_OUTPUT, cameraImageUri);
                }

                // The chooser lists gallery apps and adds the camera intent as an extra entry. If
                // no camera app resolves, null is returned and the gallery is not offered either.
                mainIntent = Intent.createChooser(pickIntent, activity.getString(R.string.txt_Gallery_Open));
                mainIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{cameraIntent});
            }
        } else {
            ActivityCompat.requestPermissions(activity,new String[]{Manifest.permission.CAMERA,Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
        }
        return mainIntent;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            // Deals with back button in the menu
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
