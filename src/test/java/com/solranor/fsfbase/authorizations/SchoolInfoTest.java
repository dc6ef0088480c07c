/*
 * Checks the school information and contacts screens by reading, through the Robolectric shadow,
 * the HTML each WebView was last given. The contact button must start a mail intent with a fixed
 * address and subject. The second case swaps the activity's Resources for one whose main text
 * colour has a red part below 0x10, so the CSS colour must keep its leading zero. It also removes
 * the school text on the backend before login, so the app's own text appears.
 */
package com.solranor.fsfbase.authorizations;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.res.Resources;
import android.webkit.WebView;

import com.solranor.fsfbase.MenuActivity;
import com.solranor.fsffilhosemfilapet.R;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

/** Job 17: the school's information and its contacts. */
public class SchoolInfoTest extends MenuJobHarness {
    @Test
    public void schoolInfoAndContactsShowTheSchoolsTextsAndWriteToTheSchool() {
        MenuActivity menu = login(ANA, ANA_PASSWORD);
        open(menu, R.id.nav_colegio, R.id.wv_colegio);
        assertEquals("Escola", text(menu.findViewById(R.id.frame_container), R.id.tv_titulo_colegio));
        String page = page(menu, R.id.wv_colegio);
        assertTrue(page.contains("Rua das Flores, 100 - São Paulo."));
        // The page's CSS carries the main text colour as a hex value.
        assertTrue(page.contains("body{color: #212121;"));

        open(menu, R.id.nav_contatos, R.id.wv_contato);
        assertTrue(page(menu, R.id.wv_contato).contains("secretaria@horizonte.example"));
        click(menu, R.id.bt_beInTouch);
        // Robolectric records the started intent instead of launching a mail app, and
        // getNextStartedActivity hands it back for checking.
        Intent mail = shadowOf(menu).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:contato@example.com", mail.getDataString());
        assertEquals("Contato pelo aplicativo", mail.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    /**
     * Issue 13 slip 6: a build whose main text colour is dark (red below 0x10) keeps all six digits in the page's CSS.
     * Issue 27: a login whose texts lack the school's text shows the app's own.
     */
    @Test
    public void aDarkTextColourGivesSixHexDigits() {
        // This must happen before login, since the removal only shows if the session's texts are
        // fetched without it.
        backend.school("escola1").getAsJsonObject("texts").remove("schoolText");
        MenuActivity menu = login(ANA, ANA_PASSWORD);
        Resources real = menu.getResources();
        // Only getColor(int, Theme) is overridden, so only colour lookups through that path see
        // the dark value. With 0xFF0A0B0C the red part is 0x0A; dropping leading zeros would give
        // #a0b0c instead of the expected #0a0b0c.
        ReflectionHelpers.setField(menu, "mResources", new Resources(real.getAssets(), real.getDisplayMetrics(), real.getConfiguration()) {
            @Override
            public int getColor(int id, Theme theme) {
                return id == R.color.ColorMainText ? 0xFF0A0B0C : super.getColor(id, theme);
            }
        });
        open(menu, R.id.nav_colegio, R.id.wv_colegio);
        assertTrue(page(menu, R.id.wv_colegio).contains("body{color: #0a0b0c;"));
        assertTrue(page(menu, R.id.wv_colegio).contains("<body>A escola</body>"));
    }

    private static String page(MenuActivity menu, int webViewId) {
        // This is the string passed to the last loadDataWithBaseURL call, not a rendered page, so
        // contains checks raw HTML and CSS.
        return shadowOf((WebView) menu.findViewById(webViewId)).getLastLoadDataWithBaseURL().data;
    }
}
