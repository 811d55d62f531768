/*
 * A settings dialog holding only two of SettingsPage's rows, the theme row and the navigation row,
 * at the same fractional positions they have there. Opening it reloads the theme choice from the
 * game progress. The navigation row keeps itself current in its own onUpdate.
 */
package app.options;

import app.binding.FieldToggle;
import app.binding.IntValue;
import app.dialog.ButtonDialog;
import app.hints.ScaleHint;
import app.hints.WeightHint;
import app.layout2.Alignment;
import app.layout2.AlignedHorizontal;
import app.layout2.AlignedVertical;
import app.layout2.Anchored;
import app.layout2.Sized;
import app.tags.IntTag;

/**
 * Страница настроек с двумя рядами из {@link SettingsPage}.
 */
@IntTag(279)
@ScaleHint(1.75)
@WeightHint(0.95)
public class AppearancePage extends ButtonDialog {

    @IntValue(2)
    @Sized(h = 0.22)
    @AlignedHorizontal(align = Alignment.CENTER)
    @AlignedVertical(h = 0.024)
    @Anchored(w = 0.95)
    private final SettingsPage.ThemeRow themeRow = new SettingsPage.ThemeRow();

    @FieldToggle(false)
    @Sized(h = 0.22)
    @AlignedHorizontal(align = Alignment.CENTER)
    @AlignedVertical(h = 0.268)
    @Anchored(w = 0.95)
    private final SettingsPage.NavRow navRow = new SettingsPage.NavRow();

    @Override
    protected void onOpen() {
        themeRow.refresh();
    }
}
