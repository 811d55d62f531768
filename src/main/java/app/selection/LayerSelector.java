package app.selection;

import app.model.Train;
import app.sequence.Timeline;
import timeline.clip.Track;

/**
 * Selector bound to a given {@link Timeline} layer.
 */
public class LayerSelector extends ItemLayout<Train> {

    private final Timeline layer;

    /**
     * The selector always works on the layer passed in here.
     */
    public LayerSelector(Timeline layer) {
        this.layer = layer;
    }

    @Override
    protected Track<Train> getContainer() {
        return layer;
    }

}
