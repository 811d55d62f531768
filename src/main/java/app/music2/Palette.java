/*
 * Shared static Visitor constants plus one scaled Expression, filter, which is
 * Expression.INSET_RIGHT times 0.007.
 */
package app.music2;

import app.visit.Visitor;

import expression.Expression;

import expression.ScaledExpression;

public class Palette
{
  /**
   * primary and muted are the very objects Visitor.SETTINGS_CHANGED and Visitor.PLAYBACK_CHANGED,
   * while the other six are new instances.
   */
  public static final Visitor primary = Visitor.SETTINGS_CHANGED;
  public static final Visitor secondary = new Visitor ();
  public static final Visitor accent = new Visitor ();
  public static final Visitor muted = Visitor.PLAYBACK_CHANGED;
  public static final Visitor warning = new Visitor ();
  public static final Visitor success = new Visitor ();
  public static final Visitor info = new Visitor ();
  public static final Visitor highlight = new Visitor ();
  public static final Expression filter = ScaledExpression.scale (0.007, Expression.INSET_RIGHT);
}
