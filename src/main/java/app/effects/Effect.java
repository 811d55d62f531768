/*
 * Serves as the base type for every effect. It carries a name, a type id, an enabled flag, a
 * position, a free-form data slot and a fixed-length float array of parameters. Parameters
 * round-trip as text joined by '#': serialize writes them, and setParams reads them back into the
 * existing array. Subclasses supply their own editor panel and a copy.
 */
package app.effects;

import app.GameApp;
import text.Localization;
import ui.paging.BasePanel;

public abstract class Effect {
    private boolean enabled;
    private final String name;
    public final float[] params;
    private int position;
    private final int typeId;
    private Object data;

    public abstract BasePanel createController();

    public abstract Effect copy();

    /**
     * Gives zero parameters, so the base serialize writes nothing and the base setParams changes
     * nothing.
     */
    public Effect(int typeId, String name) {
        this(typeId, name, 0);
    }

    public Effect(int typeId, String name, int paramCount) {
        // Every effect starts enabled.
        this.enabled = true;
        this.typeId = typeId;
        this.name = name;
        // The array length is fixed here and params itself is final. Subclasses and controllers
        // change values in place but never the size.
        this.params = new float[paramCount];
    }

    public int getPosition() {
        return this.position;
    }

    public Object getData() {
        return this.data;
    }

    public String getName() {
        return this.name;
    }

    public String getTypeName() {
        // typeId serves as the key for the localized display name.
        return Localization.getString(this.typeId);
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    public void setParams(String serialized) {
        // Parses at most min(params.length, parts.length) values. Surplus parts are ignored, and
        // missing ones leave the current values in place. For example, "0.5#2" on three params
        // sets params[0]=0.5 and params[1]=2.0 and keeps params[2]. A non-numeric part makes
        // Float.parseFloat throw NumberFormatException.
        String[] parts = serialized.split("#");
        for (int i = 0; i < this.params.length && i < parts.length; i++) {
            this.params[i] = Float.parseFloat(parts[i]);
        }
    }

    public void serialize(StringBuilder sb) {
        for (int i = 0; i < this.params.length; i++) {
            // Adds a '#' before every value except the first, so params {1.0, 0.5} append
            // "1.0#0.5".
            if (i != 0) {
                sb.append("#");
            }
            sb.append(this.params[i]);
        }
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        // Toggling marks settings changed, while position and data setters do not.
        GameApp.settings.markChanged();
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setData(Object data) {
        this.data = data;
    }
}
