/*
 * Public class through which code outside the package reaches RangesKt's static helpers.
 */
package app.ranges;

public final class Ranges extends RangesKt
{
}
