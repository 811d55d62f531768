/*
 * Picks one of three shared selectors from the pause panel and channel state; each selector looks
 * up its clip container again on every call.
 */
package app.selection;

import app.hud.MainScreen;
import app.screen3.ScreenManager;
import automation.ChannelList;
import automation.Interval;
import game.Game;
import mixer.PausePanel;
import timeline.clip.Track;
import ui.paging.PanelRegistry;

/**
 * Selector bound to either the pause panel's interval track or the
 * current level's effect intervals.
 */
public class ModeSelector extends ItemLayout<Interval> {

    /**
     * The two local-effect instances use the same container but keep separate clipboards and
     * anchors.
     */
    private static final ModeSelector
            ONLINE_MODE = new ModeSelector(true),
            OFFLINE_MODE = new ModeSelector(false),
            LOCAL_MODE = new ModeSelector(false);

    private final boolean useRemote;

    public ModeSelector(boolean useRemote) {
        this.useRemote = useRemote;
        this.maxSelectable = 1000;
        this.maxItems = 2000;
    }

    /**
     * Online when the pause panel is active and MainScreen is current; otherwise offline when
     * there are no channels, else local.
     */
    public static ModeSelector forCurrentState() {
        PausePanel pi = PanelRegistry.getInstance(PausePanel.class);
        return pi.isActive() && ScreenManager.isCurrent(MainScreen.class) ? ONLINE_MODE :
                ChannelList.size() == 0 ? OFFLINE_MODE : LOCAL_MODE;
    }

    /**
     * Looked up on each call, so a level change is seen without rebuilding the selector.
     */
    @Override
    protected Track<Interval> getContainer() {
        return useRemote ? PanelRegistry.getInstance(PausePanel.class).getHistory() :
                Game.getCurrentLevel().getEffects().getSelected();
    }

}
