/*
 * Tests the school-choice screen that Login opens: searching by code, loading the next page as the
 * list scrolls, confirming a school, and the store dialog for a school with its own app. It also
 * covers deep links that name a school and may carry a token. Each test starts Login, takes the
 * ChooseSchool activity it launches, and works the list and dialogs. It then returns to Login and
 * checks the stored server address or token. Two tests hold the backend's lock while the app acts,
 * which keeps the server's answer back so the test can act on the screen in between.
 */
package com.solranor.fsfbase.View;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import com.google.gson.JsonObject;
import com.solranor.fsfbase.MenuActivity;
import com.solranor.fsfbase.util.AppUtils;
import com.solranor.fsfbase.util.StorageHelper;
import com.solranor.fsffilhosemfilapet.R;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

/** Job 2, the school choice; issue 13 slip 2. */
public class SchoolChoiceTest extends LoginScreenHarness {

    @Test
    public void guardianSearchesByCodeAndConfirmsTheSchool() {
        // start(null) launches Login with no intent data, and the ChooseSchool it opens is taken
        // as the next activity.
        Login login = start(null);
        ChooseSchool choose = next(login, ChooseSchool.class);
        // The prefix typed here matches both seeded schools, so both cards show.
        search(choose, "escola", "Colégio Horizonte");
        assertTrue(shows(choose, "Escola Vila Verde"));

        type(choose, R.id.et_cod_escola, "escola2");
        // The list changes only after a new answer, so the test waits for the other school to
        // vanish before checking the remaining card.
        waitUntil(() -> !shows(choose, "Colégio Horizonte"));
        assertTrue(shows(choose, "Escola Vila Verde"));
        cardOf(choose, "Escola Vila Verde").performClick();
        // press clicks the given button of the dialog on screen and returns that dialog. The
        // negative answer keeps ChooseSchool open.
        assertEquals("Confirma a escola Escola Vila Verde?", shadowOf(press(DialogInterface.BUTTON_NEGATIVE)).getMessage());
        assertFalse(choose.isFinishing());

        cardOf(choose, "Escola Vila Verde").performClick();
        press(DialogInterface.BUTTON_POSITIVE);
        // Once the school is confirmed, its URL is stored under the server URL key and Login shows
        // that school's first step.
        backToLogin(choose);
        assertEquals(backend.schoolUrl("escola2"), new StorageHelper().readTextFile(AppUtils.getKeyServerUrl(), login));
        // the school's multi-step login starts by asking for the e-mail
        assertTrue(visible(login, R.id.et_email));
        assertFalse(visible(login, R.id.et_senha));
        assertTrue(shows(login, "Próximo"));
    }

    @Test
    public void scrollingToTheEndLoadsTheNextPageAndASchoolWithItsOwnAppOffersTheStore() throws InterruptedException {
        // Adds eleven copies of escola1 with new codes and names, so a search for extra yields
        // more results than the first page holds. Only schools up to number 10 show before
        // scrolling.
        for (int i = 1; i <= 11; i++) {
            JsonObject school = backend.school("escola1").deepCopy();
            school.addProperty("codigo", "escola-extra" + i);
            school.addProperty("nome", "Escola Extra " + i);
            backend.state.getAsJsonArray("schools").add(school);
        }
        JsonObject own = backend.school("escola-extra11");
        // With tipoEscola set to 1 and a store link, the eleventh school is the one that gets the
        // store dialog below.
        own.addProperty("tipoEscola", 1);
        own.addProperty("urlLojaAndroid", "https://store.example/extra11");
        Login login = start(null);
        ChooseSchool choose = next(login, ChooseSchool.class);
        search(choose, "extra", "Escola Extra 10");
        assertFalse(shows(choose, "Escola Extra 11"));

        // A new search whose first page is still on its way: scrolling the old list asks for no next page.
        ScrollView list = (ScrollView) ((ViewGroup) choose.findViewById(R.id.cardSchools)).getChildAt(0);
        // While the backend's lock is held, the answer to the new search can't arrive. The test
        // waits until the screen has recorded escola2 as its last search. It then scrolls the old
        // list to the end, which must not fetch a second page of the old search.
        synchronized (backend) {
            type(choose, R.id.et_cod_escola, "escola2");
            waitUntil(() -> "escola2".equals(ReflectionHelpers.getField(choose, "lastSearchText")));
            // The sleep and idle let work already queued on the main looper run before the scroll.
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
            list.scrollTo(0, list.getChildAt(0).getHeight());
        }
        waitUntil(() -> shows(choose, "Escola Vila Verde"));
        // After the lock is released only escola2's result shows, so nothing from the stale scroll
        // was appended.
        assertFalse(shows(choose, "Escola Extra"));

        list.scrollTo(0, 0);
        search(choose, "extra", "Escola Extra 10");
        // Scrolling to the bottom of the repeated search loads the next page. The spinner is gone
        // once that page arrives.
        list.scrollTo(0, list.getChildAt(0).getHeight());
        waitUntil(() -> shows(choose, "Escola Extra 11"));
        assertEquals(View.GONE, choose.findViewById(R.id.progressBar).getVisibility());

        cardOf(choose, "Escola Extra 11").performClick();
        assertEquals("A escola Escola Extra 11 tem um aplicativo próprio. Baixe-o na loja.",
                shadowOf(press(DialogInterface.BUTTON_NEUTRAL)).getMessage());
        Intent store = shadowOf(choose).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(Uri.parse("https://store.example/extra11"), store.getData());
        assertFalse(choose.isFinishing());
    }

