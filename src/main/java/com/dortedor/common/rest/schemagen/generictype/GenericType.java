/*
 * Wraps a reflective Type under a type parameter. The only factory, of(Class), ties T to that
 * class. Equality, hashing and printing all delegate to the wrapped Type.
 */
package com.dortedor.common.rest.schemagen.generictype;

import java.lang.reflect.Type;
import java.util.Objects;

import javax.annotation.Nullable;
import javax.annotation.concurrent.Immutable;

/**
 * The Java type that a schema is generated for.
 */
@Immutable
public final class GenericType<T> {

  private final Type type;

  /**
   * Private, so instances come only from of(...), which keeps T consistent with the wrapped type.
   */
  private GenericType(Type type) {
    this.type = Objects.requireNonNull(type, "type");
  }

  public static <T> GenericType<T> of(Class<T> type) {
    return new GenericType<>(type);
  }

  @Override
  public boolean equals(@Nullable Object another) {
    if (this == another) return true;
    return another instanceof GenericType
        && type.equals(((GenericType<?>) another).type);
  }

  @Override
  public int hashCode() {
    return type.hashCode();
  }

  @Override
  public String toString() {
    // getTypeName gives, for example, java.lang.String for String.class.
    return type.getTypeName();
  }
}
