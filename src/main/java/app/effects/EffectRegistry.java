/*
 * Keeps one prototype instance of each listed effect type. Callers can filter the prototypes by a
 * channel's hidden-effect list, or create a fresh instance by name with parameters restored from
 * serialized text.
 */
package app.effects;

import session.Channel;
import java.util.ArrayList;
import java.util.List;

public class EffectRegistry {
    /**
     * These prototypes are built once when the class loads and are shared by every caller.
     */
    private static final Effect[] effects = {new ParametricEqEffect(), new CompressorEffect(), new ReverbEffect(), new EchoEffect(), new ChorusEffect(), new PhaserEffect(), new VolumeOption()};

    private static Effect findEffect(String name) {
        for (Effect effect : effects) {
            if (effect.getName().equals(name)) {
                // Returns a copy, so callers never change the prototype through create.
                return effect.copy();
            }
        }
        // An unknown name gives null, and create passes that null through unchanged.
        return null;
    }

    public static List<Effect> listAvailable(Channel profile) {
        List<Effect> available = new ArrayList<>();
        for (Effect effect : effects) {
            if (!profile.isEffectHidden(effect.getName())) {
                // Adds the prototype instances themselves, not copies.
                available.add(effect);
            }
        }
        return available;
    }

    public static Effect create(String name, String params) {
        Effect effect = findEffect(name);
        if (effect == null) {
            return null;
        }
        // Parameters are applied to the fresh copy, which overwrites its defaults.
        effect.setParams(params);
        return effect;
    }
}