    @Test
    public void deepLinkPicksTheSchoolOfTheLink() {
        // A deep link with a school code makes ChooseSchool pick that school and finish by itself,
        // with no tap.
        Login login = start(new Intent(Intent.ACTION_VIEW, Uri.parse("saidaescola://call/escola2")));
        ChooseSchool choose = next(login, ChooseSchool.class);
        waitUntil(choose::isFinishing);
        backToLogin(choose);
        assertEquals(backend.schoolUrl("escola2"), new StorageHelper().readTextFile(AppUtils.getKeyServerUrl(), login));
        assertTrue(visible(login, R.id.et_email));
        assertTrue(shows(login, "Próximo"));
    }

    @Test
    public void deepLinkWithATokenLogsTheGuardianIn() {
        // With a token after the code, the link also logs in: the token is stored and the menu
        // opens without a password.
        Login login = start(new Intent(Intent.ACTION_VIEW, Uri.parse("saidaescola://call/escola1/token-carlos")));
        ChooseSchool choose = next(login, ChooseSchool.class);
        waitUntil(choose::isFinishing);
        backToLogin(choose);
        assertEquals(MenuActivity.class.getName(), opened(login).getComponent().getClassName());
        assertEquals("token-carlos", new StorageHelper().readTextFile(AppUtils.getKeyToken(), login));
    }

    /** Slip 2: a deep link to a school that is not found gives the field back without the spinner. */
    @Test
    public void deepLinkToAnUnknownSchoolAsksForTheCodeAndBackLeavesTheApp() {
        // The server's lookup waits until both screens are up, so its answer is handled below.
        Login login;
        ChooseSchool choose;
        // Both activities are created while the lock is held, so the lookup of the unknown code is
        // answered only after ChooseSchool exists.
        synchronized (backend) {
            login = start(new Intent(Intent.ACTION_VIEW, Uri.parse("saidaescola://call/escola9")));
            choose = next(login, ChooseSchool.class);
        }
        // The answer is handled in one task; the field's focus may start a new search in a later one.
        long end = System.currentTimeMillis() + 15000;
        // Runs main-looper tasks one at a time and stops as soon as the code field is visible.
        // This checks the state right after the answer, before a later focus-started search could
        // show the spinner again. It gives up after 15 s.
        while (!visible(choose, R.id.et_cod_escola) && System.currentTimeMillis() < end) {
            if (shadowOf(Looper.getMainLooper()).isIdle()) SystemClock.sleep(10);
            else shadowOf(Looper.getMainLooper()).runOneTask();
        }
        assertEquals(View.GONE, choose.findViewById(R.id.progressBar).getVisibility());
        waitUntil(() -> shows(choose, "Código da escola não encontrado."));
        assertTrue(visible(choose, R.id.et_cod_escola));
        // The field is empty and not filled with the link's unknown code.
        assertEquals("", text(choose.getWindow().getDecorView(), R.id.et_cod_escola));

        // Back on ChooseSchool returns to Login and finishes it as well, so the app closes.
        choose.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        backToLogin(choose);
        assertTrue(login.isFinishing());
    }
}
