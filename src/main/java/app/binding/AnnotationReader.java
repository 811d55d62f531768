/*
 * Turns reflection annotations into label text and layout expressions for widgets. readClassInfo
 * and readFieldInfo build a LocalizedString from an IntTag key or a StringTag text. The two apply
 * methods start from a zero position and the panel's full size, let layout annotations on the
 * field replace those defaults, and then give each widget whichever of x, y, width and height it
 * has not already set. The single-widget path can also widen its bounds by state-dependent
 * offsets. The array path instead splits the width into equal slots separated by spacing.
 */
package app.binding;

import app.layout2.AlignedHorizontal;
import app.layout2.AlignedVertical;
import app.layout2.Anchored;
import app.layout2.Fixed;
import app.layout2.Placement;
import app.layout2.Sized;
import text.LocalizedString;
import app.meta.LayoutSpec;
import app.tags.IntTag;
import app.tags.StringTag;
import app.ui.view.Widget;

import expression.ConditionalExpression;
import expression.DifferenceExpression;
import expression.Expression;
import expression.ScaledExpression;
import expression.SumExpression;

import java.lang.reflect.Field;

public abstract class AnnotationReader {

    /**
     * IntTag is checked first, so a class carrying both tags gets only the key; with neither tag
     * the LocalizedString is returned as freshly constructed.
     */
    public static LocalizedString readClassInfo(Widget widget) {
        Class cls = widget.getClass();
        LocalizedString ls = new LocalizedString();
        if (cls.isAnnotationPresent(IntTag.class)) {
            IntTag annot = (IntTag) cls.getAnnotation(IntTag.class);
            ls.setKey(annot.value());
        } else if (cls.isAnnotationPresent(StringTag.class)) {
            StringTag annot = (StringTag) cls.getAnnotation(StringTag.class);
            ls.setText(annot.value());
        }
        return ls;
    }

    /**
     * Same precedence as readClassInfo, applied to a field: IntTag wins over StringTag, and an
     * untagged field yields an untouched LocalizedString.
     */
    public static LocalizedString readFieldInfo(Field fld) {
        LocalizedString ls = new LocalizedString();
        if (fld.isAnnotationPresent(IntTag.class)) {
            IntTag annot = fld.getAnnotation(IntTag.class);
            ls.setKey(annot.value());
        } else if (fld.isAnnotationPresent(StringTag.class)) {
            StringTag annot = fld.getAnnotation(StringTag.class);
            ls.setText(annot.value());
        }
        return ls;
    }

    /**
     * Returns 0 when IntValue is absent, which matches the annotation's own default, so callers
     * cannot tell a missing annotation from an explicit 0.
     */
    public static int readFieldIntValue(Field fld) {
        return fld.isAnnotationPresent(IntValue.class)
                ? fld.getAnnotation(IntValue.class).value() : 0;
    }

    /**
     * Defaults place the component at the panel origin with the panel's width and height
     * expressions; each annotation present then overrides part of that.
     */
    public static void applyFieldAnnotations(Widget panel, Widget component, Field fld) {
        Expression xExpr = Expression.ZERO;
        Expression yExpr = Expression.ZERO;
        Expression wExpr = panel.widthDim;
        Expression hExpr = panel.heightDim;

        if (fld.isAnnotationPresent(Anchored.class)) {
            Anchored annotation = fld.getAnnotation(Anchored.class);
            wExpr = Placement.anchoredPosition(annotation, panel);
        }

        if (fld.isAnnotationPresent(Sized.class)) {
            Sized annotation = fld.getAnnotation(Sized.class);
            hExpr = Placement.positionOf(annotation, panel);
        }

        // Fixed is checked after Anchored and Sized, so it overrides both and gives the component
        // equal width and height.
        if (fld.isAnnotationPresent(Fixed.class)) {
            Fixed annotation = fld.getAnnotation(Fixed.class);
            wExpr = Placement.fixedPosition(annotation, panel);
            hExpr = wExpr;
        }

        // Alignment runs after every size annotation, so the horizontal and vertical positions are
        // computed from the final width and height rather than the panel defaults.
        if (fld.isAnnotationPresent(AlignedHorizontal.class)) {
            AlignedHorizontal annotation = fld.getAnnotation(AlignedHorizontal.class);
            xExpr = Placement.horizontalPosition(annotation, panel, wExpr);
        }

        if (fld.isAnnotationPresent(AlignedVertical.class)) {
            AlignedVertical annotation = fld.getAnnotation(AlignedVertical.class);
            yExpr = Placement.verticalPosition(annotation, panel, hExpr);
        }

        // State-dependent offsets grow the bounds while the matching state holds
        if (component.clicked) {
            // The clicked flag is read once, now; isClickable sits in a lambda so the
            // ConditionalExpression can re-check it each time it is evaluated. X moves left by the
            // offset and width grows by the same amount, so the right edge stays where it was.
            ConditionalExpression offset = new ConditionalExpression(
                    () -> component.isClickable(), Expression.INSET_LEFT);
            xExpr = DifferenceExpression.subtract(xExpr, offset);
            wExpr = SumExpression.add(wExpr, offset);
        }

        if (component.focused) {
            ConditionalExpression offset = new ConditionalExpression(
                    () -> component.isFocusable(), Expression.CONTENT_WIDTH);
            wExpr = SumExpression.add(wExpr, offset);
        }

        if (component.pressed) {
            ConditionalExpression offset = new ConditionalExpression(
                    () -> component.isPressable(), Expression.INSET_BOTTOM);
            yExpr = DifferenceExpression.subtract(yExpr, offset);
            hExpr = SumExpression.add(hExpr, offset);
        }

        if (component.hovered) {
            ConditionalExpression offset = new ConditionalExpression(
                    () -> component.isHoverable(), Expression.CONTENT_HEIGHT);
            hExpr = SumExpression.add(hExpr, offset);
        }

        // Only unset bounds are filled, so values the component already holds, or that an earlier
        // pass assigned, are kept.
        if (component.xPosition == null) {
            component.xPosition = xExpr;
        }
        if (component.yPosition == null) {
            component.yPosition = yExpr;
        }
        if (component.widthDim == null) {
            component.widthDim = wExpr;
        }
        if (component.heightDim == null) {
            component.heightDim = hExpr;
        }
    }

