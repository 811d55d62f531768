package app.reorder;

import app.ui2.Tween;
import ui.paging.LayoutPanel;

/**
 * Smoothly animates sibling items out of the way while the user reorders a list.
 *
 * This class runs a tween and answers, for any row index, how far that row
 * should be nudged along an axis at the current point of the animation.
 */
public class ItemShifter
{
	/**
	 * Read by calculateShift to turn row indices into on-screen positions; the handler does not
	 * change it.
	 */
	private final LayoutPanel listView;

	/**
	 * Both indices stay -1 until beginShiftWithDirection or setRange runs, and calculateShift
	 * returns 0 until the tween runs.
	 */
	private int targetIndex = -1;
	private int sourceIndex = -1;
	/**
	 * The number of rows a shift covers, not a rate. It is 1 after setRange and set directly by
	 * beginShiftWithDirection or setDirection.
	 */
	private int speed = 1;
	private boolean animating = false;

	/**
	 * 200 is passed as the tween's duration. setSpeed advances it each frame.
	 */
	private final Tween animator = new Tween(200.0f, true);

	/**
	 * @param listView the panel whose rows are shifted
	 */
	public ItemShifter(LayoutPanel listView)
	{
		this.listView = listView;
	}

	/**
	 * Returns the distance along {@code axis} to shift the row at {@code index},
	 * scaled by the current animation progress.
	 */
	public float calculateShift(int axis, int index)
	{
		// The animation isn't running. No nudging.
		if (!animator.isRunning()) return 0.0f;

		// This starts as the row's own slot and is changed to the slot it should move toward.
		int renderIndex = index;

		// In open-gap mode only rows at or after the target move. The source index is ignored.
		if (animating)
		{
			// Every row from the target on moves forward by the shift count.
			if (index >= targetIndex)
			{
				renderIndex += speed;
			}
		}
		else if (sourceIndex > targetIndex)  // Moving rows up.
		{
			// With speed 1 and source 5, only index 5 matches. It maps to the target, because (1 -
			// 1) - (5 - 5) = 0.
			if (index > sourceIndex - speed && index <= sourceIndex)
			{
				// The moved rows take their places starting at the target.
				renderIndex = targetIndex + ((speed - 1) - (sourceIndex - index));
			}
			else if (index >= targetIndex && index < sourceIndex)
			{
				// Rows between the target and the source slide down to make room for the moved rows.
				renderIndex += speed;
			}
		}
		else  // Moving rows down.
		{
			// For example, with source 2, target 5 and speed 1, row 2 renders at 2 - 2 + 5 = 5.
			if (index >= sourceIndex && index < sourceIndex + speed)  // The moved rows go to the target spot.
			{
				// For rows in this block, renderIndex rises with index, so the block keeps its
				// internal order.
				renderIndex = index - sourceIndex + targetIndex;
			}
			else if (index > sourceIndex && index < targetIndex + speed)  // Rows between the source and the target slide up to fill the gap.
			{
				// This is only reached for rows after the moved block. With source 2, target 5 and
				// speed 1, rows 3 to 5 render one slot earlier.
				renderIndex = index - speed;
			}
		}

		// Nothing to nudge. Keep the row in its normal place.
		if (renderIndex == index && !animating) return 0.0f;

		// Difference between the row's new and normal position, scaled by the progress.
		var offset = animator.getProgress() * (listView.itemPosition(axis, renderIndex, animating ? 1 : 0) - listView.itemPosition(axis, index, 0));
		// The offset is in panel units along the axis. At progress 0.5 a row travels half of its
		// full gap.
		return offset;
	}

	/**
	 * Starts shifting every row from target on by one.
	 */
	public void refresh(int target)
	{
		// This is the common case: make room for exactly one row at the target.
		beginShiftWithDirection(target, 1);
	}

	/**
	 * Starts shifting every row from target on by the given number of rows.
	 */
	public void beginShiftWithDirection(int target, int direction)
	{
		this.targetIndex = target;
		// calculateShift checks the animating flag before it reads sourceIndex, so the -1 here is
		// never used as a row.
		this.sourceIndex = -1;  // Unused in this mode.
		this.speed = direction;
		this.animating = true;
		// Restarting rewinds the progress, so a shift that starts mid-animation begins again from
		// zero.
		this.animator.initValue();
	}

	/**
	 * Sets the source/target pair used by static (non-animating) shifts.
	 * Direction is determined by comparing the two in calculateShift().
	 */
	public void setRange(int target, int source)
	{
		this.targetIndex = target;
		this.sourceIndex = source;
		// Static moves always cover a single row. Call setDirection after this if a block move is
		// needed.
		this.speed = 1;
		this.animating = false;
		this.animator.initValue();
	}

	/**
	 * Advances the animation by the given frame time.
	 */
	public void setSpeed(float stepsPerUnit)
	{
		this.animator.update(stepsPerUnit);
	}

	/**
	 * Sets how many rows a shift covers.
	 */
	public void setDirection(int direction)
	{
		this.speed = direction;
	}
}
