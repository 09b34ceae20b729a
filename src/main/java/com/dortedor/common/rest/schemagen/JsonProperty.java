/*
 * Immutable value pairing a property name with its PropertyType, both required non-null at
 * construction. Equality and hashing use both fields, so separately built instances with the same
 * name and type behave as one, for example when a result collapses duplicates.
 */
package com.dortedor.common.rest.schemagen;

import com.google.common.base.MoreObjects;

import java.util.Objects;

import javax.annotation.Nullable;
import javax.annotation.concurrent.Immutable;

/**
 * One property of a schema: its name and its type.
 */
@Immutable
public final class JsonProperty {

  private final String name;
  private final PropertyType type;

  public JsonProperty(String name, PropertyType type) {
    this.name = Objects.requireNonNull(name, "name");
    this.type = Objects.requireNonNull(type, "type");
  }

  @Override
  public boolean equals(@Nullable Object another) {
    if (this == another) return true;
    // The type can be compared with == because enum constants are singletons.
    return another instanceof JsonProperty
        && name.equals(((JsonProperty) another).name)
        && type == ((JsonProperty) another).type;
  }

  @Override
  public int hashCode() {
    return Objects.hash(name, type);
  }

  @Override
  public String toString() {
    return MoreObjects.toStringHelper("JsonProperty")
        .add("name", name)
        .add("type", type)
        .toString();
  }
}
