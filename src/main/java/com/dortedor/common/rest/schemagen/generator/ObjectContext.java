/*
 * Abstract value type from which the Immutables processor generates an immutable implementation.
 * Non-null abstract accessors, the generic type and the property type, must be set before build.
 * @Nullable ones may stay unset. The list defaults to empty. Each @Value.Default method supplies
 * the value a built context holds when the builder leaves it unset.
 */
package com.dortedor.common.rest.schemagen.generator;

import com.dortedor.common.rest.schemagen.PropertySubType;
import com.dortedor.common.rest.schemagen.PropertyType;
import com.dortedor.common.rest.schemagen.SizeConstraints;
import com.dortedor.common.rest.schemagen.ValueConstraints;
import com.dortedor.common.rest.schemagen.generictype.GenericType;
import com.dortedor.common.rest.schemagen.plugin.IndividualSchemaGenerator;

import java.util.List;

import javax.annotation.Nullable;

import org.immutables.value.Value;

/**
 * What a schema generator knows of one property: its Java type, its values and its constraints.
 * Built with {@link ObjectContextBuilder}.
 */
@Value.Immutable
public abstract class ObjectContext<T> {

  public abstract GenericType<T> getGenericType();

  public abstract @Nullable T getDefaultValue();

  public abstract @Nullable T getCurrentValue();

  public abstract List<T> getAllowedValues();

  /**
   * Default false: a property is optional unless the builder sets it, as the tests do with
   * withIsRequired(true).
   */
  @Value.Default
  public boolean isRequired() {
    return false;
  }

  /**
   * Returns the shared empty instance, so contexts that leave this unset compare equal on it.
   */
  @Value.Default
  public SizeConstraints getSizeConstraints() {
    return SizeConstraints.empty();
  }

  @Value.Default
  public ValueConstraints getValueConstraints() {
    return ValueConstraints.empty();
  }

  public abstract @Nullable String getPattern();

  public abstract PropertyType getPropertyType();

  @Value.Default
  public PropertySubType getPropertySubType() {
    return PropertySubType.NONE;
  }

  /**
   * Names a generator class rather than an instance; null when the property has none.
   */
  public abstract @Nullable Class<? extends IndividualSchemaGenerator> getSchemaGenerator();
}
