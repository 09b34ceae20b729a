package com.dortedor.common.rest.schemagen.generator;

import com.google.common.base.MoreObjects;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;
import com.google.common.primitives.Booleans;
import com.dortedor.common.rest.schemagen.PropertySubType;
import com.dortedor.common.rest.schemagen.PropertyType;
import com.dortedor.common.rest.schemagen.SizeConstraints;
import com.dortedor.common.rest.schemagen.ValueConstraints;
import com.dortedor.common.rest.schemagen.generictype.GenericType;
import com.dortedor.common.rest.schemagen.plugin.IndividualSchemaGenerator;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import javax.annotation.Nullable;
import javax.annotation.ParametersAreNonnullByDefault;
import javax.annotation.concurrent.Immutable;
import javax.annotation.concurrent.NotThreadSafe;

@NotThreadSafe
@ParametersAreNonnullByDefault
public final class ObjectContextBuilder<T> {

  /**
   * Each required attribute owns one bit in initBits. The bits start set (0x3 means both are
   * missing), each required setter clears its bit, and build() succeeds only at zero.
   */
  private static final long INIT_BIT_GENERIC_TYPE = 0x1L;
  private static final long INIT_BIT_PROPERTY_TYPE = 0x2L;
  /**
   * A primitive boolean cannot show whether it was set, because false is also its default. This
   * bit tells an explicit false apart from "use the initializer default".
   */
  private static final long OPT_BIT_IS_REQUIRED = 0x1L;
  private long initBits = 0x3L;
  private long optBits;

  private @Nullable GenericType<T> genericType;
  private @Nullable T defaultValue;
  private @Nullable T currentValue;
  private ImmutableList.Builder<T> allowedValues = ImmutableList.builder();
  private boolean isRequired;
  private @Nullable SizeConstraints sizeConstraints;
  private @Nullable ValueConstraints valueConstraints;
  private @Nullable String pattern;
  private @Nullable PropertyType propertyType;
  private @Nullable PropertySubType propertySubType;
  private @Nullable Class<? extends IndividualSchemaGenerator> schemaGenerator;

  /**
   * Fill a builder with attribute values from the provided {@code com.dortedor.common.rest.schemagen.generator.ObjectContext} instance.
   * <em>Regular attribute values will be replaced with those from the given instance.
   * Absent optional values will not replace present values.</em>
   * @param instance The instance from which to copy values
   * @return {@code this} builder for use in a chained invocation
   */
  public final ObjectContextBuilder<T> from(ObjectContext<T> instance) {
    Objects.requireNonNull(instance, "instance");
    withGenericType(instance.getGenericType());
    // Null optionals from the source do not overwrite values already in this builder. The required
    // and defaulted attributes below are always replaced.
    @Nullable T defaultValueValue = instance.getDefaultValue();
    if (defaultValueValue != null) {
      withDefaultValue(defaultValueValue);
    }
    @Nullable T currentValueValue = instance.getCurrentValue();
    if (currentValueValue != null) {
      withCurrentValue(currentValueValue);
    }
    // Allowed values are appended to whatever the builder already holds, not replaced. Calling
    // from() twice therefore doubles the list.
    addAllAllowedValues(instance.getAllowedValues());
    withIsRequired(instance.isRequired());
    withSizeConstraints(instance.getSizeConstraints());
    withValueConstraints(instance.getValueConstraints());
    @Nullable String patternValue = instance.getPattern();
    if (patternValue != null) {
      withPattern(patternValue);
    }
    withPropertyType(instance.getPropertyType());
    withPropertySubType(instance.getPropertySubType());
    @Nullable Class<? extends IndividualSchemaGenerator> schemaGeneratorValue = instance.getSchemaGenerator();
    if (schemaGeneratorValue != null) {
      withSchemaGenerator(schemaGeneratorValue);
    }
    return this;
  }

