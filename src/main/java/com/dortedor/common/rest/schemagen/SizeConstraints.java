/*
 * Immutable pair of optional integer bounds with value equality. A shared EMPTY instance stands
 * for no bounds, and ObjectContext returns it as its default size constraints.
 */
package com.dortedor.common.rest.schemagen;

import com.google.common.base.MoreObjects;

import java.util.Objects;

import javax.annotation.Nullable;
import javax.annotation.concurrent.Immutable;

/**
 * A size range: a string's length or an array's item count. A null bound is not set.
 */
@Immutable
public final class SizeConstraints {

  /**
   * empty() always returns this one instance, but equality is by value, so new
   * SizeConstraints(null, null) also equals it.
   */
  private static final SizeConstraints EMPTY = new SizeConstraints(null, null);

  private final @Nullable Integer min;
  private final @Nullable Integer max;

  public SizeConstraints(@Nullable Integer min, @Nullable Integer max) {
    this.min = min;
    this.max = max;
  }

  /**
   * @return constraints with neither bound
   */
  public static SizeConstraints empty() {
    return EMPTY;
  }

  @Override
  public boolean equals(@Nullable Object another) {
    if (this == another) return true;
    // Objects.equals treats two null bounds as equal, so (1, null) equals (1, null) but not (1,
    // 8).
    return another instanceof SizeConstraints
        && Objects.equals(min, ((SizeConstraints) another).min)
        && Objects.equals(max, ((SizeConstraints) another).max);
  }

  @Override
  public int hashCode() {
    return Objects.hash(min, max);
  }

  @Override
  public String toString() {
    return MoreObjects.toStringHelper("SizeConstraints")
        .add("min", min)
        .add("max", max)
        .toString();
  }
}
