/*
 * An int annotation for fields, types or methods; AnnotationReader.readFieldIntValue reads it from
 * fields and returns 0 when it is absent.
 */
package app.binding;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.FIELD, ElementType.TYPE, ElementType.METHOD})
@Retention(RetentionPolicy.RUNTIME)
public @interface IntValue {
    int value() default 0;
}