  /**
   * Initializes the value for the {@link ObjectContext#getGenericType() genericType} attribute.
   * @param genericType The value for genericType 
   * @return {@code this} builder for use in a chained invocation
   */
  public final ObjectContextBuilder<T> withGenericType(GenericType<T> genericType) {
    this.genericType = Objects.requireNonNull(genericType, "genericType");
    initBits &= ~INIT_BIT_GENERIC_TYPE;
    return this;
  }

  /**
   * Initializes the value for the {@link ObjectContext#getDefaultValue() defaultValue} attribute.
   * @param defaultValue The value for defaultValue (can be {@code null})
   * @return {@code this} builder for use in a chained invocation
   */
  public final ObjectContextBuilder<T> withDefaultValue(@Nullable T defaultValue) {
    this.defaultValue = defaultValue;
    return this;
  }

  /**
   * Initializes the value for the {@link ObjectContext#getCurrentValue() currentValue} attribute.
   * @param currentValue The value for currentValue (can be {@code null})
   * @return {@code this} builder for use in a chained invocation
   */
  public final ObjectContextBuilder<T> withCurrentValue(@Nullable T currentValue) {
    this.currentValue = currentValue;
    return this;
  }

  /**
   * Adds one element to {@link ObjectContext#getAllowedValues() allowedValues} list.
   * @param element A allowedValues element
   * @return {@code this} builder for use in a chained invocation
   */
  public final ObjectContextBuilder<T> addAllowedValues(T element) {
    this.allowedValues.add(element);
    return this;
  }

  /**
   * Adds elements to {@link ObjectContext#getAllowedValues() allowedValues} list.
   * @param elements An array of allowedValues elements
   * @return {@code this} builder for use in a chained invocation
   */
  @SafeVarargs

  public final ObjectContextBuilder<T> addAllowedValues(T... elements) {
    this.allowedValues.add(elements);
    return this;
  }


  /**
   * Sets or replaces all elements for {@link ObjectContext#getAllowedValues() allowedValues} list.
   * @param elements An iterable of allowedValues elements
   * @return {@code this} builder for use in a chained invocation
   */
  public final ObjectContextBuilder<T> withAllowedValues(Iterable<? extends T> elements) {
    // A fresh builder discards earlier additions. This is the only way to replace the list rather
    // than extend it.
    this.allowedValues = ImmutableList.builder();
    return addAllAllowedValues(elements);
  }

  /**
   * Adds elements to {@link ObjectContext#getAllowedValues() allowedValues} list.
   * @param elements An iterable of allowedValues elements
   * @return {@code this} builder for use in a chained invocation
   */
  public final ObjectContextBuilder<T> addAllAllowedValues(Iterable<? extends T> elements) {
    this.allowedValues.addAll(elements);
    return this;
  }

  /**
   * Initializes the value for the {@link ObjectContext#isRequired() isRequired} attribute.
   * <p><em>If not set, this attribute will have a default value as returned by the initializer of {@link ObjectContext#isRequired() isRequired}.</em>
   * @param isRequired The value for isRequired 
   * @return {@code this} builder for use in a chained invocation
   */
  public final ObjectContextBuilder<T> withIsRequired(boolean isRequired) {
    this.isRequired = isRequired;
    optBits |= OPT_BIT_IS_REQUIRED;
    return this;
  }

  /**
   * Initializes the value for the {@link ObjectContext#getSizeConstraints() sizeConstraints} attribute.
   * <p><em>If not set, this attribute will have a default value as returned by the initializer of {@link ObjectContext#getSizeConstraints() sizeConstraints}.</em>
   * @param sizeConstraints The value for sizeConstraints 
   * @return {@code this} builder for use in a chained invocation
   */
  public final ObjectContextBuilder<T> withSizeConstraints(SizeConstraints sizeConstraints) {
    this.sizeConstraints = Objects.requireNonNull(sizeConstraints, "sizeConstraints");
    return this;
  }

