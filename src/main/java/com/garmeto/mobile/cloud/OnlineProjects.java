/*
 * Lists the user's cloud backups as tappable rows in the left half of the screen. projectsLoaded
 * swaps in a freshly parsed list, and render draws it offset by the scroll position. render also
 * sets the row height and top edge that rowAt and update rely on, so rows are sized only once a
 * frame has been drawn. A row is chosen on touch down, dropped by a drag, and its dialog opens on
 * touch up.
 */
package com.garmeto.mobile.cloud;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.garmeto.mobile.Main;
import com.garmeto.mobile.gui.ScrollableContent;
import com.garmeto.mobile.gui.Util;

import java.util.ArrayList;

/**
 * The user's backups on the left half of the cloud screen. The server lists them as
 * "code:name:lastUpdateMillis;..." with names coded by DataUtil; a tap opens a backup's dialog.
 */
public class OnlineProjects {

	public static class OnlineProject {
		public String name;
		public String projectId;
		public long lastUpdate;
	}

	public boolean isLoading, isLoadingProjects;

	private ArrayList<OnlineProject> projects = new ArrayList<OnlineProject>();
	private ScrollableContent scroll = new ScrollableContent();
	private int rowH, top, visibleH, selected = -1;

	public OnlineProjects(CloudScreen cloudScreen) {
	}

	public void projectsLoaded(String response) {
		// The new list replaces the old one only at the end, so a non-numeric time makes parseLong
		// throw and keeps the old rows. The error reply gives an empty list, which shows "No
		// backups yet".
		ArrayList<OnlineProject> list = new ArrayList<OnlineProject>();
		if (!response.equals(Commands.error)) {
			for (String entry : response.split(";")) {
				String[] fields = entry.split(":");
				if (fields.length < 3) continue;
				OnlineProject project = new OnlineProject();
				project.projectId = fields[0];
				project.name = DataUtil.convertToNormalString(fields[1]);
				project.lastUpdate = Long.parseLong(fields[2]);
				list.add(project);
			}
		}
		projects = list;
	}

	public void render(Main main, SpriteBatch batch, int buttonsH, long serverTime) {
		// Row height is 8% of the width: a width of 1000 gives rowH 80 and top = buttonsH + 40.
		rowH = main.getWidth() * 8 / 100;
		top = buttonsH + rowH / 2;
		visibleH = main.getHeight() - top;
		int w = main.getWidth() / 2;
		if (isLoadingProjects) {
			Util.drawFont(batch, main.r.font, rowH * 35 / 100f, 0, top, w, "Loading...");
			return;
		}
		if (projects.size() == 0) {
			Util.drawFont(batch, main.r.font, rowH * 35 / 100f, 0, top, w, "No backups yet");
			return;
		}
		for (int i = 0; i < projects.size(); i++) {
			OnlineProject project = projects.get(i);
			int y = top + i * rowH + scroll.getScrollPos();
			// Rows entirely above the buttons or below the screen are skipped.
			if (y + rowH < buttonsH || y > main.getHeight()) continue;
			Util.drawButton(main.r, batch, w / 20, y, w * 9 / 10, rowH * 9 / 10, 0, 0, 1, i == selected, 1);
			Util.drawFont(batch, main.r.font, rowH * 30 / 100f, w / 20, y + rowH * 15 / 100, w * 9 / 10, project.name);
			// Clamped so a lastUpdate later than serverTime reads as zero, not a negative age.
			String age = Util.getTime2(Math.max(0, serverTime - project.lastUpdate)) + " ago";
			Util.drawFont(batch, main.r.font, rowH * 20 / 100f, w / 20, y + rowH * 55 / 100, w * 9 / 10, age);
		}
	}

	private int rowAt(int y) {
		// For example, with top 140, scroll 0 and rowH 80, y 300 gives (300 - 140) / 80 = row 2.
		int row = (y - top - scroll.getScrollPos()) / rowH;
		return (rowH > 0 && y >= top + scroll.getScrollPos() && row < projects.size()) ? row : -1;
	}

	public void touchDown(int x, int y, int pointer) {
		scroll.touchDown(y);
		selected = rowAt(y);
	}

	public void touchDragged(int x, int y, int pointer) {
		scroll.drag(y);
		// A drag scrolls and is no tap.
		if (scroll.dragValue > rowH / 4) selected = -1;
	}

	public void touchUp(Main main, int x, int y, int pointer) {
		// The release must land on the same row as the press and in the left half.
		if (selected >= 0 && selected == rowAt(y) && x <= main.getWidth() / 2) {
			main.g.dialogs.onlineProjectDialog.open(projects.get(selected));
		}
		selected = -1;
		scroll.touchUp();
	}

	public void update(long delta) {
		// The scroll range is the height of all rows against the visible height below top.
		scroll.update(projects.size() * rowH, visibleH);
	}
}
