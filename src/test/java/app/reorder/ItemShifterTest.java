package app.reorder;

import static org.junit.Assert.assertEquals;

import expression.ConstantExpression;
import org.junit.Test;
import ui.paging.LayoutPanel;

public class ItemShifterTest {

	/** A vertical list of five 40-high rows in a 400 x 200 panel. */
	static class Rows extends LayoutPanel {
		Rows() {
			widthDim = new ConstantExpression(400);
			heightDim = new ConstantExpression(200);
			// Five rows of 40 px each.
			setItems(5, 40);
		}

		@Override
		protected void drawItem(int index, float x, float y, float width, float height, boolean hover) {
		}
	}

	@Test
	public void rowsAfterARemovedRowSlideBackIntoPlaceAsFramesPass() {
		ItemShifter shifter = new ItemShifter(new Rows());
		// Row 2 was removed: the rows from 2 on start one row further down and move up.
		shifter.refresh(2);
		// Row 1 lies before the removed row and does not move.
		assertEquals(0f, shifter.calculateShift(1, 1), 0.001f);
		// Row 3 starts one row height, 40, lower.
		assertEquals(40f, shifter.calculateShift(1, 3), 0.001f);
		// Half of the 200 ms animation has passed.
		shifter.setSpeed(100);
		// 40 × (1 - 100 / 200) = 20.
		assertEquals(20f, shifter.calculateShift(1, 3), 0.001f);
		shifter.setSpeed(100);
		// A second 100 ms ends the 200 ms animation.
		assertEquals(0f, shifter.calculateShift(1, 3), 0.001f);
	}
}