  /**
   * Initializes the value for the {@link ObjectContext#getValueConstraints() valueConstraints} attribute.
   * <p><em>If not set, this attribute will have a default value as returned by the initializer of {@link ObjectContext#getValueConstraints() valueConstraints}.</em>
   * @param valueConstraints The value for valueConstraints 
   * @return {@code this} builder for use in a chained invocation
   */
  public final ObjectContextBuilder<T> withValueConstraints(ValueConstraints valueConstraints) {
    this.valueConstraints = Objects.requireNonNull(valueConstraints, "valueConstraints");
    return this;
  }

  /**
   * Initializes the value for the {@link ObjectContext#getPattern() pattern} attribute.
   * @param pattern The value for pattern (can be {@code null})
   * @return {@code this} builder for use in a chained invocation
   */
  public final ObjectContextBuilder<T> withPattern(@Nullable String pattern) {
    this.pattern = pattern;
    return this;
  }

  /**
   * Initializes the value for the {@link ObjectContext#getPropertyType() propertyType} attribute.
   * @param propertyType The value for propertyType 
   * @return {@code this} builder for use in a chained invocation
   */
  public final ObjectContextBuilder<T> withPropertyType(PropertyType propertyType) {
    this.propertyType = Objects.requireNonNull(propertyType, "propertyType");
    initBits &= ~INIT_BIT_PROPERTY_TYPE;
    return this;
  }

  /**
   * Initializes the value for the {@link ObjectContext#getPropertySubType() propertySubType} attribute.
   * <p><em>If not set, this attribute will have a default value as returned by the initializer of {@link ObjectContext#getPropertySubType() propertySubType}.</em>
   * @param propertySubType The value for propertySubType 
   * @return {@code this} builder for use in a chained invocation
   */
  public final ObjectContextBuilder<T> withPropertySubType(PropertySubType propertySubType) {
    this.propertySubType = Objects.requireNonNull(propertySubType, "propertySubType");
    return this;
  }

  /**
   * Initializes the value for the {@link ObjectContext#getSchemaGenerator() schemaGenerator} attribute.
   * @param schemaGenerator The value for schemaGenerator (can be {@code null})
   * @return {@code this} builder for use in a chained invocation
   */
  public final ObjectContextBuilder<T> withSchemaGenerator(@Nullable Class<? extends IndividualSchemaGenerator> schemaGenerator) {
    this.schemaGenerator = schemaGenerator;
    return this;
  }

  /**
   * Builds a new immutable {@link ObjectContext}.
   * @return An immutable instance of ObjectContext
   * @throws java.lang.IllegalStateException if any required attributes are missing
   */
  public ObjectContext<T> build() {
    // Only genericType and propertyType are mandatory. The others are either nullable or fall back
    // to ObjectContext defaults.
    if (initBits != 0) {
      throw new IllegalStateException(formatRequiredAttributesMessage());
    }
    return new ImmutableObjectContext<T>(this);
  }

  private boolean isRequiredIsSet() {
    return (optBits & OPT_BIT_IS_REQUIRED) != 0;
  }

  private String formatRequiredAttributesMessage() {
    List<String> attributes = Lists.newArrayList();
    // If neither attribute was set, the message ends with [genericType, propertyType].
    if ((initBits & INIT_BIT_GENERIC_TYPE) != 0) attributes.add("genericType");
    if ((initBits & INIT_BIT_PROPERTY_TYPE) != 0) attributes.add("propertyType");
    return "Cannot build ObjectContext, some of required attributes are not set " + attributes;
  }

  /**
   * An immutable implementation of {@link ObjectContext}.
   * <p>
   * Instances are created through {@link ObjectContextBuilder#build()}.
   */
  @Immutable
  private static final class ImmutableObjectContext<T> extends ObjectContext<T> {
    private final GenericType<T> genericType;
    private final @Nullable T defaultValue;
    private final @Nullable T currentValue;
    private final ImmutableList<T> allowedValues;
    private final boolean isRequired;
    private final SizeConstraints sizeConstraints;
    private final ValueConstraints valueConstraints;
    private final @Nullable String pattern;
    private final PropertyType propertyType;
    private final PropertySubType propertySubType;
    private final @Nullable Class<? extends IndividualSchemaGenerator> schemaGenerator;

