package stops;

/**
 * What a preset chosen in the library takes over from the slot it replaces: the name and the
 * controller values. A new context keeps no name and the default values.
 */
public class PlayContext {
    /**
     * Filled by Stop.getSettings. steps stays the same object; values are copied into it and out
     * of it.
     */
    String name;
    final Timing steps = new Timing();
}
