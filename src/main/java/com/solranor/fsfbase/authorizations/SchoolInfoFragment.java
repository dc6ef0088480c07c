/*
 * Shows the school's text from the session user's texts inside a WebView, under a title taken from
 * the schoolName string. onCreateView inflates the layout and starts the banner when ads are
 * enabled. loadSchoolHtml then wraps the text in a small HTML page whose body color follows the
 * app's main text color.
 */
package com.solranor.fsfbase.authorizations;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.solranor.fsfbase.MenuActivity;
import com.solranor.fsfbase.util.AppUtils;
import com.solranor.fsfbase.util.BannerLoader;
import com.solranor.fsfbase.util.SessionManager;
import com.solranor.fsffilhosemfilapet.R;

public class SchoolInfoFragment extends Fragment implements MenuActivity.NavigationCallback
{

    private WebView webView;
    private BannerLoader adHelper;
    /**
     * The host activity is kept for the expiry check in onResume and for color lookups in
     * loadSchoolHtml.
     */
    private Activity act;

	public SchoolInfoFragment(){
	}

    @Override
    public void onResume() {
        super.onResume();
        // An expired session closes the host activity; the banner restarts only if it was created.
        if (SessionManager.getInstance().isSessionExpired()) {
            act.finish();
        }
        if (adHelper != null) {
            adHelper.start();
        }
    }

    public static SchoolInfoFragment newInstance(){
		return new SchoolInfoFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		
		act = getActivity();
		View rootView = inflater.inflate(R.layout.school_info, container, false);
        TextView titulo = rootView.findViewById(R.id.tv_titulo_colegio);
        titulo.setText(act.getBaseContext().getText(R.string.schoolName));

        ImageView banner = rootView.findViewById(R.id.iv_banner);

        if (BannerLoader.isAdEnabled()) {
            adHelper = new BannerLoader(act, banner);
            adHelper.start();
        }

        webView = rootView.findViewById(R.id.wv_colegio);

		loadSchoolHtml();

		return rootView;
	}

    private void loadSchoolHtml(){
        int colorMainText = AppUtils.getColor(act, R.color.ColorMainText);
        // The mask drops the alpha byte so only RGB is formatted. For example, 0xFF336699 becomes
        // "#336699", and %06x pads smaller values with leading zeros.
        String hexColorText = String.format("#%06x", colorMainText & 0x00ffffff);

        int colorBackgroundScreen = AppUtils.getColor(act, R.color.ColorBackgroundScreen);
        String hexColorBackground = String.format("#%06x", colorBackgroundScreen & 0x00ffffff);


        // The school text is placed as raw markup inside the body, so its HTML tags render;
        // min-height keeps the body at least 300px tall.
        String html = "<html><head><style type=\"text/css\">body{color: "+ hexColorText +"; min-height: 300px;}</style></head><body>"+
                SessionManager.getInstance().getUser().getTexts().getSchoolText() + "</body></html>";

		webView.getSettings().setBuiltInZoomControls(false);
		webView.getSettings().setAppCacheEnabled(true);
		webView.getSettings().setAllowFileAccess(true);
		webView.getSettings().setAllowContentAccess(true);
		webView.getSettings().setDomStorageEnabled(true);
        String mime = "text/html";
        String encoding = "utf-8";

        webView.getSettings().setJavaScriptEnabled(true);
        // The page is loaded from the string as UTF-8 text/html with no base URL and no history
        // URL.
        webView.loadDataWithBaseURL(null, html, mime, encoding, null);
    }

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
