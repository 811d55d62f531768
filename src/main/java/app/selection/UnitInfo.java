/*
 * begin copies a track and captures the effect at the game's progress. finish then adds the
 * renamed copy to the progress, but only when the two kinds agree.
 */
package app.selection;

import app.timeline.Track;
import game.Game;
import stops.KeyRange;
import stops.Stop;
import text.Localization;

public class UnitInfo {

    private static Stop pendingEntity;
    private static Track activeEntity;

    public static void begin(Track ta) {
        activeEntity = ta.copy();
        pendingEntity = ta.getEffectAt(Game.getProgress());
    }

    public static boolean isActive() {
        return activeEntity != null;
    }

    public static void finish() {
        if (!isActive()) {
            return;
        }
        // Only commit when the pending marker's kind matches the copied entity's kind.
        if (pendingEntity instanceof KeyRange != activeEntity.isPrimary()) {
            // A mismatch leaves the copy pending, so isActive stays true.
            return;
        }
        activeEntity.setName(activeEntity.getName() + " " + Localization.getString(240));
        // The cursor is the marker's index in the cleared or the pending list; indexOf gives -1 if
        // the marker is absent.
        int index = activeEntity.isPrimary() ? Game.getProgress().getClearedBlocks().indexOf((KeyRange) pendingEntity) :
                Game.getProgress().getPendingBlocks().indexOf(pendingEntity);
        activeEntity.setCursor(index);
        Game.getProgress().addItem(activeEntity);
        activeEntity.updateHeight();
        // Clearing ends the pending state, so a second finish does nothing.
        activeEntity = null;
    }
}