    /**
     * The order here matters. Explicit builder values are pushed into initShim first, so only
     * unset attributes fall back to the superclass initializers. Those initializers may call other
     * getters, which still route through the shim until it is cleared.
     */
    private ImmutableObjectContext(ObjectContextBuilder<T> builder) {
      this.genericType = builder.genericType;
      this.defaultValue = builder.defaultValue;
      this.currentValue = builder.currentValue;
      this.allowedValues = builder.allowedValues.build();
      this.pattern = builder.pattern;
      this.propertyType = builder.propertyType;
      this.schemaGenerator = builder.schemaGenerator;
      if (builder.isRequiredIsSet()) {
        initShim.withIsRequired(builder.isRequired);
      }
      if (builder.sizeConstraints != null) {
        initShim.withSizeConstraints(builder.sizeConstraints);
      }
      if (builder.valueConstraints != null) {
        initShim.withValueConstraints(builder.valueConstraints);
      }
      if (builder.propertySubType != null) {
        initShim.withPropertySubType(builder.propertySubType);
      }
      // Reading through the shim resolves each default lazily. A default that depends on another
      // defaulted attribute gets that attribute's final value, whether explicit or computed.
      this.isRequired = initShim.isRequired();
      this.sizeConstraints = initShim.getSizeConstraints();
      this.valueConstraints = initShim.getValueConstraints();
      this.propertySubType = initShim.getPropertySubType();
      // Once the shim is cleared, the overridden getters return the final fields directly instead
      // of the shim.
      this.initShim = null;
    }

    private static final int STAGE_INITIALIZING = -1;
    private static final int STAGE_UNINITIALIZED = 0;
    private static final int STAGE_INITIALIZED = 1;
    /**
     * This is non-null only during construction. Getters check it to decide between shim
     * resolution and the final fields.
     */
    private transient volatile InitShim initShim = new InitShim();

    // Resolves defaulted attributes during construction and detects cycles between their initializers.
    private final class InitShim {
      private boolean isRequired;
      private int isRequiredBuildStage;
      private SizeConstraints sizeConstraints;
      private int sizeConstraintsBuildStage;
      private ValueConstraints valueConstraints;
      private int valueConstraintsBuildStage;
      private PropertySubType propertySubType;
      private int propertySubTypeBuildStage;

      boolean isRequired() {
        // INITIALIZING means this attribute's default initializer is still running and has,
        // directly or indirectly, asked for this attribute again. Continuing would recurse without
        // end.
        if (isRequiredBuildStage == STAGE_INITIALIZING) throw new IllegalStateException(formatInitCycleMessage());
        if (isRequiredBuildStage == STAGE_UNINITIALIZED) {
          isRequiredBuildStage = STAGE_INITIALIZING;
          this.isRequired = ImmutableObjectContext.super.isRequired();
          isRequiredBuildStage = STAGE_INITIALIZED;
        }
        return this.isRequired;
      }

      /**
       * An explicit value marks the attribute INITIALIZED, so the superclass default for it is
       * never evaluated.
       */
      void withIsRequired(boolean isRequired) {
        this.isRequired = isRequired;
        isRequiredBuildStage = STAGE_INITIALIZED;
      }

      SizeConstraints getSizeConstraints() {
        if (sizeConstraintsBuildStage == STAGE_INITIALIZING) throw new IllegalStateException(formatInitCycleMessage());
        if (sizeConstraintsBuildStage == STAGE_UNINITIALIZED) {
          sizeConstraintsBuildStage = STAGE_INITIALIZING;
          // A superclass default may not be null, because the final field is treated as non-null
          // in equals and hashCode.
          this.sizeConstraints = Objects.requireNonNull(ImmutableObjectContext.super.getSizeConstraints(), "sizeConstraints");
          sizeConstraintsBuildStage = STAGE_INITIALIZED;
        }
        return this.sizeConstraints;
      }

