/*
 * Runtime-retained class annotation holding one double, 1.0 when omitted, so reflection can read
 * it.
 */
package app.hints;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface ScaleHint {
    double value() default 1.0D;
}
