/*
 * Shows one list of the drum notes of a Track and passes the selected note to DetailScreen. show
 * creates one instance lazily and reuses it. setSongs replaces the track, selects the first note,
 * or -1 when there is none, and resets scrolling. Entries are cast to Stop for DetailScreen and to
 * KeyRange for drawing, so each cast fails unless the note is of that type.
 */
package picker;

import app.widget.TextButton;

import app.layout2.AlignedHorizontal;
import app.layout2.AlignedVertical;
import app.layout2.Alignment;
import app.layout2.Anchored;
import app.layout2.Sized;

import app.tracks.Track;

import app.screen3.ScreenManager;

import stops.KeyRange;
import stops.Stop;

import game.core.HudRenderer;

import ui.paging.BasePanel;
import ui.paging.LayoutPanel;

import app.ui2.TextLabel;

import audio.Sound;

public class SongListScreen extends BasePanel {

	private static SongListScreen instance;

	@Sized(h = 0.44)
	@AlignedHorizontal(align = Alignment.CENTER)
	@AlignedVertical(align = Alignment.CENTER)
	@Anchored(w = 0.97)
	private final SongList list = new SongList();
	private Track songs = Track.createDefault();
	private int selectedIndex;

	public static SongListScreen show(Track songs) {
		if (instance == null) {
			instance = new SongListScreen();
		}
		instance.setSongs(songs);
		return instance;
	}

	@Override
	protected void onDetach() {
		Sound.stopAll();
	}

	public void setSongs(Track songs) {
		this.songs = songs;
		// An empty track clears DetailScreen with null and leaves selectedIndex at -1, so no entry
		// is tinted as chosen.
		if (songs.getDrumNotes().size() > 0) {
			selectedIndex = 0;
			ScreenManager.getScreen(DetailScreen.class).select((Stop) songs.getDrumNotes().get(0));
		} else {
			selectedIndex = -1;
			ScreenManager.getScreen(DetailScreen.class).select(null);
		}
		
		list.resetOffset();
	}

	private class SongList extends LayoutPanel {

		public SongList() {
			orientation = 0;
			clipEnabled = false;	
		}

		@Override
		protected void onDrag(int index, int pointerId, int button) {
			// Dragging only selects here, and unlike the category list it does not play the note.
			selectedIndex = index;
			DetailScreen screen = ScreenManager.getScreen(DetailScreen.class);
			screen.select((Stop) songs.getDrumNotes().get(index));
		}

		@Override
		protected void onUpdate(float delta) {
			setItems(songs.getDrumNotes().size(), 1.6f* heightDim.evaluate());
		}

		@Override
		protected void drawItem(int index, float itemx, float itemy, float width, float height, boolean selected) {

			// panel
			HudRenderer.setTint(index == selectedIndex ? (selected ? TextButton.blueShade : TextButton.blueColor)
					: (selected ? TextButton.grayShade : TextButton.grayColor));
			float padding = height * 0.05f;
			float border = padding * 2f;
			HudRenderer.drawScaledPanel(itemx + padding, itemy + padding, width - border, height - border,
					height * 0.14f, 1f);
			HudRenderer.resetColor();

			// icon/label
			KeyRange range = (KeyRange) songs.getDrumNotes().get(index);
			// The icon and name come from the note itself, read as a KeyRange.
			HudRenderer.drawRegionScaled(range.getRegion(), itemx + (width - height) / 2f, itemy - 0.11f * height,
					height, height, 0.55f);
			TextLabel.drawCentered(itemx, itemy + 0.3f * height, width, height, range.getName(), width * 0.8f,
					height * 0.075f);
		}
	}
}
