package app.visit;

import app.ui.view.Widget;

import java.util.ArrayList;

/**
 * A UI event. Widgets subscribe to an event with {@link Widget#accept(Visitor)}, which calls
 * {@link #visit(Widget)}; {@link #run()} then gives the event to every subscribed widget through
 * {@link Widget#onVisit(Visitor)}.
 */
public class Visitor {

    /**
     * SETTINGS_CHANGED and PLAYBACK_CHANGED are the same objects as SOUND_CHANGED and
     * TOOL_CHANGED, so running either name of a pair reaches the same widgets.
     */
    public static final Visitor
            NOTIFY = new Visitor(),
            DEFAULT = new Visitor(),
            RESET = new Visitor(),
            DRAW = new Visitor(),
            DETAIL = new Visitor(),
            CLOSE = new Visitor(),
            SHOWN = new Visitor(),
            VISIBLE = new Visitor(),
            SOUND_CHANGED = new Visitor(),
            TOOL_CHANGED = new Visitor(),
            TEMPO_CHANGED = new Visitor(),
            SETTINGS_CHANGED = SOUND_CHANGED,
            PLAYBACK_CHANGED = TOOL_CHANGED,
            SELECTION_CHANGED = new Visitor(),
            SELECTION_RESET = new Visitor(),
            DISPOSE = new Visitor(),
            RESIZE = new Visitor(),
            RESUME = new Visitor(),
            PAUSE = new Visitor();

    /** Widgets subscribed to this event, in the order they subscribed. */
    private final ArrayList<Widget> widgets = new ArrayList<>();

    /**
     * Subscribes the widget to this event; a widget is held only once.
     */
    public void visit(Widget widget) {
        // A linear check by equals; widgets are never removed here.
        if (!widgets.contains(widget)) {
            widgets.add(widget);
        }
    }

    /**
     * Gives this event to every subscribed widget. Widgets that subscribe while the event runs
     * get it from the next run on.
     */
    public void run() {
        // The size is read once, so widgets added from onVisit land past count and indexes stay
        // valid.
        int count = widgets.size();
        for (int i = 0; i < count; ++i) {
            widgets.get(i).onVisit(this);
        }
    }
}
