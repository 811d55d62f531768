/*
 * Runtime field annotation read by Placement.verticalPosition: BOTTOM and CENTER add an offset
 * from the reference height, and any other align gives the plain position.
 */
package app.layout2;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface AlignedVertical {
    Alignment align() default Alignment.TOP;
    double h() default 0.0;
    double screenH() default 0.0;
    double screenW() default 0.0;
    String term() default "";
    double w() default 0.0;
}
