package app.music2;

import paint.Swatch;

import expression.Expression;

import expression.ScaledExpression;

/**
 * Shared colour swatches, one instance each for the whole app.
 */
public class Palette
{
  public static final Swatch primary = new Swatch ();
  public static final Swatch secondary = new Swatch ();
  public static final Swatch accent = new Swatch ();
  public static final Swatch muted = new Swatch ();
  public static final Swatch warning = new Swatch ();
  public static final Swatch success = new Swatch ();
  public static final Swatch info = new Swatch ();
  public static final Swatch highlight = new Swatch ();
  /**
   * VALUE_R scaled by the constant 0.007.
   */
  public static final Expression filter = ScaledExpression.scale (0.007, Expression.VALUE_R);
}
