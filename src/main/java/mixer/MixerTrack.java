/*
 * Draws and drives one channel strip in a paged list: a vertical fader, three small buttons and a
 * pair of level meters, all bound to the channel at this cell's list index. Each action reads or
 * writes the channel through Game.getProgress().getStats() with getIndex(), so apart from the
 * meter peaks the cell keeps no channel data of its own. onDraw copies the channel's state into
 * the fader and button colors every frame, then draws the title and meters. A long press on the
 * cell or a hold on the fader opens a PopupMenu whose entries call back into this class. The cell
 * at index 0 loses its solo and mute buttons and two of its long-press entries.
 */
package mixer;

import app.GameApp;
import app.chart.ChartColors;
import app.dialog.DialogManager;
import app.hud.BoardGrid;
import app.hud.MainScreen;
import app.hud.TransportPanel;
import app.layout2.AlignedHorizontal;
import app.layout2.AlignedVertical;
import app.layout2.Alignment;
import app.layout2.Anchored;
import app.layout2.Sized;
import app.screen3.ScreenManager;
import app.tags.StringTag;
import app.ui2.TextLabel;
import app.widget.PopupMenu;
import app.widget.TextButton;
import game.Game;
import game.core.GameScreen;
import game.core.HudRenderer;
import text.Localization;
import session.Channel;
import input.InputState;
import ui.paging.ListCell;
import ui.paging.PanelRegistry;
import ui.slider.VerticalSlider;
import app.timing.Units;

public class MixerTrack extends ListCell
{

    /**
     * Button tagged Solo; its click calls selectTrack, which toggles solo for this channel. Of the
     * three buttons it sits highest, near the right edge.
     */
    @StringTag("Solo")
    @AlignedHorizontal(w = 0.06, align = Alignment.RIGHT)
    @AlignedVertical(w = 0.7800000238418578, align = Alignment.BOTTOM)
    @Anchored(w = 0.5f)
    @Sized(w = 0.3f)
    private final TextButton soloButton = new TextButton(TextButton.grayColor);

    /**
     * Button tagged Mute; its click calls toggleSolo, which toggles mute for this channel in the
     * stats object.
     */
    @StringTag("Mute")
    @AlignedHorizontal(w = 0.06, align = Alignment.RIGHT)
    @AlignedVertical(w = 0.42000001192092895, align = Alignment.BOTTOM)
    @Anchored(w = 0.5f)
    @Sized(w = 0.3f)
    private final TextButton muteButton = new TextButton(TextButton.grayColor);

    /**
     * Button tagged FX; its click calls openFxMenu, which selects this index on MapScreen.
     */
    @StringTag("FX")
    @AlignedHorizontal(w = 0.06, align = Alignment.RIGHT)
    @AlignedVertical(w = 0.06, align = Alignment.BOTTOM)
    @Anchored(w = 0.5f)
    @Sized(w = 0.3f)
    private final TextButton fxButton = new TextButton(TextButton.grayColor);

    /**
     * Displayed heights of the peak markers for each meter, as fractions of the cell height; they
     * jump up with the level and then fall back.
     */
    private float peakLeft = 0;
    private float peakRight = 0;
    /**
     * Per-side fall step for the peak markers. It grows each frame the level stays below the peak
     * and resets to zero when a new peak arrives, so a marker falls faster the longer it hangs.
     */
    private float peakHoldLeft = 0;
    private float peakHoldRight = 0;

    /**
     * Volume fader on the left side of the cell; onDraw sets its value every frame unless the user
     * is pressing it.
     */
    @AlignedVertical(w = 0.03, align = Alignment.BOTTOM)
    @Anchored(w = 0.4)
    @Sized(h = 0.85)
    @AlignedHorizontal(w = 0.03)
    private final VerticalSlider fader = new VerticalSlider(1, 0, 1);


