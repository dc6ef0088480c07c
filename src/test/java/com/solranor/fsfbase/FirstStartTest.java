/*
 * On a fresh install with nothing stored, Login starts the Tutorial first. After two taps on next
 * close it, Login gets an OK result for the activity it started for result and then starts
 * ChooseSchool. Typing a partial code there lists the matching schools the server returns.
 */
package com.solranor.fsfbase;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.EditText;

import com.solranor.fsfbase.View.ChooseSchool;
import com.solranor.fsfbase.View.Login;
import com.solranor.fsfbase.View.Tutorial;
import com.solranor.fsffilhosemfilapet.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class FirstStartTest extends JobHarness {
    @Test
    public void freshInstallShowsTutorialThenSchoolChoiceListsFoundSchools() {
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        Tutorial tutorial = next(login, Tutorial.class);
        click(tutorial, R.id.bt_next);
        click(tutorial, R.id.bt_next);
        assertTrue(tutorial.isFinishing());
        // Hands Login RESULT_OK for the intent it started for result, as a closing Tutorial would;
        // idling lets Login act on it.
        shadowOf(login).receiveResult(shadowOf(login).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idle();
        ChooseSchool choose = next(login, ChooseSchool.class);

        EditText code = choose.findViewById(R.id.et_cod_escola);
        code.requestFocus();
        code.setText("escola");
        waitUntil(() -> shows(choose, "Colégio Horizonte"));
        assertTrue(shows(choose, "Escola Vila Verde"));
    }
}
