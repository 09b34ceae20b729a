/*
 * Immutable pair of optional long bounds on a number, compared by value. The shared EMPTY instance
 * is what ObjectContext uses when no value constraints are set.
 */
package com.dortedor.common.rest.schemagen;

import com.google.common.base.MoreObjects;

import java.util.Objects;

import javax.annotation.Nullable;
import javax.annotation.concurrent.Immutable;

/**
 * A number's range. A null bound is not set.
 */
@Immutable
public final class ValueConstraints {

  /**
   * Held once and handed out by empty(); callers need not compare by identity, since equals also
   * matches any (null, null) instance.
   */
  private static final ValueConstraints EMPTY = new ValueConstraints(null, null);

  private final @Nullable Long min;
  private final @Nullable Long max;

  public ValueConstraints(@Nullable Long min, @Nullable Long max) {
    this.min = min;
    this.max = max;
  }

  /**
   * @return constraints with neither bound
   */
  public static ValueConstraints empty() {
    return EMPTY;
  }

  @Override
  public boolean equals(@Nullable Object another) {
    if (this == another) return true;
    // Both bounds must match, with null matching only null; for example (0, 9) differs from (0,
    // null).
    return another instanceof ValueConstraints
        && Objects.equals(min, ((ValueConstraints) another).min)
        && Objects.equals(max, ((ValueConstraints) another).max);
  }

  @Override
  public int hashCode() {
    return Objects.hash(min, max);
  }

  @Override
  public String toString() {
    return MoreObjects.toStringHelper("ValueConstraints")
        .add("min", min)
        .add("max", max)
        .toString();
  }
}