    {
        // The fader hides its labels and does not react to clicks away from its knob; the three
        // buttons are set not to consume input.
        fader.setShowLabels(false);
        fader.setClickAnywhere(false);
        soloButton.setHeightScale(0.275f);
        muteButton.setHeightScale(0.275f);
        fxButton.setHeightScale(0.275f);
        soloButton.setConsumeInput(false);
        muteButton.setConsumeInput(false);
        fxButton.setConsumeInput(false);
        // The fader's click listener stores the volume, and its hold action opens the popup
        // menu.
        fader.setClickListener(this::setTrackVolume);
        soloButton.setClickListener(this::selectTrack);
        muteButton.setClickListener(this::toggleSolo);
        fxButton.setClickListener(this::openFxMenu);
        fader.setHoldAction(this::openVolumeMenu);
    }

    /**
     * Called by the Mute button; toggles mute for this channel index.
     */
    private void toggleSolo()
    {
        Game.getProgress().getStats().toggleMute(getIndex());
    }

    /**
     * Called by the FX button; marks this channel index as selected on MapScreen.
     */
    private void openFxMenu()
    {
        ScreenManager.getScreen(MapScreen.class).setSelectedIndex(getIndex());
    }

    /**
     * Fader hold action: builds a two-entry popup beside the fader with routeTrack and
     * confirmReset as its actions.
     */
    private void openVolumeMenu()
    {
        // Label 12 is used when the track is armed and label 100 otherwise. The same value drives
        // removeItem, whose condition is true only for an unarmed track, so an unarmed track's
        // popup drops entry 1.
        int armedStringId = 12;
        if (!Game.getProgress().getStats().getChannel(getIndex()).getTrack().isArmed())
        {
            armedStringId = 100;
        }

        ScreenManager.getScreen(PopupMenu.class)
                .setIcons(30, 30)
                .setIconScales(0.95f, 0.95f)
                .setLabelIds(armedStringId, 17)
                .setActions(this::routeTrack, this::confirmReset)
                .removeItem(armedStringId != 12, 1)
                .showBeside(fader, fader::redraw);
    }

    /**
     * Empties the channel's track by selecting everything in it and removing the selection; it is
     * reached only through confirmReset's dialog.
     */
    private void resetTrack()
    {
        timeline.clip.Track trackToReset = Game.getProgress().getStats().getChannel(getIndex()).getTrack();
        trackToReset.selectAll();
        trackToReset.removeSelected();
    }

    /**
     * Static so that showTrackDialog's lambda can hand it the channel captured when the dialog
     * opened; sets that channel's title from DialogManager.getPlayerName().
     */
    private static void applyChoice(Channel channel)
    {
        channel.setTitle(DialogManager.getPlayerName());
    }

    /**
     * Asks before clearing, using string 118 as the title and, with a question mark added, as the
     * message; resetTrack runs on confirm.
     */
    private void confirmReset()
    {
        DialogManager.showInfo(Localization.getString(118), Localization.getString(118) + "?", this::resetTrack);
    }

    /**
     * Long-press entry: turns off the popup header, then opens a choice dialog prefilled with the
     * channel's current title; applyChoice runs on confirm.
     */
    private void showTrackDialog()
    {
        ScreenManager.getScreen(PopupMenu.class).setHeaderActive(false);
        Channel channel = Game.getProgress().getStats().getChannel(getIndex());
        DialogManager.showChoice(Localization.getString(9), Localization.getString(205),
                channel.getTitle(), true, Localization.getString(12), () -> applyChoice(channel));
    }

