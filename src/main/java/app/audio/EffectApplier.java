/*
 * Turns the app's effect objects into BASS_FX parameter structs and sends them to BASS.
 * effectTypeOf gives the BASS_FX effect type for an effect's class. applyEffect fills the matching
 * struct from the effect's params and sends it with BASS_FXSetParameters. Both methods test the
 * classes in the same order, so an effect gets a type and a struct of the same kind. Each effect
 * keeps its struct in its data slot, so later applies reuse that struct instead of building a new
 * one.
 */
package app.audio;

import app.effects.AutoWahEffect;
import app.effects.ChorusEffect;
import app.effects.CompressorEffect;
import app.effects.DistortionEffect;
import app.effects.Effect;
import app.effects.EchoEffect;
import app.effects.ParametricEqEffect.EqualizerPoint;
import app.effects.PhaserEffect;
import app.effects.ReverbEffect;
import app.effects.VolumeOption;

import com.un4seen.bass.BASS;
import com.un4seen.bass.BASS_FX;
import com.un4seen.bass.BASS_FX.BASS_BFX_AUTOWAH;
import com.un4seen.bass.BASS_FX.BASS_BFX_BQF;
import com.un4seen.bass.BASS_FX.BASS_BFX_CHORUS;
import com.un4seen.bass.BASS_FX.BASS_BFX_COMPRESSOR2;
import com.un4seen.bass.BASS_FX.BASS_BFX_DISTORTION;
import com.un4seen.bass.BASS_FX.BASS_BFX_ECHO4;
import com.un4seen.bass.BASS_FX.BASS_BFX_FREEVERB;
import com.un4seen.bass.BASS_FX.BASS_BFX_PHASER;
import com.un4seen.bass.BASS_FX.BASS_BFX_VOLUME;

import app.dialog.DialogManager;

public class EffectApplier {

    /**
     * Returns 0 for any class not listed, so a caller can tell an unsupported effect from a real
     * BASS_FX type; a plain Effect that is none of these subclasses yields 0.
     */
    public static int effectTypeOf(Effect effect) {
        if (effect instanceof EqualizerPoint) return BASS_FX.BASS_FX_BFX_BQF;
        if (effect instanceof ReverbEffect) return BASS_FX.BASS_FX_BFX_FREEVERB;
        if (effect instanceof AutoWahEffect) return BASS_FX.BASS_FX_BFX_AUTOWAH;
        if (effect instanceof DistortionEffect) return BASS_FX.BASS_FX_BFX_DISTORTION;
        if (effect instanceof CompressorEffect) return BASS_FX.BASS_FX_BFX_COMPRESSOR2;
        if (effect instanceof EchoEffect) return BASS_FX.BASS_FX_BFX_ECHO4;
        if (effect instanceof ChorusEffect) return BASS_FX.BASS_FX_BFX_CHORUS;
        if (effect instanceof PhaserEffect) return BASS_FX.BASS_FX_BFX_PHASER;
        if (effect instanceof VolumeOption) return BASS_FX.BASS_FX_BFX_VOLUME;
        return 0;
    }

