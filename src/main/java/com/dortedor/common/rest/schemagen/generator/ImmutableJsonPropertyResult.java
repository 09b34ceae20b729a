package com.dortedor.common.rest.schemagen.generator;

import com.google.common.base.MoreObjects;
import com.google.common.collect.ImmutableSet;
import com.dortedor.common.rest.schemagen.JsonProperty;

import java.util.Objects;
import java.util.Set;

import javax.annotation.Nullable;
import javax.annotation.ParametersAreNonnullByDefault;
import javax.annotation.concurrent.Immutable;

@ParametersAreNonnullByDefault
@Immutable
public final class ImmutableJsonPropertyResult
    implements JsonPropertyResult {

  private final JsonProperty root;
  private final ImmutableSet<JsonProperty> referencedElements;

  private ImmutableJsonPropertyResult(JsonProperty root, Iterable<? extends JsonProperty> referencedElements) {
    this.root = Objects.requireNonNull(root, "root");
    // The copy detaches the result from the caller's iterable. Duplicates collapse, iteration
    // order follows first occurrence, and a null element throws.
    this.referencedElements = ImmutableSet.copyOf(referencedElements);
  }

  /**
   * Skips the null checks and copying of the public constructor, so callers must pass a non-null
   * root and a set that is already immutable. The original argument is not read.
   */
  private ImmutableJsonPropertyResult(ImmutableJsonPropertyResult original, JsonProperty root, ImmutableSet<JsonProperty> referencedElements) {
    this.root = root;
    this.referencedElements = referencedElements;
  }

  /**
   * @return the value of the {@code root} attribute
   */
  @Override
  public JsonProperty getRoot() {
    return root;
  }

  /**
   * @return the value of the {@code referencedElements} attribute
   */
  @Override
  public ImmutableSet<JsonProperty> getReferencedElements() {
    return referencedElements;
  }

  /**
   * Copy the current immutable object with a new value for the {@code root} attribute.
   * A reference equality check is used to prevent copying of the same value by returning {@code this}.
   * @param value A new value for root
   * @return A modified copy of the {@code this} object
   */
  public final ImmutableJsonPropertyResult withRoot(JsonProperty value) {
    // This is a reference check only. An equal but distinct root still produces a new copy.
    if (this.root == value) return this;
    JsonProperty newValue = Objects.requireNonNull(value, "root");
    return new ImmutableJsonPropertyResult(this, newValue, this.referencedElements);
  }

  /**
   * Copy the current immutable object by replacing the {@code referencedElements} set with the specified elements.
   * Elements may not be null.
   * @param elements The elements to set
   * @return A modified copy of {@code this} object
   */
  public final ImmutableJsonPropertyResult withReferencedElements(JsonProperty... elements) {
    // This overload always builds a new instance, even when the elements match the current set.
    ImmutableSet<JsonProperty> newValue = ImmutableSet.copyOf(elements);
    return new ImmutableJsonPropertyResult(this, this.root, newValue);
  }

  /**
   * Copy the current immutable object by replacing the {@code referencedElements} set with the specified elements.
   * A reference equality check is used to prevent copying of the same value by returning {@code this}.
   * Elements may not be null.
   * @param elements The elements to set
   * @return A modified copy of {@code this} object
   */
  public final ImmutableJsonPropertyResult withReferencedElements(Iterable<? extends JsonProperty> elements) {
    // This returns this only when the exact same ImmutableSet instance is passed. An equal set
    // held in another collection is still copied.
    if (this.referencedElements == elements) return this;
    ImmutableSet<JsonProperty> newValue = ImmutableSet.copyOf(elements);
    return new ImmutableJsonPropertyResult(this, this.root, newValue);
  }

  /**
   * This instance is equal to all instances of {@code ImmutableJsonPropertyResult} that have equal attribute values.
   * @return {@code true} if {@code this} is equal to {@code another} instance
   */
  @Override
  public boolean equals(@Nullable Object another) {
    if (this == another) return true;
    return another instanceof ImmutableJsonPropertyResult
        && equalTo((ImmutableJsonPropertyResult) another);
  }

  private boolean equalTo(ImmutableJsonPropertyResult another) {
    // Both fields are non-null for every constructed instance, so plain equals is used without
    // null handling.
    return root.equals(another.root)
        && referencedElements.equals(another.referencedElements);
  }

  /**
   * Computes a hash code from attributes: {@code root}, {@code referencedElements}.
   * @return hashCode value
   */
  @Override
  public int hashCode() {
    // Each step computes h * 33 + x in wrapping int arithmetic. For example, a root hash of 1
    // gives 5381 * 33 + 1 = 177574 before the set hash is folded in.
    int h = 5381;
    h += (h << 5) + root.hashCode();
    h += (h << 5) + referencedElements.hashCode();
    return h;
  }

  /**
   * Prints the immutable value {@code JsonPropertyResult} with attribute values.
   * @return A string representation of the value
   */
  @Override
  public String toString() {
    return MoreObjects.toStringHelper("JsonPropertyResult")
        .omitNullValues()
        .add("root", root)
        .add("referencedElements", referencedElements)
        .toString();
  }

  /**
   * Construct a new immutable {@code JsonPropertyResult} instance.
   * @param root The value for the {@code root} attribute
   * @param referencedElements The value for the {@code referencedElements} set
   * @return An immutable JsonPropertyResult instance
   */
  public static ImmutableJsonPropertyResult of(JsonProperty root, Set<JsonProperty> referencedElements) {
    return of(root, (Iterable<? extends JsonProperty>) referencedElements);
  }

  /**
   * Construct a new immutable {@code JsonPropertyResult} instance.
   * @param root The value for the {@code root} attribute
   * @param referencedElements The value for the {@code referencedElements} set
   * @return An immutable JsonPropertyResult instance
   */
  public static ImmutableJsonPropertyResult of(JsonProperty root, Iterable<? extends JsonProperty> referencedElements) {
    return new ImmutableJsonPropertyResult(root, referencedElements);
  }

  /**
   * Creates an immutable copy of a {@link JsonPropertyResult} value.
   * Uses accessors to get values to initialize the new immutable instance.
   * If an instance is already immutable, it is returned as is.
   * @param instance The instance to copy
   * @return A copied immutable JsonPropertyResult instance
   */
  public static ImmutableJsonPropertyResult copyOf(JsonPropertyResult instance) {
    // An existing immutable instance is returned as is. Any other implementation is rebuilt from
    // its accessors.
    if (instance instanceof ImmutableJsonPropertyResult) {
      return (ImmutableJsonPropertyResult) instance;
    }
    return ImmutableJsonPropertyResult.of(instance.getRoot(), instance.getReferencedElements());
  }
}