    /**
     * The array version applies the same size and alignment rules as applyFieldAnnotations but
     * skips the state offsets. Every component shares yExpr and hExpr, while the x positions step
     * across the width.
     */
    public static void applyArrayFieldAnnotations(Widget panel, Widget[] components, Field fld) {
        Expression xExpr = Expression.ZERO;
        Expression yExpr = Expression.ZERO;
        Expression wExpr = panel.widthDim;
        Expression hExpr = panel.heightDim;

        if (fld.isAnnotationPresent(Anchored.class)) {
            Anchored annotation = fld.getAnnotation(Anchored.class);
            wExpr = Placement.anchoredPosition(annotation, panel);
        }

        if (fld.isAnnotationPresent(Sized.class)) {
            Sized annotation = fld.getAnnotation(Sized.class);
            hExpr = Placement.positionOf(annotation, panel);
        }

        if (fld.isAnnotationPresent(Fixed.class)) {
            Fixed annotation = fld.getAnnotation(Fixed.class);
            wExpr = Placement.fixedPosition(annotation, panel);
            hExpr = wExpr;
        }

        if (fld.isAnnotationPresent(AlignedHorizontal.class)) {
            AlignedHorizontal annotation = fld.getAnnotation(AlignedHorizontal.class);
            xExpr = Placement.horizontalPosition(annotation, panel, wExpr);
        }

        if (fld.isAnnotationPresent(AlignedVertical.class)) {
            AlignedVertical annotation = fld.getAnnotation(AlignedVertical.class);
            yExpr = Placement.verticalPosition(annotation, panel, hExpr);
        }

        // Without LayoutSpec the spacing stays zero, so the slots touch.
        Expression spacingExpr = Expression.ZERO;
        if (fld.isAnnotationPresent(LayoutSpec.class)) {
            LayoutSpec annotation = fld.getAnnotation(LayoutSpec.class);
            spacingExpr = Placement.referencePosition(annotation, panel);
        }

        // The width is split evenly between the components, minus the gaps between them
        Expression slotWidth = ScaledExpression.scale(1f / components.length,
                DifferenceExpression.subtract(wExpr,
                        ScaledExpression.scale(components.length - 1, spacingExpr)));

        // Worked example: a width of 300, 3 components and spacing 10 give slotWidth (300 -
        // 2*10)/3 ≈ 93.3, and component 2 gets x = xExpr + 2*(93.3 + 10). An empty array leaves
        // the loop with nothing to assign.
        for (int i = 0; i < components.length; i++) {
            Widget component = components[i];
            if (component.xPosition == null) {
                component.xPosition = SumExpression.add(xExpr, ScaledExpression.scale(i,
                        SumExpression.add(slotWidth, spacingExpr)));
            }
            if (component.yPosition == null) {
                component.yPosition = yExpr;
            }
            if (component.widthDim == null) {
                component.widthDim = slotWidth;
            }
            if (component.heightDim == null) {
                component.heightDim = hExpr;
            }
        }
    }
}
