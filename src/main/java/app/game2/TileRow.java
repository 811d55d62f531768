/*
 * Plays a note while a slot is held and stops it on release, zooming the row to its own width so
 * every column fits.
 */
package app.game2;

import audio.Sound;
import app.music2.DrumMap;
import stops.KeyRange;
import stops.Stop;

public class TileRow extends SlotRow {

	@Override
	protected void onDraw() {
		scroller.zoomTo(widthDim.evaluate());
		super.onDraw();
	}

	@Override
	protected void onSlotPressed(int slot) {
		Sound.playNote(slot, 100);
	}

	@Override
	protected void onSlotReleased(int slot) {
		Sound.stopNote(slot);
	}

	public void showTile(Stop tile) {
		setAlternate(tile instanceof KeyRange);
		// Dimmed rows span 61 slots from 27; others span 24 from the program's default note.
		setSlotRange(dimmed ? 61 : 24,
				dimmed ? 27 : DrumMap.defaultNote(tile.getProgram()) );
		Sound.play(tile);
		setInteractive(true);
	}

	public void setAlternate(boolean en){
		dimmed = en;
		setSlotRange(dimmed ? 61 : 24,
				dimmed ? 27 : DrumMap.defaultNote(0));
	}
}