      void withSizeConstraints(SizeConstraints sizeConstraints) {
        this.sizeConstraints = sizeConstraints;
        sizeConstraintsBuildStage = STAGE_INITIALIZED;
      }

      ValueConstraints getValueConstraints() {
        if (valueConstraintsBuildStage == STAGE_INITIALIZING) throw new IllegalStateException(formatInitCycleMessage());
        if (valueConstraintsBuildStage == STAGE_UNINITIALIZED) {
          valueConstraintsBuildStage = STAGE_INITIALIZING;
          this.valueConstraints = Objects.requireNonNull(ImmutableObjectContext.super.getValueConstraints(), "valueConstraints");
          valueConstraintsBuildStage = STAGE_INITIALIZED;
        }
        return this.valueConstraints;
      }

      void withValueConstraints(ValueConstraints valueConstraints) {
        this.valueConstraints = valueConstraints;
        valueConstraintsBuildStage = STAGE_INITIALIZED;
      }

      PropertySubType getPropertySubType() {
        if (propertySubTypeBuildStage == STAGE_INITIALIZING) throw new IllegalStateException(formatInitCycleMessage());
        if (propertySubTypeBuildStage == STAGE_UNINITIALIZED) {
          propertySubTypeBuildStage = STAGE_INITIALIZING;
          this.propertySubType = Objects.requireNonNull(ImmutableObjectContext.super.getPropertySubType(), "propertySubType");
          propertySubTypeBuildStage = STAGE_INITIALIZED;
        }
        return this.propertySubType;
      }

      void withPropertySubType(PropertySubType propertySubType) {
        this.propertySubType = propertySubType;
        propertySubTypeBuildStage = STAGE_INITIALIZED;
      }

      /**
       * Every attribute still INITIALIZING is listed, which names the whole chain that forms the
       * cycle.
       */
      private String formatInitCycleMessage() {
        ArrayList<String> attributes = Lists.newArrayList();
        if (isRequiredBuildStage == STAGE_INITIALIZING) attributes.add("isRequired");
        if (sizeConstraintsBuildStage == STAGE_INITIALIZING) attributes.add("sizeConstraints");
        if (valueConstraintsBuildStage == STAGE_INITIALIZING) attributes.add("valueConstraints");
        if (propertySubTypeBuildStage == STAGE_INITIALIZING) attributes.add("propertySubType");
        return "Cannot build ObjectContext, attribute initializers form cycle" + attributes;
      }
    }

    /**
     * @return The value of the {@code genericType} attribute
     */
    @Override
    public GenericType<T> getGenericType() {
      return genericType;
    }

    /**
     * @return The value of the {@code defaultValue} attribute
     */
    @Override
    public @Nullable T getDefaultValue() {
      return defaultValue;
    }

    /**
     * @return The value of the {@code currentValue} attribute
     */
    @Override
    public @Nullable T getCurrentValue() {
      return currentValue;
    }

    /**
     * @return The immutable value of the {@code allowedValues} attribute
     */
    @Override
    public ImmutableList<T> getAllowedValues() {
      return allowedValues;
    }

    /**
     * @return The value of the {@code isRequired} attribute
     */
    @Override
    public boolean isRequired() {
      // The local copy reads the volatile field once, so the null check and the use see the same
      // value.
      InitShim shim = this.initShim;
      return shim != null
          ? shim.isRequired()
          : this.isRequired;
    }

    /**
     * @return The value of the {@code sizeConstraints} attribute
     */
    @Override
    public SizeConstraints getSizeConstraints() {
      InitShim shim = this.initShim;
      return shim != null
          ? shim.getSizeConstraints()
          : this.sizeConstraints;
    }

    /**
     * @return The value of the {@code valueConstraints} attribute
     */
    @Override
    public ValueConstraints getValueConstraints() {
      InitShim shim = this.initShim;
      return shim != null
          ? shim.getValueConstraints()
          : this.valueConstraints;
    }

