/*
 * Checks that Back, routed through DialogManager, runs a shown dialog's confirm action once. It
 * also checks that this action closes the dialog and that the dialog still has its action for the
 * next time it opens.
 */
package app.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ButtonDialogTest {

    /** A dialog whose confirm action closes it, as the name-entry dialogs do. */
    static class ConfirmDialog extends ButtonDialog {
        /**
         * Counts runs of the confirm action, so the test can see that Back ran it exactly once.
         */
        int confirmed;

        ConfirmDialog() {
            setConfirmAction(() -> {
                confirmed++;
                DialogManager.close(this);
            });
        }
    }

    @Test
    public void backConfirmsAndKeepsTheConfirmButtonForTheNextOpening() {
        ConfirmDialog dialog = new ConfirmDialog();
        DialogManager.show(dialog);

        assertTrue(DialogManager.handleBack());
        assertEquals(1, dialog.confirmed);
        assertFalse(DialogManager.isActive(dialog));
        assertTrue(dialog.hasAction());
    }
}
