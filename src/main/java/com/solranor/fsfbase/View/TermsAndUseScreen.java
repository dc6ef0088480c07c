/*
 * Shows the terms of use in a WebView and keeps the user here until they agree. Agreeing calls
 * GuardianApi.agreeTerms, sets result code 1 and finishes. onResume also closes the screen once
 * SessionManager reports the terms as accepted, and reloads the ad banner when one was created.
 */
package com.solranor.fsfbase.View;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.solranor.fsfbase.auth.GuardianApi;
import com.solranor.fsfbase.util.AppUtils;
import com.solranor.fsfbase.util.BannerLoader;
import com.solranor.fsfbase.util.SessionManager;
import com.solranor.fsffilhosemfilapet.R;

public class TermsAndUseScreen extends AppCompatActivity {

    /*
    Ad Banner Components
    */
    private BannerLoader bannerManager;

    @Override
    public void onResume(){
        super.onResume();

        // Closes the screen whenever it comes back to the front and SessionManager already records
        // acceptance.
        if (SessionManager.getInstance().isTermsAccepted()){
            TermsAndUseScreen.this.finish();
        }

        if (bannerManager!=null) bannerManager.loadBanner();

    }

    @Override
    public void onBackPressed() {
    }
    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.detail_termsanduse);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if ( getSupportActionBar() !=null){
            getSupportActionBar().setTitle("");
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        }

        //Set banner
        ImageView adBanner = findViewById(R.id.iv_banner);

        // The banner loader exists only when banners are enabled, which is why onResume checks it
        // for null.
        if (BannerLoader.isEnabled()){
            bannerManager = new BannerLoader(this,adBanner);
            bannerManager.loadBanner();
        }
       TextView pageTitle = findViewById(R.id.tv_page_title);
            if (pageTitle!=null){
                pageTitle.setText(getBaseContext().getText(R.string.lane_termsAndUse_title));
            }

        WebView wv =  findViewById(R.id.wv_terms);

        if (wv!=null) {

            // Drops the alpha byte so the colour can serve as a CSS hex value; for example,
            // 0xFF333333 gives #333333.
            String textColor = "#" + Integer.toHexString(AppUtils.getColor(this, R.color.ColorMainText) & 0xffffff);
            String bgColor = "#" + Integer.toHexString(AppUtils.getColor(this, R.color.ColorBackgroundScreen) & 0xffffff);

            String styledData = "<html><head><style type=\"text/css\">body{color: " + textColor + "; background-color: " + bgColor + " }</style></head><body>" + getString(R.string.lane_termsAndUser_content) + "</body></html>";

            wv.getSettings().setBuiltInZoomControls(false);
            wv.getSettings().setAppCacheEnabled(true);
            wv.getSettings().setAllowFileAccess(true);
            wv.getSettings().setAllowContentAccess(true);

            wv.getSettings().setDomStorageEnabled(true);
            wv.getSettings().setJavaScriptEnabled(true);

            // With a null base URL the page loads as about:blank, with the styled terms string
            // inlined as its body.
            wv.loadDataWithBaseURL(null, styledData, "text/html", "utf-8", null);


        }

        Button agreeBT = findViewById(R.id.bt_agreeTerms);

        agreeBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new GuardianApi(TermsAndUseScreen.this).agreeTerms();
                // Result code 1 tells a caller that started this screen for a result that the
                // terms were agreed.
                TermsAndUseScreen.this.setResult(1);
                TermsAndUseScreen.this.finish();

            }
        });
    }
}
