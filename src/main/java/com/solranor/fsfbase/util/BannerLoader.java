/*
 * Shows an advertising banner in an ImageView. load posts to the school's banner endpoint with the
 * session user's token. On success the answer replaces the banner held in SessionManager and
 * saveBannerPrefs is called; on error nothing is replaced. Either way show draws the held banner,
 * or the one from preferences when none is held, makes a tap open its link and sends a view count.
 */
package com.solranor.fsfbase.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.solranor.fsfbase.beans.BannerBeans;
import com.solranor.fsfbase.beans.GetBannerJson;
import com.solranor.fsfbase.beans.UserBeans;

import java.util.ArrayList;

/**
 * Banner de propaganda num ImageView: busca o banner atual no servidor, mostra com Glide, abre o
 * link ao clicar e conta a visualizacao. O ultimo banner fica guardado para quando a busca falha;
 * uma resposta sem banner o apaga.
 */
public class BannerLoader {
    private static final String PREFS = "bannerPrefs";
    private final Activity activity;
    private final ImageView imageView;

    public BannerLoader(Activity activity, ImageView imageView) {
        this.activity = activity;
        this.imageView = imageView;
    }

    /**
     * Banners are on when the logged-in user's settings allow them.
     */
    public static boolean isEnabled() {
        UserBeans user = SessionManager.getInstance().getUser();
        // A null user or null settings count as off, and only allowBanner equal to 1 turns banners
        // on.
        return user != null && user.getSettings() != null && user.getSettings().getAllowBanner() == 1;
    }

    public static boolean isAdEnabled() {
        return isEnabled();
    }

    public static boolean isAvailable() {
        return isEnabled();
    }

    public static boolean hasBanner() {
        return isEnabled();
    }

    public static boolean isBannerEnabled() {
        return isEnabled();
    }

    /**
     * Fetches the current banner and shows it; on any failure the kept banner is shown.
     */
    public void load() {
        String url = ServerUrl.getBaseUrl(activity) + "v1/banner/getBanner";

        VolleyRequester requester = new VolleyRequester(activity);
        // Needs a logged-in session, because the token comes from the session user and there is no
        // check for a missing user here.
        requester.setAuthToken(SessionManager.getInstance().getUser().getToken());
        requester.setListener(new VolleyRequester.VolleyRequestListener() {
            @Override
            public void onStart() {
                Log.i(AppUtils.getLogTag(), "Inicio da Conexao!");
            }

            @Override
            public void onSuccess(String response) {
                GetBannerJson json = new Gson().fromJson(response, GetBannerJson.class);
                // An answer without a banner withdraws the kept one.
                BannerBeans banner = json.getInfoReturn().getReturnID() == 1 && json.getInfo() != null ? json.getInfo().getBanner() : null;
                // An empty bean is stored instead of null so that show does not fall back to the
                // saved banner, since that fallback runs only on null.
                SessionManager.getInstance().setBannerBean(banner != null ? banner : new BannerBeans());
                new StorageHelper().saveBannerPrefs(PREFS, activity);
                show();
            }

            @Override
            public void onError(int code, VolleyError error) {
                Log.v(AppUtils.getLogTag(), "Banner error " + code);
                show();
            }
        });
        // Both parameter lists are empty, so the auth token is all that identifies the user to the
        // endpoint.
        requester.post(url, new ArrayList<String>(), new ArrayList<String>());
    }

    public void loadBanner() {
        load();
    }

    public void start() {
        load();
    }

    public void refresh() {
        load();
    }

    public void resume() {
        load();
    }

    private void show() {
        BannerBeans banner = SessionManager.getInstance().getBannerBean();
        if (banner == null) banner = new StorageHelper().loadBannerPrefs(PREFS, activity);
        // When the image URL is null or empty, or the activity is finishing, nothing is drawn and
        // no click handler or view count is set.
        if (banner.getBanner() == null || banner.getBanner().equals("") || activity.isFinishing()) return;

        Glide.with(activity).load(banner.getBanner()).into(imageView);
        final String link = banner.getLink();
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (link != null && !link.equals("")) {
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
                }
            }
        });
        // A view is counted each time show draws a banner, including the fallback one shown after
        // an error.
        new BannerViewSender(activity).sendViews();
    }
}
