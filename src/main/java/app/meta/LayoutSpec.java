/*
 * Field annotation readable at runtime that carries a term plus screen width, screen height, width
 * and height values; the numeric values default to zero.
 */
package app.meta;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD})
public @interface LayoutSpec {
    String term() default "";

    double screenW() default 0D;

    double screenH() default 0D;

    double w() default 0D;

    double h() default 0D;
}
