/*
 * Holds a per-note drum label table and a black-key flag table for the 128 MIDI notes, and gives a
 * default note for a drum number. initDrumMap must run before drumNames or drumFlags are read,
 * because both stay null until then, and each call replaces both arrays. defaultNote reads no
 * state and can be called at any time.
 */
package app.music2;

public class DrumMap
{
  /**
   * After initDrumMap, entries 27 to 87 hold percussion names and every other entry is an empty
   * string.
   */
  public static String [] drumNames;
  /**
   * After initDrumMap, true only at 22 and at the five black keys of each octave from 1 to 7, the
   * highest being 106.
   */
  public static boolean [] drumFlags;
  /**
   * Integer division groups drums in eights: 32 to 39 give 4 and return 48 (35 / 8 = 4), 43 is the
   * single extra case mapped to 48, and anything else, negatives included, yields 60.
   */
  public static int defaultNote (int drum)
  {
    if (drum / 8 == 4)
    {
      return 48;
    }
    // High Floor Tom
    if (drum == 43)
    {
      return 48;
    }
    return 60;
  }
  public static void initDrumMap ()
  {
    drumFlags = new boolean [128];
    java.util.Arrays.fill (drumFlags, false);
    // black keys: A#0, then C#, D#, F#, G#, A# of each octave
    drumFlags [22] = true;
    // Octave i starts at C = 24 + (i - 1) * 12, and offsets 1, 3, 6, 8 and 10 are its black keys,
    // so i = 1 marks 25, 27, 30, 32 and 34.
    for (int i = 1; i < 8; i++)
    {
      drumFlags [25 + (i - 1) * 12] = true;
      drumFlags [27 + (i - 1) * 12] = true;
      drumFlags [30 + (i - 1) * 12] = true;
      drumFlags [32 + (i - 1) * 12] = true;
      drumFlags [34 + (i - 1) * 12] = true;
    }
    drumNames = new String [128];
    // Every note gets an empty string first, so notes outside 27 to 87 read as blank rather than
    // null.
    for (int i = 0; i < 128; i++)
    {
      drumNames [i] = "";
    }

    // Named notes run without gaps from 27 to 87.
    drumNames [27] = "High Q";
    drumNames [28] = "Slap";
    drumNames [29] = "Scratch Push";
    drumNames [30] = "Scratch Pull";
    drumNames [31] = "Sticks";
    drumNames [32] = "Square Click";
    drumNames [33] = "Metronome Click";
    drumNames [34] = "Metronome Bell";

    drumNames [35] = "Acoustic Bass Drum";
    drumNames [36] = "Bass Drum 1";
    drumNames [37] = "Side Stick";
    drumNames [38] = "Acoustic Snare";
    drumNames [39] = "Hand Clap";
    drumNames [40] = "Electric Snare";
    drumNames [41] = "Low Floor Tom";
    drumNames [42] = "Closed Hi Hat";
    drumNames [43] = "High Floor Tom";
    drumNames [44] = "Pedal Hi-Hat";
    drumNames [45] = "Low Tom";
    drumNames [46] = "Open Hi-Hat";
    drumNames [47] = "Low-Mid Tom";
    drumNames [48] = "Hi-Mid Tom";
    drumNames [49] = "Crash Cymbal 1";
    drumNames [50] = "High Tom";
    drumNames [51] = "Ride Cymbal 1";
    drumNames [52] = "Chinese Cymbal";
    drumNames [53] = "Ride Bell";
    drumNames [54] = "Tambourine";
    drumNames [55] = "Splash Cymbal";
    drumNames [56] = "Cowbell";
    drumNames [57] = "Crash Cymbal 2";
    drumNames [58] = "Vibraslap";
    drumNames [59] = "Ride Cymbal 2";
    drumNames [60] = "Hi Bongo";
    drumNames [61] = "Low Bongo";
    drumNames [62] = "Mute Hi Conga";
    drumNames [63] = "Open Hi Conga";
    drumNames [64] = "Low Conga";
    drumNames [65] = "High Timbale";
    drumNames [66] = "Low Timbale";
    drumNames [67] = "High Agogo";
    drumNames [68] = "Low Agogo";
    drumNames [69] = "Cabasa";
    drumNames [70] = "Maracas";
    drumNames [71] = "Short Whistle";
    drumNames [72] = "Long Whistle";
    drumNames [73] = "Short Guiro";
    drumNames [74] = "Long Guiro";
    drumNames [75] = "Claves";
    drumNames [76] = "Hi Wood Block";
    drumNames [77] = "Low Wood Block";
    drumNames [78] = "Mute Cuica";
    drumNames [79] = "Open Cuica";
    drumNames [80] = "Mute Triangle";
    drumNames [81] = "Open Triangle";
    drumNames [82] = "Cabasa 2";
    drumNames [83] = "Jingle Bell";
    drumNames [84] = "Bell Tree";
    drumNames [85] = "Castanet";
    drumNames [86] = "Mute Surdo";
    drumNames [87] = "Open Surdo";
  }
}