    /**
     * @return The value of the {@code pattern} attribute
     */
    @Override
    public @Nullable String getPattern() {
      return pattern;
    }

    /**
     * @return The value of the {@code propertyType} attribute
     */
    @Override
    public PropertyType getPropertyType() {
      return propertyType;
    }

    /**
     * @return The value of the {@code propertySubType} attribute
     */
    @Override
    public PropertySubType getPropertySubType() {
      InitShim shim = this.initShim;
      return shim != null
          ? shim.getPropertySubType()
          : this.propertySubType;
    }

    /**
     * @return The value of the {@code schemaGenerator} attribute
     */
    @Override
    public @Nullable Class<? extends IndividualSchemaGenerator> getSchemaGenerator() {
      return schemaGenerator;
    }

    /**
     * This instance is equal to all instances of {@code ImmutableObjectContext} that have equal attribute values.
     * @return {@code true} if {@code this} is equal to {@code another} instance
     */
    @Override
    public boolean equals(@Nullable Object another) {
      if (this == another) return true;
      // Comparison uses the final fields. These are always populated once the constructor returns.
      return another instanceof ImmutableObjectContext
          && equalTo((ImmutableObjectContext<?>) another);
    }

    private boolean equalTo(ImmutableObjectContext<?> another) {
      return genericType.equals(another.genericType)
          && Objects.equals(defaultValue, another.defaultValue)
          && Objects.equals(currentValue, another.currentValue)
          && allowedValues.equals(another.allowedValues)
          && isRequired == another.isRequired
          && sizeConstraints.equals(another.sizeConstraints)
          && valueConstraints.equals(another.valueConstraints)
          && Objects.equals(pattern, another.pattern)
          && propertyType.equals(another.propertyType)
          && propertySubType.equals(another.propertySubType)
          && Objects.equals(schemaGenerator, another.schemaGenerator);
    }

    /**
     * Computes a hash code from attributes: {@code genericType}, {@code defaultValue}, {@code currentValue}, {@code allowedValues}, {@code isRequired}, {@code sizeConstraints}, {@code valueConstraints}, {@code pattern}, {@code propertyType}, {@code propertySubType}, {@code schemaGenerator}.
     * @return hashCode value
     */
    @Override
    public int hashCode() {
      int h = 5381;
      h += (h << 5) + genericType.hashCode();
      h += (h << 5) + Objects.hashCode(defaultValue);
      h += (h << 5) + Objects.hashCode(currentValue);
      h += (h << 5) + allowedValues.hashCode();
      // Booleans.hashCode yields 1231 for true and 1237 for false.
      h += (h << 5) + Booleans.hashCode(isRequired);
      h += (h << 5) + sizeConstraints.hashCode();
      h += (h << 5) + valueConstraints.hashCode();
      h += (h << 5) + Objects.hashCode(pattern);
      h += (h << 5) + propertyType.hashCode();
      h += (h << 5) + propertySubType.hashCode();
      h += (h << 5) + Objects.hashCode(schemaGenerator);
      return h;
    }

    /**
     * Prints the immutable value {@code ObjectContext} with attribute values.
     * @return A string representation of the value
     */
    @Override
    public String toString() {
      // omitNullValues drops null nullable attributes such as pattern or schemaGenerator from the
      // output, while isRequired always prints.
      return MoreObjects.toStringHelper("ObjectContext")
          .omitNullValues()
          .add("genericType", genericType)
          .add("defaultValue", defaultValue)
          .add("currentValue", currentValue)
          .add("allowedValues", allowedValues)
          .add("isRequired", isRequired)
          .add("sizeConstraints", sizeConstraints)
          .add("valueConstraints", valueConstraints)
          .add("pattern", pattern)
          .add("propertyType", propertyType)
          .add("propertySubType", propertySubType)
          .add("schemaGenerator", schemaGenerator)
          .toString();
    }
  }
}
