/*
 * Keeps a 128-entry mask of the MIDI notes that belong to the current scale. buildScale clears the
 * mask and re-marks it from a root of 60 + offset across twelve octaves. reset selects the first
 * pattern with no offset.
 */
package app.music2;

import app.chart.ArrayUtils;

public class ScaleMask
{
  /**
   * Semitone steps per pattern; each row sums to 12, so every walk ends on the next octave's root.
   */
  private static final int [] [] intervals =
  {
    {1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1},
    {2, 2, 1, 2, 2, 2, 1},
    {2, 1, 2, 2, 1, 2, 2}
  };
  public static boolean [] inScale = new boolean [128];
  public static void reset ()
  {
    buildScale (0, 0);
  }
  public static boolean isInScale (int note)
  {
    if (note >= 0 && note < inScale.length)
    {
      return inScale [note];
    }
    else
    {
      return false;
    }
  }
  public static void buildScale (int scale, int offset)
  {
    // Indexes past the table fall back to the first, all-semitone pattern.
    int [] pattern = intervals [scale >= intervals.length ? 0 : scale];
    int pitch = offset + 60;
    java.util.Arrays.fill (inScale, false);
    for (int octaves = -5; octaves < 7; octaves++)
    {
      int seed = pitch + octaves * 12;
      ArrayUtils.setFlag (inScale, seed, true);
      for (int interval : pattern)
      {
        seed = seed + interval;
        ArrayUtils.setFlag (inScale, seed, true);
      }
    }
  }
}