    /**
     * Draws two meter bars and their peak markers along the cell's left edge, from the packed
     * level for this index.
     */
    private void drawLevels()
    {
        // low 16 bits hold the left level, high 16 bits the right level
        int value = GameApp.settings.getLevel(getIndex());

        // Each 16-bit half is divided by 32768, so 0x4000 gives 0.5 and 0x8000 gives 1.0; halves
        // above 0x8000 give more than 1.
        float l = (value & 0xffff) / 32768f;
        float r = ((value >> 16) & 0xffff) / 32768f;

        if(l > peakLeft)
        {
            peakHoldLeft = 0;
            peakLeft = l;
        }
        else
        {
            // Worked fall: if lastDelta is 1000, the step grows by 0.005 per frame. After three
            // frames below the peak the marker has dropped 0.005 + 0.010 + 0.015 = 0.03, but it
            // never goes below the current level.
            peakHoldLeft += GameScreen.lastDelta * 0.000005f;
            peakLeft = Math.max(l, peakLeft - peakHoldLeft);
        }

        if(r > peakRight)
        {
            peakHoldRight = 0;
            peakRight = r;
        }
        else
        {
            peakHoldRight += GameScreen.lastDelta * 0.000005f;
            peakRight = Math.max(r, peakRight - peakHoldRight);
        }

        // Bar heights scale the cell height by the level. Each bar is 1.5% of the cell width, the
        // left one at x 0 and the right one at x w, and each rises from the bottom edge.
        float maxL = heightDim.evaluate() * l;
        float maxR = heightDim.evaluate() * r;

        // Peak markers are boxes whose height is 0.75 of a bar's width, placed at the peak's
        // height.
        float hAR = 0.75f;

        float w = widthDim.evaluate() * 0.015f;
        float wAR = w * hAR;

        if(maxL > 0 || maxR > 0)
        {
            HudRenderer.drawBoxColored(0, heightDim.evaluate() - maxL, w, maxL, ChartColors.colorSuccess);
            HudRenderer.drawBoxColored(w, heightDim.evaluate() - maxR, w, maxR, ChartColors.colorSuccess);
        }

        // Markers are skipped once both peaks have fallen to 0.01 or below.
        if(peakLeft > 0.01 || peakRight > 0.01)
        {
            HudRenderer.drawBoxColored(0, heightDim.evaluate() - (heightDim.evaluate() * peakLeft), w, wAR, ChartColors.colorSuccess);
            HudRenderer.drawBoxColored(w, heightDim.evaluate() - (heightDim.evaluate() * peakRight), w, wAR, ChartColors.colorSuccess);
        }
    }

    /**
     * Long-press entry: turns on BoardGrid's sell mode for this index and stops LevelScreen from
     * expanding.
     */
    private void showMixer()
    {
        PanelRegistry.getInstance(BoardGrid.class).setSellMode(true, getIndex());
        PanelRegistry.getInstance(LevelScreen.class).stopExpanding();
    }

    /**
     * Long-press entry: confirms removing the channel and runs removeTrack on confirm.
     */
    private void confirmRemove()
    {
        ScreenManager.getScreen(PopupMenu.class).setHeaderActive(false);

        Channel channel = Game.getProgress().getStats().getChannel(getIndex());
        String title = Localization.getString(15);
        String message = Localization.formatString(242, channel.getTitle());

        int numPending = Game.getProgress().getStats().getPendingCount(getIndex());
        // With pending items, the message naming the channel moves into the title and the message
        // becomes the count text; for example, 3 pending gives formatInt(99, 3).
        if (numPending > 0)
        {
            title = message;
            message = Localization.formatInt(99, numPending);
        }
        DialogManager.showInfo(title, message, this::removeTrack);
    }

    /**
     * Fader-menu entry. Away from MainScreen it first closes the top dialog and goes back,
     * refreshing the loop button only if LevelScreen is not expanded. In every case it then
     * selects this index on LevelScreen.
     */
    private void routeTrack()
    {
        if (!(ScreenManager.isCurrent(MainScreen.class)))
        {
            DialogManager.closeTop();
            ScreenManager.goBack();

            if (!PanelRegistry.getInstance(LevelScreen.class).isExpanded())
            {
                PanelRegistry.getInstance(TransportPanel.class).refreshLoopButton();
            }
        }

        PanelRegistry.getInstance(LevelScreen.class).selectLevel(getIndex());
    }

    private void removeTrack()
    {
        Game.getProgress().getStats().removeChannel(getIndex());
    }

    /**
     * Fader click listener; copies the fader value into the channel's stored volume, which onDraw
     * reads back unless the track is armed on MainScreen.
     */
    private void setTrackVolume()
    {
        Game.getProgress().getStats().setVolume(getIndex(), fader.getValue());
    }

