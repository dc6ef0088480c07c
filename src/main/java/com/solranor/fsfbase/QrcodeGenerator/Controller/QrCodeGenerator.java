/*
 * Loads the guardian's QR code page as a menu fragment. onCreateView binds the views, starts the
 * optional banner and calls loadQrCode. loadQrCode posts a request that carries the session token
 * and no parameters. On return ID 1 the returned address is loaded into the WebView. On the
 * session-expired code the session is flagged and the activity is closed. Any other code or a
 * connection error reveals the error block, whose button calls loadQrCode again.
 */
package com.solranor.fsfbase.QrcodeGenerator.Controller;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.solranor.fsfbase.MenuActivity;
import com.solranor.fsfbase.beans.QrCodeGenerator.GetQrCodeGeneratorInfo;
import com.solranor.fsfbase.util.AppUtils;
import com.solranor.fsfbase.util.BannerLoader;
import com.solranor.fsfbase.util.ServerUrl;
import com.solranor.fsfbase.util.SessionManager;
import com.solranor.fsfbase.util.VolleyRequester;
import com.solranor.fsffilhosemfilapet.R;

import java.util.ArrayList;

/**
 * The guardian's QR code page, from the address the server gives, in a WebView. A connection error
 * shows its text and a button that loads again.
 */
public class QrCodeGenerator extends Fragment implements MenuActivity.NavigationCallback {
    private Activity activity;
    private View progressBar, errorView;
    private WebView webView;
    /**
     * Stays null while ads are off, so onResume restarts only a banner that onCreateView created.
     */
    private BannerLoader adHelper;

    public QrCodeGenerator() {}

    public static QrCodeGenerator newInstance() {
        return new QrCodeGenerator();
    }

    @Override
    public void onResume() {
        super.onResume();
        // A session flagged expired by any request closes the host activity when the user comes
        // back to this screen.
        if (SessionManager.getInstance().isSessionExpired()) {
            activity.finish();
        }
        if (adHelper != null) {
            adHelper.start();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        activity = getActivity();
        View rootView = inflater.inflate(R.layout.qr_code_generator, container, false);
        if (BannerLoader.isAdEnabled()) {
            adHelper = new BannerLoader(activity, (ImageView) rootView.findViewById(R.id.iv_banner));
            adHelper.start();
        }
        progressBar = rootView.findViewById(R.id.progressBar);
        errorView = rootView.findViewById(R.id.ll_error);
        webView = rootView.findViewById(R.id.wv_qrcode);
        // Scripts are enabled before the first loadUrl, so the server's page runs with JavaScript
        // from its first load.
        webView.getSettings().setJavaScriptEnabled(true);
        rootView.findViewById(R.id.bt_tryAgain).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadQrCode();
            }
        });
        loadQrCode();
        return rootView;
    }

    private void loadQrCode() {
        // Each attempt, including a retry from the error button, shows the spinner and hides any
        // earlier error block, so the screen always restarts from the loading state.
        progressBar.setVisibility(View.VISIBLE);
        errorView.setVisibility(View.GONE);
        VolleyRequester requester = new VolleyRequester(activity);
        requester.setAuthToken(SessionManager.getInstance().getUser().getToken());
        requester.setListener(new VolleyRequester.VolleyRequestListener() {
            @Override
            public void onStart() {
                Log.i(AppUtils.getLogTag(), "Inicio da Conexao!");
            }

            @Override
            public void onSuccess(String response) {
                progressBar.setVisibility(View.GONE);
                GetQrCodeGeneratorInfo info = new Gson().fromJson(response, GetQrCodeGeneratorInfo.class);
                // Only return ID 1 counts as success, and only then is getWebviewQrCode used as
                // the address to load.
                if (info.getInfoReturn().getReturnID() == 1) {
                    webView.loadUrl(info.getWebviewQrCode());
                } else if (info.getInfoReturn().getReturnID() == AppUtils.getSessionExpiredCode()) {
                    SessionManager.getInstance().setSessionExpired(true);
                    activity.finish();
                } else {
                    // Any other server code is shown with the same error block as a connection
                    // failure, so the retry button covers both cases.
                    errorView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onError(int code, VolleyError error) {
                progressBar.setVisibility(View.GONE);
                errorView.setVisibility(View.VISIBLE);
            }
        });
        requester.post(ServerUrl.getBaseUrl(activity.getBaseContext()) + "v1/qrCode/getQrCodeGenerator", new ArrayList<String>(), new ArrayList<String>());
    }

    /**
     * The three NavigationCallback methods add no menu items and ignore item selection.
     * onMenuCreated and canGoBack always answer true.
     */
    @Override
    public boolean onMenuCreated(Menu menu, Activity activity) {
        return true;
    }

    @Override
    public void onItemSelected(MenuItem item) {
    }

    @Override
    public boolean canGoBack() {
        return true;
    }
}
