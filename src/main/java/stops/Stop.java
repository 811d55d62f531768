package stops;

import app.project.StringCodec;
import game.Game;

import java.util.ArrayList;
import java.util.List;

/**
 * An instrument preset: a program and bank of one sound font, with its own name and the values
 * of the twelve preset controllers. Serialized as name,program,bank,font,controllers.
 */
public class Stop {
    private String name;
    private final int program;
    private final int bank;
    private final int font;
    private final Timing steps;

    public Stop(String name, int program, int bank, int font) {
        this(name, program, bank, font, new Timing());
    }

    public Stop(String name, int program, int bank, int font, Timing steps) {
        this.name = name;
        this.program = program;
        this.bank = bank;
        this.font = font;
        this.steps = steps;
    }

    public Stop(String serialized) {
        String[] parts = serialized.split(",");
        // "-" means no name of its own, as write produces for null.
        this.name = parts[0].equals("-") ? null : StringCodec.decode(parts[0]);
        this.program = Integer.parseInt(parts[1]);
        this.bank = Integer.parseInt(parts[2]);
        this.font = Integer.parseInt(parts[3]);
        this.steps = new Timing();
        // Missing controller values keep their defaults.
        if (parts.length > 4) this.steps.read(parts[4]);
    }

    /** The default project list: the first program of the built-in font. */
    public static List<Stop> defaultList() {
        List<Stop> list = new ArrayList<>();
        list.add(new Stop(null, 0, 0, 0));
        return list;
    }

    /** Icon of a program category (program / 8); 16 stands for the drum kits. */
    public static int iconOf(int category) {
        // Category 16 and category 0 each get an icon of their own; every other category shares
        // one.
        if (category == 16) return 85;
        return category == 0 ? 86 : 84;
    }

    /** Returns a preset of the same kind with these values, so subclasses stay subclasses. */
    protected Stop create(String name, int font, Timing steps) {
        return new Stop(name, program, bank, font, steps);
    }

    /** The same preset taken from another sound font. */
    public Stop withFont(int font) {
        // The new preset shares this one's Timing object, so setting a controller on either
        // changes both. withContext copies instead.
        return create(name, font, steps);
    }

    public void write(StringBuilder b) {
        b.append(name == null ? "-" : StringCodec.encode(name));
        b.append(',').append(program).append(',').append(bank).append(',').append(font).append(',');
        steps.write(b);
    }

    /** A preset without a name of its own shows the name its sound font gives it. */
    public String getName() {
        // A null name is looked up on every call, so it follows the sound font's name.
        if (name == null) return Game.getProgress().getScoreBoard().getDisplayName(this);
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getProgram() {
        return program;
    }

    public int getBank() {
        return bank;
    }

    /** Index of the sound font the preset comes from. */
    public int getKey() {
        return font;
    }

    /** The General MIDI category: eight programs each. */
    public int getType() {
        // Program 25 is category 3.
        return program / 8;
    }

    public int getRegion() {
        return iconOf(getType());
    }

    public Timing getSteps() {
        return steps;
    }

    /** The controller values (and name) that a replacement for this preset keeps. */
    public PlayContext getSettings() {
        PlayContext context = new PlayContext();
        context.name = name;
        context.steps.copyFrom(steps);
        return context;
    }

    /** A copy of this preset carrying the name and controller values of the context. */
    public Stop withContext(PlayContext context) {
        Timing copy = new Timing();
        // Without a context, the copy keeps this preset's name and a copy of its own values.
        if (context == null) {
            copy.copyFrom(steps);
            return create(name, font, copy);
        }
        copy.copyFrom(context.steps);
        return create(context.name, font, copy);
    }

    @Override
    public boolean equals(Object obj) {
        // The name and controller values are not part of the identity of the sound.
        if (!(obj instanceof Stop) || obj.getClass() != getClass()) return false;
        Stop other = (Stop) obj;
        return program == other.program && bank == other.bank && font == other.font;
    }

    @Override
    public int hashCode() {
        // Uses the same fields as equals. Font 1, bank 0, program 5 gives (256 + 0) * 128 + 5 =
        // 32773. Distinct while bank < 256 and program < 128.
        return (font * 256 + bank) * 128 + program;
    }
}
