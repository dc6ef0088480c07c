/*
 * With the guardian's second student link removed, the history item opens the exit list directly,
 * with no child grid. The test checks who is listed and the time shown on one row. That expected
 * time is a school-zone time converted to the phone's zone and formatted as a US-style 12-hour
 * time.
 */
package com.solranor.fsfbase.authorizations;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.solranor.fsfbase.MenuActivity;
import com.solranor.fsffilhosemfilapet.R;

import org.junit.Test;

import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.Locale;

/** Job 18: the exit history of the only child. */
public class ExitHistoryTest extends MenuJobHarness {
    @Test
    public void historyListsWhoTookTheChildAndWhen() {
        backend.setClock(LocalDateTime.of(2026, 3, 10, 9, 0));
        // Removing the second link leaves a single child, so lv_notice is the screen to wait for
        // instead of gv_childrens.
        guardian("101").getAsJsonArray("students").remove(1);
        MenuActivity menu = login(ANA, ANA_PASSWORD);
        open(menu, R.id.nav_historico, R.id.lv_notice);
        waitUntil(() -> shows(menu, "Maria Lima"));
        assertTrue(shows(menu, "Ana Paula Souza"));
        // The server's time is read in the school's zone, shifted to the system default zone, then
        // formatted with the MM/dd/yyyy hh:mm a pattern in the US locale. For example, 12:10 in
        // that zone shows as 12:10 PM when the phone shares the zone.
        String when = LocalDateTime.of(2026, 3, 9, 12, 10).atZone(ZoneId.of("America/Sao_Paulo"))
                .withZoneSameInstant(ZoneId.systemDefault()).format(DateTimeFormatter.ofPattern("MM/dd/yyyy hh:mm a", Locale.US));
        assertEquals(when, text((android.view.View) find(menu, "Ana Paula Souza").getParent(), R.id.tv_data));
    }
}
