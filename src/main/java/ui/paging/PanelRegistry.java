/*
 * Keeps one panel per concrete class, filled by BasePanel's constructor; the first instance of
 * each class stays, and BaseWidget panels are never stored.
 */
package ui.paging;

import app.dialog.BaseWidget;

import java.util.HashMap;
import java.util.Map;

public class PanelRegistry {

    private static final Map<Class<? extends BasePanel>, BasePanel> instances = new HashMap<>();

    /**
     * An unregistered class is built through its no-argument constructor, whose BasePanel
     * constructor registers it for later calls unless it is a BaseWidget; a failed construction
     * becomes a RuntimeException.
     */
    public static <T extends BasePanel> T getInstance(Class<T> clazz) {
        if (instances.containsKey(clazz))
            return (T) instances.get(clazz);
        try {
            System.out.println("Warning: Instance of " + clazz.getName() + " not found");
            return clazz.getDeclaredConstructor().newInstance();
        } catch (Exception ex) {
            ex.printStackTrace();
            throw new RuntimeException("Cannot find panel object and unable to create a new one");
        }
    }

    static void register(BasePanel panel) {
        if (panel instanceof BaseWidget)
            return;
        if (!instances.containsKey(panel.getClass()))
            instances.put(panel.getClass(), panel);
    }
}