    /**
     * For known effects this returns what BASS_FXSetParameters reports, so false means BASS
     * rejected the values or the handle. The value from getPosition() is passed as the FX handle,
     * so it must already hold the handle of an effect of the type effectTypeOf gave. Each branch
     * creates its struct only when the data slot is null, so the slot must be null or hold that
     * branch's struct type, or the cast throws ClassCastException.
     */
    public static boolean applyEffect(Effect effect) {
        if (effect instanceof EqualizerPoint equalizer) {
            if (effect.getData() == null) effect.setData(new BASS_BFX_BQF());
            BASS_BFX_BQF bass_bfx_bqf = (BASS_BFX_BQF) effect.getData();
            bass_bfx_bqf.lFilter = equalizer.getFilterType();
            bass_bfx_bqf.fCenter = equalizer.getFrequency();
            bass_bfx_bqf.fGain = equalizer.getGain();
            // Shelf filters take their slope in fS, while the other filter types take Q in fQ. The
            // resonance value goes into whichever field applies and the other is set to zero, so a
            // reused struct carries no stale value after the filter type changes.
            if (equalizer.getFilterType() != BASS_FX.BASS_BFX_BQF_LOWSHELF &&
                    equalizer.getFilterType() != BASS_FX.BASS_BFX_BQF_HIGHSHELF) {
                bass_bfx_bqf.fQ = equalizer.getResonance();
                bass_bfx_bqf.fS = 0;
            } else {
                bass_bfx_bqf.fQ = 0;
                bass_bfx_bqf.fS = equalizer.getResonance();
            }
            bass_bfx_bqf.lChannel = BASS_FX.BASS_BFX_CHANALL;
            return BASS.BASS_FXSetParameters(effect.getPosition(), bass_bfx_bqf);
        } else if (effect instanceof ReverbEffect) {
            ReverbEffect reverb = (ReverbEffect) effect;
            if (effect.getData() == null) effect.setData(new BASS_BFX_FREEVERB());
            BASS_BFX_FREEVERB bass_bfx_freeverb = (BASS_BFX_FREEVERB) effect.getData();
            // Params are read by fixed index, so each subclass's params array must hold at least
            // as many values as its branch reads: five here, six for auto-wah, chorus and phaser,
            // and one for volume.
            bass_bfx_freeverb.fDryMix = reverb.params[0];
            bass_bfx_freeverb.fWetMix = reverb.params[1];
            bass_bfx_freeverb.fRoomSize = reverb.params[2];
            bass_bfx_freeverb.fDamp = reverb.params[3];
            bass_bfx_freeverb.fWidth = reverb.params[4];
            // Mode is set to 0 on every apply, so no params entry controls it.
            bass_bfx_freeverb.lMode = 0;
            bass_bfx_freeverb.lChannel = BASS_FX.BASS_BFX_CHANALL;
            return BASS.BASS_FXSetParameters(effect.getPosition(), bass_bfx_freeverb);
        } else if (effect instanceof AutoWahEffect) {
            AutoWahEffect autoWah = (AutoWahEffect) effect;
            if (effect.getData() == null) effect.setData(new BASS_BFX_AUTOWAH());
            BASS_BFX_AUTOWAH bass_bfx_autoWah = (BASS_BFX_AUTOWAH) effect.getData();
            bass_bfx_autoWah.fDryMix = autoWah.params[0];
            bass_bfx_autoWah.fWetMix = autoWah.params[1];
            bass_bfx_autoWah.fFeedback = autoWah.params[2];
            bass_bfx_autoWah.fRate = autoWah.params[3];
            bass_bfx_autoWah.fRange = autoWah.params[4];
            bass_bfx_autoWah.fFreq = autoWah.params[5];
            bass_bfx_autoWah.lChannel = BASS_FX.BASS_BFX_CHANALL;
            return BASS.BASS_FXSetParameters(effect.getPosition(), bass_bfx_autoWah);
        } else if (effect instanceof DistortionEffect) {
            DistortionEffect distortion = (DistortionEffect) effect;
            if (effect.getData() == null) effect.setData(new BASS_BFX_DISTORTION());
            BASS_BFX_DISTORTION bass_bfx_distortion = (BASS_BFX_DISTORTION) effect.getData();
            // Distortion reads drive first and the mixes after it, while the other effects start
            // with dry and wet mix, so the params order depends on the subclass.
            bass_bfx_distortion.fDrive = distortion.params[0];
            bass_bfx_distortion.fDryMix = distortion.params[1];
            bass_bfx_distortion.fWetMix = distortion.params[2];
            bass_bfx_distortion.fFeedback = distortion.params[3];
            bass_bfx_distortion.fVolume = distortion.params[4];
            bass_bfx_distortion.lChannel = BASS_FX.BASS_BFX_CHANALL;
            return BASS.BASS_FXSetParameters(effect.getPosition(), bass_bfx_distortion);
        } else if (effect instanceof CompressorEffect) {
            CompressorEffect compressor = (CompressorEffect) effect;
            if (effect.getData() == null) effect.setData(new BASS_BFX_COMPRESSOR2());
            BASS_BFX_COMPRESSOR2 bass_bfx_compressor = (BASS_BFX_COMPRESSOR2) effect.getData();
            bass_bfx_compressor.fThreshold = compressor.params[0];
            bass_bfx_compressor.fRatio = compressor.params[1];
            bass_bfx_compressor.fAttack = compressor.params[2];
            bass_bfx_compressor.fRelease = compressor.params[3];
            bass_bfx_compressor.fGain = compressor.params[4];
            bass_bfx_compressor.lChannel = BASS_FX.BASS_BFX_CHANALL;
            return BASS.BASS_FXSetParameters(effect.getPosition(), bass_bfx_compressor);
        } else if (effect instanceof EchoEffect) {
            if (effect.getData() == null) effect.setData(new BASS_BFX_ECHO4());
            BASS_BFX_ECHO4 bass_bfx_echo = (BASS_BFX_ECHO4) effect.getData();
            // Echo, chorus, phaser and volume read params from the Effect directly, without a
            // cast, because params is reachable on the base type.
            bass_bfx_echo.fDryMix = effect.params[0];
            bass_bfx_echo.fWetMix = effect.params[1];
            bass_bfx_echo.fFeedback = effect.params[2];
            bass_bfx_echo.fDelay = effect.params[3];
            // params[4] acts as a switch: 0.5 or above turns stereo on, so 0.7 gives true and 0.3
            // gives false.
            bass_bfx_echo.bStereo = effect.params[4] >= 0.5f;
            bass_bfx_echo.lChannel = BASS_FX.BASS_BFX_CHANALL;
            return BASS.BASS_FXSetParameters(effect.getPosition(), bass_bfx_echo);
        } else if (effect instanceof ChorusEffect) {
            if (effect.getData() == null) effect.setData(new BASS_BFX_CHORUS());
            BASS_BFX_CHORUS bass_bfx_chorus = (BASS_BFX_CHORUS) effect.getData();
            bass_bfx_chorus.fDryMix = effect.params[0];
            bass_bfx_chorus.fWetMix = effect.params[1];
            bass_bfx_chorus.fFeedback = effect.params[2];
            bass_bfx_chorus.fMinSweep = effect.params[3];
            bass_bfx_chorus.fMaxSweep = effect.params[4];
            bass_bfx_chorus.fRate = effect.params[5];
            bass_bfx_chorus.lChannel = BASS_FX.BASS_BFX_CHANALL;
            return BASS.BASS_FXSetParameters(effect.getPosition(), bass_bfx_chorus);
        } else if (effect instanceof PhaserEffect) {
            if (effect.getData() == null) effect.setData(new BASS_BFX_PHASER());
            BASS_BFX_PHASER bass_bfx_phaser = (BASS_BFX_PHASER) effect.getData();
            bass_bfx_phaser.fDryMix = effect.params[0];
            bass_bfx_phaser.fWetMix = effect.params[1];
            bass_bfx_phaser.fFeedback = effect.params[2];
            bass_bfx_phaser.fRate = effect.params[3];
            bass_bfx_phaser.fRange = effect.params[4];
            bass_bfx_phaser.fFreq = effect.params[5];
            bass_bfx_phaser.lChannel = BASS_FX.BASS_BFX_CHANALL;
            return BASS.BASS_FXSetParameters(effect.getPosition(), bass_bfx_phaser);
        } else if (effect instanceof VolumeOption) {
            if (effect.getData() == null) effect.setData(new BASS_BFX_VOLUME());
            BASS_BFX_VOLUME volume = (BASS_BFX_VOLUME) effect.getData();
            // Volume uses only params[0]; any further entries are ignored.
            volume.fVolume = effect.params[0];
            volume.lChannel = BASS_FX.BASS_BFX_CHANALL;
            return BASS.BASS_FXSetParameters(effect.getPosition(), volume);
        } else {
            // An unknown effect is never sent to BASS. The banner is the only signal, and the
            // method then reaches return true.
            DialogManager.showBanner("Error: Unknown Effect");
        }
        return true;
    }
}
