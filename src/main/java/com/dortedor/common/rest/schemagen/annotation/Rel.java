/*
 * Marks methods with one string that stays readable by reflection at runtime.
 */
package com.dortedor.common.rest.schemagen.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Rel {

    /**
     * Has no default, so every use must supply it.
     */
    String value();

}
