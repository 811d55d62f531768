/*
 * A closed integer range with step 1, built on Kotlin's IntProgression. The range is empty when
 * first exceeds last, and all empty ranges are equal to each other and hash alike.
 */
package app.ranges;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.ranges.IntProgression;

public final class IntRange extends IntProgression
{
  /**
   * 1..0 is empty because its first value exceeds its last.
   */
  private static final IntRange EMPTY = new IntRange (1, 0);
  public static final Companion companion = new Companion (null);
  @Override
  public boolean equals(Object o)
  {
    return o instanceof IntRange && (isEmpty () && ((IntRange) o).isEmpty () || (getFirst () == ((IntRange) o).getFirst () && getLast () == ((IntRange) o).getLast ()));
  }
  public boolean contains (int value)
  {
    // Always false on an empty range, since no value can be both at least first and at most last.
    return getFirst () <= value && value <= getLast ();
  }
  @Override
  public int hashCode()
  {
    // For example, 2..5 hashes to 31 * 2 + 5 = 67; empty ranges all give -1, which keeps hashCode
    // consistent with equals.
    return (isEmpty() ? -1 : 31 * getFirst () + getLast ());
  }
  @Override
  public boolean isEmpty ()
  {
    return getFirst() > getLast ();
  }
  public String toString ()
  {
    return "" + getFirst () + ".." + getLast ();
  }
  public IntRange (int start, int end)
  {
    super(start, end, 1);
  }
  public static final class Companion
  {
    private Companion ()
    {
    }
    public Companion (DefaultConstructorMarker marker)
    {
      this ();
    }
  }
}
