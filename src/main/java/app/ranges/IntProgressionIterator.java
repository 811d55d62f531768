/*
 * Walks from start toward end by step and includes end itself. The constructor decides emptiness
 * from the sign of step, and nextInt throws NoSuchElementException once end has been returned.
 */
package app.ranges;

import kotlin.collections.IntIterator;

import java.util.NoSuchElementException;

public final class IntProgressionIterator extends IntIterator
{
  private final int step;
  private boolean hasMore;
  private final int end;
  private int cursor;
  public IntProgressionIterator (int start, int end, int step)
  {
    this.step = step;
    this.end = end;
    // For example, start 5, end 1, step 1 is empty, so hasMore is false and cursor parks at end.
    hasMore = step > 0 ? start <= end : start >= end;
    cursor = !hasMore ? end : start;
  }
  @Override
  public int nextInt ()
  {
    int value = cursor;

    // Reaching end returns it once and clears hasMore, so the next call throws.
    if (cursor == end)
    {
      if (!hasMore)
      {
        throw new NoSuchElementException();
      }
      hasMore = false;
    }
    else
    {
      cursor = cursor + step;
    }
    return value;
  }

  @Override
  public boolean hasNext ()
  {
    return hasMore;
  }
}
