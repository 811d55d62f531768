/*
 * Runtime field annotation resolved by Placement.positionOf: a nonempty term wins, else the first
 * nonzero of w, h, screenW, screenH.
 */
package app.layout2;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Sized {
    double h() default 0.0;
    double screenH() default 0.0;
    double screenW() default 0.0;
    String term() default "";
    double w() default 0.0;
}
