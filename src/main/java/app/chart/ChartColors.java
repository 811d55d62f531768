/*
 * Defines the shared chart palette and static helpers built on it. A palette index from -1 to 11
 * maps to one of twelve generated HSV colors, with -1 standing for a default chosen by mode. Any
 * other int is passed to the Colors int constructor. colorToIndex packs a color to such an int,
 * and the remaining helpers rescale saturation or brightness in HSV. Every generated or adjusted
 * color comes back with alpha 1.
 */
package app.chart;

import graphics.Colors;
import com.badlogic.gdx.math.MathUtils;

public class ChartColors {

   public static final Colors colorAccentDark = new Colors(0.118f, 0.31f, 0.373f, 1f);

   public static final Colors colorSurface = new Colors(0.196f, 0.204f, 0.212f, 1f);

   public static final Colors colorDarkGray = new Colors(0.118f, 0.118f, 0.118f, 1f);

   public static final Colors colorGray = new Colors(0.4f, 0.4f, 0.4f, 1f);

   public static final Colors colorMidGray = new Colors(0.65f, 0.65f, 0.65f, 1f);

   /** Chart panel fill */
   public static final Colors colorPanel = new Colors(0.22f, 0.286f, 0.325f, 1f);

   /** Panel fill scaled by 0.9, used for shaded rows */
   public static final Colors colorPanelLight = (Colors) new Colors(colorPanel).mul(0.9f, 0.9f, 0.9f, 1f);

   /** Grid line color */
   public static final Colors colorGridDark = new Colors(0.157f, 0.216f, 0.239f, 1f);

   /** Background of the label strip */
   public static final Colors colorGridLine = new Colors(0.122f, 0.173f, 0.192f, 1f);

   public static final Colors colorTextDim = new Colors(0.392f, 0.392f, 0.392f, 1f);

   public static final Colors colorText = new Colors(0.212f, 0.212f, 0.212f, 1f);

   public static final Colors colorLightGray = new Colors(0.749f, 0.749f, 0.749f, 1f);

   public static final Colors colorSilver = new Colors(0.706f, 0.706f, 0.706f, 1f);

   public static final Colors colorMediumGray = new Colors(0.4f, 0.4f, 0.4f, 1f);

   public static final Colors colorOrange = new Colors(1f, 0.585f, 0.21f, 1f);

   public static final Colors colorMint = new Colors(0.596f, 0.867f, 0.620f, 1f);

   public static final Colors colorWhite = new Colors(0.95f, 0.95f, 0.95f, 1f);

   public static final Colors colorNearBlack = new Colors(0.05f, 0.05f, 0.05f, 1f);

   public static final Colors colorMist = new Colors(0.804f, 0.804f, 0.804f, 1f);

   public static final Colors colorRed = new Colors(0.898f, 0.322f, 0.322f, 1f);

   public static final Colors colorAmber = new Colors(0.894f, 0.592f, 0.098f, 1f);

   public static final Colors colorBlue = new Colors(0.059f, 0.553f, 0.894f, 1f);

   public static final Colors colorSuccess = new Colors(0.251f, 0.722f, 0.298f, 1f);

   public static final Colors colorYellowGreen = new Colors(0.820f, 0.804f, 0.224f, 1f);

   public static final Colors colorDanger = new Colors(0.878f, 0.192f, 0.192f, 1f);

   public static final Colors colorMaroon = new Colors(0.5f, 0.2f, 0.2f, 1f);

   public static final Colors colorGold = new Colors(1f, 0.729f, 0f, 1f);

   public static final Colors colorNeutral = new Colors(0.55f, 0.55f, 0.55f, 1f);

   public static final Colors colorHighlight = new Colors(0.976f, 0.875f, 0.235f, 1f);

   /**
    * mul is applied to a new Colors built from colorHighlight, not to the shared constant itself.
    */
   public static final Colors colorHighlightDim = (Colors) new Colors(colorHighlight).mul(0.85f);

   /**
    * A packed value of -1 is changed to -2 because colorForIndex reads -1 as the mode-default
    * palette entry. -2 falls outside the palette range and goes to the Colors int constructor
    * instead.
    */
   public static int colorToIndex(Colors tint) {
      int index = Colors.rgba8888(tint);
      return index == -1? -2 : index;
   }

   /**
    * Alpha is forced to 1 on both branches, so an index never carries transparency.
    */
   public static Colors colorForIndex(int index, int baseModeIndex) {
      if (index >= -1 && index < 12) {
         Colors result;

         if (index == -1) {
            // The default index depends on baseModeIndex: 0 gives 4, 1 gives 0, and any other
            // value gives 2.
            index = (baseModeIndex == 0)? 4 : ((baseModeIndex == 1)? 0 : 2);
         }

         // Indices come in pairs that share a hue, 60 * (index / 2), so six hues 60 apart. Odd
         // members of a pair use saturation 0.56 and value 0.7345, even members 0.4 and 0.565. For
         // example, index 5 gives hue 120, 0.56, 0.7345, and index 4 gives hue 120, 0.4, 0.565.
         boolean dim = index % 2 == 1;
         result = (Colors) new Colors().fromHsv((60 * (index / 2)), (dim? 0.56f : 0.4f), (dim? 0.7345f : 0.565f));
         result.a = 1f;
         return result;
      }
      else {
         Colors result = new Colors(index);
         result.a = 1f;
         return result;
      }
   }

   /**
    * Uses the same range that colorForIndex treats as palette entries rather than packed colors.
    */
   public static boolean isValidIndex(int index) {
      return index >= -1 && index < 12;
   }

   /**
    * Brighten a color by scaling V (brightness) by 1.35 and clamping it to 0.85.
    * Uses HSV color space transformation.
    *
    * @param source The color to brighten
    * @return A new brightened color with alpha 1
    */
   public static Colors brighten(Colors source) {
      float[] hsv = new float[3];
      source.toHsv(hsv);
      // Hue and saturation are kept. For example, a value of 0.5 becomes 0.675, while 0.7 becomes
      // 0.945 and is clamped to 0.85.
      hsv[2] *= 1.35f;
      hsv[2] = MathUtils.clamp(hsv[2], 0, 0.85f);

      Colors result = (Colors) new Colors().fromHsv(hsv);
      result.a = 1f;
      return result;
   }

   /**
    * Scales saturation by 0.8, so 0.5 becomes 0.4, and keeps hue and value. No clamp is needed
    * because the result never exceeds the input.
    */
   public static Colors desaturate(Colors source) {
      float[] hsv = new float[3];
      source.toHsv(hsv);
      hsv[1] *= 0.8f;

      Colors result = (Colors) new Colors().fromHsv(hsv);
      result.a = 1f;
      return result;
   }

   /**
    * Saturation is cut to 30% and brightness is doubled then capped at 1. For example, S 0.5 and V
    * 0.4 become 0.15 and 0.8, and V 0.6 becomes 1.2, clamped to 1.
    */
   public static Colors toPastel(Colors source) {
      float[] hsv = new float[3];
      source.toHsv(hsv);
      hsv[1] *= 0.3f;
      hsv[2] *= 2f;
      hsv[2] = MathUtils.clamp(hsv[2], 0, 1f);

      Colors result = (Colors) new Colors().fromHsv(hsv);
      result.a = 1f;
      return result;
   }
}
