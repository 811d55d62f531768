/*
 * Sets a screen's bounds and render order from its class annotations, then registers it with
 * ScreenManager.
 */
package app.screen3;

import app.binding.IntValue;
import app.binding.TypeInspected;
import app.dialog.BaseWidget;
import app.ui.view.WidgetContainer;

import expression.Expression;

import java.util.ArrayList;
import java.util.List;

public abstract class Screen extends WidgetContainer {

	private final List<BaseWidget> components;

	int order = 0;

	protected Screen() {
		// Check for custom type annotation
		if (getClass().isAnnotationPresent(TypeInspected.class)) {
			// Annotated screens span the whole display from the origin; the rest use inset
			// expressions.
			xPosition = yPosition = Expression.ZERO;
			widthDim = Expression.SCREEN_WIDTH;
			heightDim = Expression.SCREEN_HEIGHT;
		}
		else {
			xPosition = Expression.INSET_LEFT;
			yPosition = Expression.INSET_BOTTOM;
			widthDim = Expression.INSET_RIGHT;
			heightDim = Expression.INSET_TOP;
		}

		// Check for render order annotation
		if (getClass().isAnnotationPresent(IntValue.class))
			order = getClass().getAnnotation(IntValue.class).value();

		components = new ArrayList<>();
		// Runs before any subclass constructor body, so register sees subclass fields still at
		// their defaults.
		ScreenManager.register(this);
	}
	
	public List<BaseWidget> getComponents() {
		return components;
	}

	public void onLeave() {}

	public void onEnter() {}

	public void onResume() {}
	
	//Gives this screen Back; true when it took it
	boolean checkBack() {
		return handleBack();
	}

	public boolean handleBack() {
		return false;
	}
}
