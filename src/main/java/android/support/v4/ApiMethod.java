/*
 * Runtime-retained method annotation carrying one ApiMethodTypes.Type, so reflection can read each
 * tagged method's kind.
 */
package android.support.v4;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 标注方法对应的类型
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD})
public @interface ApiMethod {
    ApiMethodTypes.Type value();
}
