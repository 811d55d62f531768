package commands;

import timeline.clip.Clip;

import java.util.List;

/**
 * Text for the clips of a history step: "Note" for one, "3 Notes" for several.
 */
public class Counts {

    public static String describe(List<? extends Clip> clips) {
        // No clips give an empty text, so a label built from it ends after its space.
        if (clips.isEmpty()) return "";
        return clips.size() == 1 ? clips.get(0).getKind() : clips.size() + " " + clips.get(0).getLabel();
    }
}
