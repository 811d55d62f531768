/*
 * Host panel for the game view that owns three tool-specific children and two toggle buttons. For
 * tool states three, four and five, onVisit activates the matching child and hides the animation
 * toggle in state three. The toggles flip static flags that GridBoardView reads for its tile size,
 * snapping and reset button. The dark-mode toggle also starts a transition between two
 * expressions. While the drag guard is inactive, touches are forwarded to the chart view in pairs
 * before the superclass handles them.
 */
package app.game;

import app.binding.FieldToggle;
import app.binding.IntValue;
import app.chart.PannableChartView;
import expression.DifferenceExpression;
import expression.Expression;
import expression.ScaledExpression;
import app.layer.Layer;
import app.layout2.AlignedVertical;
import app.layout2.Fixed;
import app.screen2.GameInputScreen;
import app.visit.Visitor;
import app.widget.TextureImage;
import game.ToolState;
import ui.paging.SlideBounceBehavior;

public class GameScreen extends SlideBounceBehavior
{
   /*
    |  Interaction
    */

   public static boolean darkModeOn = false;
   /**
    * GridBoardView.isFastMode reads this flag: when true, snapping always rounds to the preview
    * grid and to guide levels.
    */
   public static boolean animationsOn = true;

   /**
    * Screen x of the first pointer, or -1 once a two-pointer press has been forwarded. It starts
    * at 0, the int field default.
    */
   private int pendingPointer;


   /*
    |  State
    */

   private final Expression lightScheme;
   private final Expression darkScheme;


   /*
    |  Elements
    */

   private final PannableChartView inputListener;

   @FieldToggle
   private final GameInputScreen dragGuard;

   @FieldToggle
   private final VelocityPanel sidePanel;

   @FieldToggle
   private final GridBoardView board;

   @IntValue (1)
   @AlignedVertical (w=0.06)
   @Fixed (w=0.06)
   private final TextureImage animationButton;

   @IntValue (1)
   @Fixed (w=0.06)
   private final TextureImage darkModeButton;


   /*
    |  Callbacks
    */

   private void toggleAnimations() {
      animationsOn = !animationsOn;
      animationButton.setTextureIndex (animationsOn ? 45 : 46);
   }


   private void toggleDarkMode() {
      darkModeOn = !darkModeOn;
      if (darkModeOn) {
         beginTransition (darkScheme);
         darkModeButton.setTextureIndex (52);
      } else {
         beginTransition (lightScheme);
         darkModeButton.setTextureIndex (53);
      }
   }


   /*
    |  Lifecycle
    */

   {
      // Runs before the constructor body, so the light expression is the base interpolation from
      // the start. The dark one is the top inset minus 0.1368 of the right inset.
      lightScheme = ScaledExpression.scale (0.1995f, Expression.INSET_RIGHT);
      darkScheme = DifferenceExpression.subtract (Expression.INSET_TOP,
         ScaledExpression.scale (0.1368f, Expression.INSET_RIGHT));
      setBaseInterp (lightScheme);
   }


   public GameScreen
   (
      PannableChartView inputListener
   )
   {
      this.inputListener = inputListener;
      this.dragGuard = new GameInputScreen();
      this.sidePanel = new VelocityPanel (inputListener);
      this.board = new GridBoardView (inputListener, false);

      animationButton = new TextureImage(45, 0.8f);
      animationButton.setClickListener(this::toggleAnimations);

      darkModeButton = new TextureImage(53, 1.0f);
      darkModeButton.setClickListener(this::toggleDarkMode);

      setLayer (Layer.MENU);
      accept (Visitor.TOOL_CHANGED);
   }


   /*
    |  Overrides
    */

   @Override
   public void onVisit(Visitor v) {
      if (ToolState.isCountThree() || ToolState.isCountFour() || ToolState.isCountFive()) {
         dragGuard.setActive(ToolState.isCountThree());
         sidePanel.setActive(ToolState.isCountFour());
         board.setActive(ToolState.isCountFive());

         animationButton.setActive(!ToolState.isCountThree());
      }
   }

   @Override
   public boolean onTouchDown2
      (int x, int y, int pointer)
   {
      // A second pointer replays the remembered first pointer as pointer 0 and then itself, both
      // with y -1. The -1 marker stops a third pointer from replaying them again.
      if (!dragGuard.isActive()) {
         if (pointer == 0) {
            pendingPointer = x;
         } else if (pendingPointer != -1) {
            // forward the remembered first pointer, then this one
            inputListener.onTouchDown2(pendingPointer, -1, 0);
            inputListener.onTouchDown2(x, -1, pointer);
            pendingPointer = -1;
         }
      }
      return super.onTouchDown2(x, y, pointer);
   }


   @Override
   public boolean onTouchOut
      (int x, int y, int pointer)
   {
      // Pointer 0 only records its x. Another pointer's exit is forwarded only while the -1 marker
      // from a forwarded pair is still set.
      if (!dragGuard.isActive()) {
         if (pointer == 0) {
            pendingPointer = x;
         }
         if (pendingPointer == -1) {
            inputListener.onTouchOut(
               x, -1, pointer);
         }
      }
      return super.onTouchOut(x, y, pointer);
   }
}
