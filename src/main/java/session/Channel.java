/*
 * Holds one mixer bus (title, volume, solo and mute flags, effect chain and volume envelope) and
 * turns it into one comma-separated line and back. write and read must stay in step field by
 * field, and the effect chain and envelope are nested formats inside the fifth and sixth fields.
 */
package session;

import app.effects.Effect;
import app.effects.EffectRegistry;
import app.project.StringCodec;
import automation.Lane;

import java.util.ArrayList;
import java.util.List;

/**
 * One mixer bus: its title, volume (0 to 1), solo and mute state, effect chain and volume
 * envelope (values 0 to 16383). Serialized as title,volume,solo,muted,effects,envelope.
 */
public class Channel {
    private String title;
    private float volume = 1f;
    private boolean soloed;
    private boolean muted;
    private final List<Effect> effects = new ArrayList<>();
    private final Lane envelope = new Lane(7);

    public Channel(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<Effect> getEffects() {
        return effects;
    }

    /**
     * Returns the new effect's index, always the last one, for example 2 after adding to a chain
     * of two.
     */
    public int add(Effect effect) {
        effects.add(effect);
        return effects.size() - 1;
    }

    /**
     * The target index counts after the removal: moving 0 to 2 in [A, B, C] gives [B, C, A].
     */
    public void move(int from, int to) {
        effects.add(to, effects.remove(from));
    }

    public void remove(int index) {
        effects.remove(index);
    }

    /** An effect already in the chain is not offered again. */
    public boolean isEffectHidden(String name) {
        for (Effect effect : effects) {
            if (effect.getName().equals(name)) return true;
        }
        return false;
    }

    /** The volume envelope. */
    public Lane getTrack() {
        return envelope;
    }

    public float getVolume() {
        return volume;
    }

    public void setVolume(float volume) {
        this.volume = volume;
    }

    public boolean isSoloed() {
        return soloed;
    }

    public void setSoloed(boolean soloed) {
        this.soloed = soloed;
    }

    public boolean isMuted() {
        return muted;
    }

    public void setMuted(boolean muted) {
        this.muted = muted;
    }

    public void write(StringBuilder b) {
        b.append(StringCodec.encode(title)).append(',').append(volume).append(',')
                .append(soloed ? 1 : 0).append(',').append(muted ? 1 : 0).append(',');
        // An empty chain is written as '-', which read takes as no effects; otherwise each effect
        // is name:enabled:parameters and effects are joined by '|'.
        if (effects.isEmpty()) b.append('-');
        for (int i = 0; i < effects.size(); i++) {
            Effect effect = effects.get(i);
            if (i != 0) b.append('|');
            b.append(StringCodec.encode(effect.getName())).append(':').append(effect.isEnabled() ? 1 : 0).append(':');
            effect.serialize(b);
        }
        b.append(',');
        // A '-' marks an envelope that is not armed; read loads the envelope only when a sixth
        // field exists and is not exactly "-".
        if (!envelope.isArmed()) b.append('-');
        envelope.write(b);
    }

    public static Channel read(String s) {
        // Fields are split at every comma, so read needs no field text to contain a raw comma.
        String[] f = s.split(",");
        Channel channel = new Channel(StringCodec.decode(f[0]));
        channel.volume = Float.parseFloat(f[1]);
        channel.soloed = f[2].equals("1");
        channel.muted = f[3].equals("1");
        if (!f[4].equals("-")) {
            for (String part : f[4].split("\\|")) {
                // The limit of 3 keeps any colons inside the parameters in the third part.
                String[] e = part.split(":", 3);
                Effect effect = EffectRegistry.create(StringCodec.decode(e[0]), e[2]);
                // Effects the registry cannot create are dropped, so the chain read back can be
                // shorter than the one written.
                if (effect == null) continue;
                // Only "0" disables, and any other flag keeps the effect as the registry created
                // it.
                if (e[1].equals("0")) effect.setEnabled(false);
                channel.effects.add(effect);
            }
        }
        if (f.length > 5 && !f[5].equals("-")) channel.envelope.read(f[5]);
        return channel;
    }
}
