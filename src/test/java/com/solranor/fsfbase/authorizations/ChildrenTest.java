/*
 * Signs in as a guardian with two linked children and follows the authorizations item to the child
 * grid, taps one child, and checks that the next activity lists only that child's people. It then
 * repeats the same path through the exit history item. Each list loads asynchronously, so every
 * first check waits for a name before asserting. The private helper turns a visible name into the
 * grid item view, because performItemClick needs the grid's direct child and its index.
 */
package com.solranor.fsfbase.authorizations;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.GridView;

import com.solranor.fsfbase.MenuActivity;
import com.solranor.fsfbase.StructureFragmentActivity;
import com.solranor.fsffilhosemfilapet.R;

import org.junit.Test;

/** Job 16: with several children, the chooser leads to each child's authorizations or exit history. */
public class ChildrenTest extends MenuJobHarness {
    @Test
    public void theChooserOpensTheChosenChildsAuthorizationsAndExitHistory() {
        MenuActivity menu = login(ANA, ANA_PASSWORD);
        // open needs a screen already in the frame, so it has to come after login has shown the
        // menu's first screen.
        open(menu, R.id.nav_autorizacoes, R.id.gv_childrens);
        assertEquals("Autorizações", text(menu.findViewById(R.id.frame_container), R.id.tv_titulo));
        waitUntil(() -> shows(menu, "Júlia Souza"));
        assertTrue(shows(menu, "Pedro Souza"));
        choose(menu, "Júlia Souza");
        StructureFragmentActivity authorizations = next(menu, StructureFragmentActivity.class);
        waitUntil(() -> shows(authorizations, "Carlos Souza"));
        assertTrue(shows(authorizations, "Ana Paula Souza"));
        // A name that belongs to another student must be absent, which shows that the list is
        // filtered by the chosen child.
        assertFalse(shows(authorizations, "Maria Lima"));

        // The menu activity stays underneath the pushed activity, so its drawer can still be used
        // to reach the history grid.
        open(menu, R.id.nav_historico, R.id.gv_childrens);
        assertEquals("Histórico", text(menu.findViewById(R.id.frame_container), R.id.tv_titulo));
        waitUntil(() -> shows(menu, "Júlia Souza"));
        choose(menu, "Júlia Souza");
        StructureFragmentActivity history = next(menu, StructureFragmentActivity.class);
        waitUntil(() -> shows(history, "Carlos Souza"));
        assertFalse(shows(history, "Maria Lima"));
    }

    /** Taps the child's cell in the grid. */
    private static void choose(MenuActivity menu, String name) {
        GridView grid = menu.findViewById(R.id.gv_childrens);
        View cell = find(menu, name);
        while (cell.getParent() != grid) cell = (View) cell.getParent();
        // indexOfChild gives the position among the grid's shown children, and the row id argument
        // is simply 0.
        grid.performItemClick(cell, grid.indexOfChild(cell), 0);
    }
}
