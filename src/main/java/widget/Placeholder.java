package widget;

import app.ui.view.WidgetContainer;

/**
 * An empty slot that holds a place among a container's children until it is replaced with
 * {@link WidgetContainer#replaceChild(int, WidgetContainer)}.
 */
public class Placeholder extends WidgetContainer {
}
