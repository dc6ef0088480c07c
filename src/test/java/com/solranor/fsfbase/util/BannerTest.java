package com.solranor.fsfbase.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.solranor.fsfbase.JobHarness;
import com.solranor.fsfbase.MenuActivity;
import com.solranor.fsfbase.authorizations.BulletinFragment;
import com.solranor.fsffilhosemfilapet.R;
import android.support.design.widget.NavigationView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The school's banner: shown where screens show it, opening its link, counting its view. */
public class BannerTest extends JobHarness {

    @Test
    public void laneAndNewsShowTheBannerCountItsViewsAndOpenItsLink() {
        MenuActivity menu = loginToLane();
        // Each screen loads the banner when it is created and again when it resumes: two views.
        waitUntil(() -> shown(menu) && views() == 2);

        menu.findViewById(R.id.iv_banner).performClick();
        assertEquals("https://www.example.org/", nextView(menu));

        openNews(menu);
        waitUntil(() -> shown(menu) && views() == 4);
    }

    @Test
    public void aWithdrawnBannerIsNoLongerShownAndASchoolWithoutBannersShowsNone() {
        MenuActivity menu = loginToLane();
        waitUntil(() -> shown(menu) && views() == 2);

        // The school withdraws its banner: the app forgets the one it kept and the news screen shows none.
        school().add("banner", JsonNull.INSTANCE);
        openNews(menu);
        waitUntil(() -> RuntimeEnvironment.getApplication().getSharedPreferences("bannerPrefs", 0).getString("urlBanner", null) == null);
        assertFalse(shown(menu));
        // The user leaves this menu: a load of it still under way shows and counts nothing.
        menu.finish();

        // A school that turns banners off: the next login's lane asks for none and shows none.
        school().getAsJsonObject("settings").addProperty("allowBanner", 0);
        school().add("banner", banner());
        MenuActivity second = loginToLane();
        waitUntil(() -> second.findViewById(R.id.iv_banner) != null);
        assertNull(((ImageView) second.findViewById(R.id.iv_banner)).getDrawable());
        assertEquals(0, views());
    }

    private MenuActivity loginToLane() {
        schoolChosen("escola1");
        // Started activities are kept app-wide: drop what the earlier screens started.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) ;
        return loginFromForm("ana@exemplo.com.br", "senha123");
    }

    private static void openNews(MenuActivity menu) {
        NavigationView nav = menu.findViewById(R.id.nav_view);
        menu.onNavigationItemSelected(nav.getMenu().findItem(R.id.nav_noticias));
        waitUntil(() -> menu.getSupportFragmentManager().findFragmentById(R.id.frame_container) instanceof BulletinFragment);
    }

    private static boolean shown(MenuActivity menu) {
        ImageView banner = menu.findViewById(R.id.iv_banner);
        return banner != null && banner.getDrawable() instanceof BitmapDrawable;
    }

    /** The link of the next page the app opened in the browser. */
    private static String nextView(MenuActivity menu) {
        Intent intent;
        do {
            intent = shadowOf(menu).getNextStartedActivity();
        } while (intent != null && !Intent.ACTION_VIEW.equals(intent.getAction()));
        assertTrue(intent != null);
        return intent.getDataString();
    }

    private JsonObject school() {
        return backend.school("escola1");
    }

    private JsonObject banner() {
        JsonObject b = new JsonObject();
        b.addProperty("id", "8");
        b.addProperty("link", "https://www.example.org/novo");
        b.addProperty("banner", "banner.png");
        b.addProperty("views", 0);
        return b;
    }

    private int views() {
        return school().get("banner").isJsonObject() ? school().getAsJsonObject("banner").get("views").getAsInt() : -1;
    }
}
