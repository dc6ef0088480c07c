/*
 * Shows the contact text stored in the logged-in user's session, wrapped in a minimal HTML page
 * whose text color follows the app's main text color. A button starts an e-mail app addressed to
 * the school. Nothing is fetched: the text is read once, when the view is created. On resume the
 * activity closes while the session is marked expired, and the banner restarts when ads are on.
 */
package com.solranor.fsfbase.authorizations;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Toast;

import com.solranor.fsfbase.MenuActivity;
import com.solranor.fsfbase.util.AppUtils;
import com.solranor.fsfbase.util.BannerLoader;
import com.solranor.fsfbase.util.SessionManager;
import com.solranor.fsffilhosemfilapet.R;

/**
 * The school's contact text from the session, rendered in a WebView, and a button that writes an
 * e-mail to the school.
 */
public class ContactsFragment extends Fragment implements MenuActivity.NavigationCallback {

    private BannerLoader adHelper;
    /**
     * Set in onCreateView and used later by onResume and by the button's click handler.
     */
    private Activity act;

    public ContactsFragment() {
    }

    @Override
    public void onResume() {
        super.onResume();
        if (SessionManager.getInstance().isSessionExpired()) {
            act.finish();
        }
        if (adHelper != null) {
            adHelper.start();
        }
    }

    public static ContactsFragment newInstance() {
        return new ContactsFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        act = getActivity();
        View rootView = inflater.inflate(R.layout.contacts, container, false);

        if (BannerLoader.isAdEnabled()) {
            adHelper = new BannerLoader(act, rootView.findViewById(R.id.iv_banner));
            adHelper.start();
        }

        // Masking with 0x00ffffff drops the alpha byte and %06x pads to six hex digits, so the
        // opaque color 0xFF00A0FF becomes "#00a0ff".
        String hexColorText = String.format("#%06x", AppUtils.getColor(act, R.color.ColorMainText) & 0x00ffffff);
        // The contact text goes into the page unchanged, so any markup it holds renders as HTML.
        String html = "<html><head><style type=\"text/css\">body{color: " + hexColorText + ";}</style></head><body>"
                + SessionManager.getInstance().getUser().getTexts().getContactschoolText() + "</body></html>";
        ((WebView) rootView.findViewById(R.id.wv_contato)).loadDataWithBaseURL(null, html, "text/html", "utf-8", null);

        rootView.findViewById(R.id.bt_beInTouch).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // SENDTO with a mailto: URI is handled only by apps that take e-mail addresses.
                Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + getString(R.string.email_contact)));
                intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.email_subject));
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(act, getString(R.string.email_error), Toast.LENGTH_LONG).show();
                }
            }
        });
        return rootView;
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
