package app.dialog;

import static org.junit.Assert.assertFalse;

import app.ui.ProgressPanel;
import org.junit.Test;

public class ProgressPanelCloseTest {

    /** Running work may only be stopped through cancel, so the corner close button stays hidden. */
    @Test
    public void progressDialogShowsNoCloseButton() {
        ProgressPanel panel = DialogManager.getInstance(ProgressPanel.class);
        DialogManager.show(panel);

        assertFalse(panel.closeButton.isActive());
        // Closed so that this panel does not stay shown in DialogManager after the test.
        DialogManager.close(panel);
    }
}
