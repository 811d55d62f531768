/*
 * Static max and min for int and long, and downTo, which builds a descending progression from a to
 * b in steps of -1.
 */
package app.ranges;

import kotlin.ranges.IntProgression;

class RangesKt
{
  public static int max (int a, int b)
  {
    return a >= b ? a : b;
  }
  public static int min (int a, int b)
  {
    return a <= b ? a : b;
  }
  public static long maxLong (long a, long b)
  {
    return (a >= b ? a : b);
  }
  public static long minLong (long a, long b)
  {
    return (a <= b ? a : b);
  }
  public static IntProgression downTo (int a, int b)
  {
    return IntProgression.Companion.fromClosedRange (a, b, -1);
  }
}