    /**
     * Called by the Solo button; toggles solo for this channel index.
     */
    private void selectTrack()
    {
        Game.getProgress().getStats().toggleSolo(getIndex());
    }

    @Override
    protected boolean onLongPress(int screenX, int screenY)
    {
        // Clears the pressed state of all three buttons before the menu opens.
        soloButton.setPressed(false);
        muteButton.setPressed(false);
        fxButton.setPressed(false);

        // Builds three entries: mixer, title dialog and remove. For index 0 both removeItem
        // conditions hold, so entries 2 and 1 are dropped, the higher index first.
        ScreenManager.getScreen(PopupMenu.class)
                .setIcons(44, 39, 37)
                .setLabelIds(96, 9, 15)
                .setIconScales(0.675f, 1f, 1f)
                .setActions(this::showMixer, this::showTrackDialog, this::confirmRemove)
                .removeItem(getIndex() == 0, 2)
                .removeItem(getIndex() == 0, 1)
                .setHeaderActive(true)
                .showBeside(this, this::drawChildren);
        return true;
    }

    @Override
    protected void onDraw()
    {
        InputState session = Game.getProgress().getStats();

        Channel channel = session.getChannel(getIndex());

        // An armed track's fader is filled with the empty item's border color; any other track's
        // fader is filled blue.
        fader.setFillStyle(channel.getTrack().isArmed() ? PausePanel.EMPTY_ITEM.getRenderer().getBorderColor() : TextButton.blueColor);

        // Skipped while the fader is pressed, so the per-frame update does not override the user's
        // drag.
        if(!fader.isPressed())
        {
            // an armed track on the main screen follows the knob input instead of the stored volume
            if (channel.getTrack().isArmed() && ScreenManager.isCurrent(MainScreen.class))
            {
                // Stays 0 when playback is not running, so the value at tick 0 is shown.
                int rawInput = 0;
                if (GameApp.settings.isRunning())
                {
                    rawInput = Units.secondsToTicks(GameApp.settings.getPosition());
                }
                // Samples the track at the current tick on a 0 to 0x3fff scale, then normalizes
                // the result, so 0x2000 shows as about 0.5.
                int clamped = channel.getTrack().valueAt(rawInput, 0x3fff);
                fader.setValue(clamped / (float)(0x3fff), false);
            }
            else
                fader.setValue(channel.getVolume(), false);
        }

        // Solo turns yellow-green when the channel is soloed, mute turns red when it is muted, and
        // FX turns blue when the channel has any effects.
        soloButton.applyBaseColor(channel.isSoloed() ? ChartColors.colorYellowGreen : TextButton.grayColor);
        muteButton.applyBaseColor(channel.isMuted() ? TextButton.redColor : TextButton.grayColor);
        fxButton.applyBaseColor(channel.getEffects().isEmpty() ? TextButton.grayColor : TextButton.blueColor);

        HudRenderer.drawPanelWithColor(0, 0, widthDim.evaluate(), heightDim.evaluate(), heightDim.evaluate() * 0.04f, ChartColors.colorText);

        boolean anySolo = session.hasSolo();

        // The title is dimmed when some channel is soloed or this one is muted, unless this
        // channel is itself soloed.
        if((anySolo | channel.isMuted()) && !channel.isSoloed())
        {
            TextLabel.setColor(ChartColors.colorTextDim);
        }

        // The title fills the top eighth of the cell and is capped at 85% of its width.
        TextLabel.drawCentered(0, 0, widthDim.evaluate(), heightDim.evaluate() * 0.125f, channel.getTitle(), widthDim.evaluate() * 0.85f, heightDim.evaluate() * 0.045f);
        TextLabel.resetFont();

        drawLevels();
    }

    @Override
    protected void onLayout()
    {
        // The channel at index 0 gets no solo or mute button.
        if (getIndex() == 0)
        {
            soloButton.setActive(false);
            muteButton.setActive(false);
        }
    }

}
