/*
 * Builds the note-name table indexed by MIDI note number and chooses the labels of the last two
 * pitch classes by language. applyLanguage picks one of two 12-name sets and hands it to
 * fillNames, which replaces midiNames with a fresh array. It also rewrites entries 10 and 11 of
 * sharpFlatNames in place, so the choice lasts until the next call.
 */
package app.music2;

public class Defaults
{
  /**
   * Null until fillNames first runs; afterwards 128 entries, blank outside 21 to 108.
   */
  public static String [] midiNames;
  private static final String [] sharpNames = new String [] {"C", "C#", "D", "D#", "E", "F", "F#", "G", "G#", "A", "A#", "B"};
  private static final String [] flatNames = new String [] {"C", "C#", "D", "D#", "E", "F", "F#", "G", "G#", "A", "B", "H"};
  public static final String [] sharpFlatNames = new String [] {"C", "C#/Db", "D", "D#/Eb", "E", "F", "F#/Gb", "G", "G#/Ab", "A", "A#/Bb", "B"};
  public static void applyLanguage (String strLanguage)
  {
    if ("DE".equals (strLanguage))
    {
      fillNames (flatNames);
      Defaults.sharpFlatNames [10] = "B";
      Defaults.sharpFlatNames [11] = "H";
    }
    else
    {
      fillNames (sharpNames);
      Defaults.sharpFlatNames [10] = "A#/Bb";
      Defaults.sharpFlatNames [11] = "B";
    }
  }
  public static void fillNames (final String [] names)
  {
    midiNames = new String [128];
    for (int i = 0; i < 128; i++)
    {
      midiNames [i] = "";
    }
    // Only the last three pitch classes of octave 0 exist, at notes 21 to 23, below the octave
    // loop.
    midiNames [21] = names [9] + "0";
    midiNames [22] = names [10] + "0";
    midiNames [23] = names [11] + "0";
    for (int i = 1; i < 8; i++)
    {
      // Octave i starts at 24 + (i - 1) * 12, so i = 4 puts names[0] + "4" at index 60.
      midiNames [24 + (i - 1) * 12] = names [0] + i;
      midiNames [25 + (i - 1) * 12] = names [1] + i;
      midiNames [26 + (i - 1) * 12] = names [2] + i;
      midiNames [27 + (i - 1) * 12] = names [3] + i;
      midiNames [28 + (i - 1) * 12] = names [4] + i;
      midiNames [29 + (i - 1) * 12] = names [5] + i;
      midiNames [30 + (i - 1) * 12] = names [6] + i;
      midiNames [31 + (i - 1) * 12] = names [7] + i;
      midiNames [32 + (i - 1) * 12] = names [8] + i;
      midiNames [33 + (i - 1) * 12] = names [9] + i;
      midiNames [34 + (i - 1) * 12] = names [10] + i;
      midiNames [35 + (i - 1) * 12] = names [11] + i;
    }
    // The top C at 108 closes the range; 109 to 127 stay blank.
    midiNames [108] = names [0] + "8";
  }
}
