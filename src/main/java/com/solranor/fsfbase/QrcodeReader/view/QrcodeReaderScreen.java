/*
 * Builds and drives the QR code reader screen. createView inflates the layout, connects the scan
 * button to the caller's listener, starts a banner when banners are enabled and hides the progress
 * bar. The root view, progress bar and scan button it stores are used by every other method, so
 * createView must run before setLoading, showMessage or showRetryMessage. setLoading swaps the
 * progress bar and the scan button. The two message methods post Snackbars into the layout's
 * coordinator view, and the retry one adds an action that runs a Callable supplied by the caller.
 */
package com.solranor.fsfbase.QrcodeReader.view;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.solranor.fsfbase.util.AppUtils;
import com.solranor.fsfbase.util.BannerLoader;
import com.solranor.fsffilhosemfilapet.R;

import java.util.concurrent.Callable;

public class QrcodeReaderScreen {


    private Activity activity;
    private View rootView;
    private ProgressBar progressBar;
    private BannerLoader banner;
    private FloatingActionButton scanButton;

    public QrcodeReaderScreen(Activity activity) {
        this.activity = activity;
    }

    public View createView(LayoutInflater inflater, ViewGroup container, View.OnClickListener scanListener) {
        rootView = inflater.inflate(R.layout.screen_qrcode_reader, container, false);

        ImageView header = rootView.findViewById(R.id.iv_banner);

        // A banner exists only when banners are enabled. Otherwise refreshBanner does nothing.
        if(BannerLoader.isEnabled()){
            banner=new BannerLoader(activity,header);
            banner.refresh();
        }

        scanButton = rootView.findViewById(R.id.bt_scan);
        scanButton.setOnClickListener(scanListener);


        progressBar = rootView.findViewById(R.id.progressBar);
        // Tints the spinning drawable with the app's progress colour; SRC_IN keeps the drawable's
        // shape and replaces only its colour.
        progressBar.getIndeterminateDrawable().setColorFilter(AppUtils.getColor(activity,R.color.progressBarTintColor), PorterDuff.Mode.SRC_IN);
        // Stays hidden until setLoading(true) is called.
        progressBar.setVisibility(View.GONE);

        return rootView;
    }

    public void refreshBanner(){
        if(banner!=null){
            banner.refresh();
        }
    }

    /**
     * After each call exactly one of the progress bar and the scan button is visible, so the scan
     * button cannot be tapped while loading is shown.
     */
    public void setLoading(boolean loading){
        if ( loading ){
            progressBar.setVisibility(View.VISIBLE);
            scanButton.setVisibility(View.GONE);
        }else{
            progressBar.setVisibility(View.GONE);
            scanButton.setVisibility(View.VISIBLE);

        }
    }

    /**
     * duration is passed straight to Snackbar.make, so callers give it one of the Snackbar LENGTH_
     * constants.
     */
    public void showMessage(String message, final int duration){
        Snackbar snackbar = Snackbar
                .make(rootView.findViewById(R.id.coordinator_layout), message, duration);

        //Sets snackbar text constraints
        TextView snackbarLabel = snackbar.getView().findViewById(R.id.snackbar_text);
        snackbarLabel.setTextColor(Color.WHITE);
        snackbarLabel.setMaxLines(5);

        //Sets snackbar text color

        snackbar.setActionTextColor(AppUtils.getColor(activity, R.color.ColorTextSnackBarButton));

        snackbar.show(); // Show snackbar
    }
    
    public void showRetryMessage(String message, final Callable<Void> retryLoad){
    	// Only the progress bar is hidden here; the scan button keeps whatever visibility
    	// setLoading last gave it.
    	progressBar.setVisibility(View.GONE);

        Snackbar snackbar = Snackbar
                .make(rootView.findViewById(R.id.coordinator_layout), message, Snackbar.LENGTH_INDEFINITE)
                .setAction(activity.getString(R.string.tv_erro_conectar_tentar_novamente), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                    	try {
							retryLoad.call();
						} catch (Exception e) {
							Log.v(AppUtils.getLogTag(), "Error call message "+e.getLocalizedMessage());
						}
                    }
                });

        snackbar.setActionTextColor(AppUtils.getColor(activity,R.color.ColorTextSnackBarButton));
        
        snackbar.show(); // Show snackbar
    	
    }
}
