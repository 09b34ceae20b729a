package com.dortedor.common.rest.schemagen.internal;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.immutables.value.Value;

/**
 * Immutables style for tuple-like values: every attribute is a parameter of {@code of(…)}, and no
 * builder is generated.
 */
@Target({ElementType.PACKAGE, ElementType.TYPE})
@Retention(RetentionPolicy.CLASS)
@Value.Style(allParameters = true, defaults = @Value.Immutable(builder = false))
public @interface TupleStyle {
}
