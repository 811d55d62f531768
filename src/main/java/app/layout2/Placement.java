/*
 * Turns the layout annotations into position expressions relative to a reference widget. Every
 * public method goes through resolvePosition, which picks one source; the aligned variants add an
 * edge offset built from a reference dimension minus a visible extent. Sized, Fixed, Anchored and
 * LayoutSpec values resolve the same way and differ only in type.
 */
package app.layout2;

import expression.DifferenceExpression;
import expression.Expression;
import expression.ScaledExpression;
import expression.SumExpression;
import expression.TermParser;
import app.ui.view.Widget;
import app.meta.LayoutSpec;

public abstract class Placement {
    /**
     * A nonempty term is parsed against the widget and the numbers are ignored; otherwise the
     * first nonzero of valueR (× widget width), valueS (× widget height), valueQ (× INSET_RIGHT)
     * wins, and failing those valueT scales INSET_TOP, giving 0 × INSET_TOP when everything is
     * zero. Example: w=0, h=0.25 yields 0.25 × heightDim.
     */
    private static Expression resolvePosition(double valueR, double valueS, double valueQ, double valueT, String term, Widget referenceWidget) {
        if(term.length()>0) return TermParser.parse(term, referenceWidget);
        else if(valueR!=0) return ScaledExpression.scale(valueR, referenceWidget.widthDim);
        else if(valueS!=0) return ScaledExpression.scale(valueS, referenceWidget.heightDim);
        else if(valueQ!=0) return ScaledExpression.scale(valueQ, Expression.INSET_RIGHT);
        else return ScaledExpression.scale(valueT, Expression.INSET_TOP);
    }

    private static Expression resolveAligned(double valueR, double valueS, double valueQ, double valueT,
                                             String term, Widget referenceWidget, Expression edgeDistance) {
        Expression pos = resolvePosition(valueR, valueS, valueQ, valueT, term, referenceWidget);
        return SumExpression.add(pos, edgeDistance);
    }

    public static Expression positionOf(Sized element, Widget ref) {
        return resolvePosition(element.w(), element.h(), element.screenW(), element.screenH(), element.term(), ref);
    }

    public static Expression horizontalPosition(AlignedHorizontal element, Widget ref, Expression visibleWidth) {
        Expression result;
        if(element.align()==Alignment.RIGHT) {
            // Only w and h are negated, so a right-aligned w=0.1 gives −0.1 × width + (width −
            // visibleWidth), measured inward from the right edge; screen insets and terms keep
            // their sign.
            result = resolveAligned(-element.w(), -element.h(), element.screenW(), element.screenH(), element.term(), ref, DifferenceExpression.subtract(ref.widthDim, visibleWidth));
        } else if(element.align()==Alignment.CENTER) {
            // Adds half the slack: width 400 and visible width 100 add 150.
            result = resolveAligned(element.w(), element.h(), element.screenW(), element.screenH(), element.term(), ref, ScaledExpression.scale(0.5, DifferenceExpression.subtract(ref.widthDim, visibleWidth)));
        } else {
            // LEFT, and TOP or BOTTOM if given here, take the unshifted position.
            result = resolvePosition(element.w(), element.h(), element.screenW(), element.screenH(), element.term(), ref);
        }
        return result;
    }

    public static Expression verticalPosition(AlignedVertical element, Widget ref, Expression visibleHeight) {
        Expression result;
        if(element.align()==Alignment.BOTTOM) {
            // Mirrors the RIGHT case with heights: w and h are negated and heightDim −
            // visibleHeight is added.
            result = resolveAligned(-element.w(), -element.h(), element.screenW(), element.screenH(), element.term(), ref, DifferenceExpression.subtract(ref.heightDim, visibleHeight));
        } else if(element.align()==Alignment.CENTER) {
            result = resolveAligned(element.w(), element.h(), element.screenW(), element.screenH(), element.term(), ref, ScaledExpression.scale(0.5, DifferenceExpression.subtract(ref.heightDim, visibleHeight)));
        } else {
            result = resolvePosition(element.w(), element.h(), element.screenW(), element.screenH(), element.term(), ref);
        }
        return result;
    }

    public static Expression fixedPosition(Fixed element, Widget ref) {
        return resolvePosition(element.w(), element.h(), element.screenW(), element.screenH(), element.term(), ref);
    }

    public static Expression anchoredPosition(Anchored element, Widget ref) {
        return resolvePosition(element.w(), element.h(), element.screenW(), element.screenH(), element.term(), ref);
    }

    public static Expression referencePosition(LayoutSpec element, Widget ref) {
        return resolvePosition(element.w(), element.h(), element.screenW(), element.screenH(), element.term(), ref);
    }
}
