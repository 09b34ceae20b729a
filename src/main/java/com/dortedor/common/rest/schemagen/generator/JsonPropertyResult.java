package com.dortedor.common.rest.schemagen.generator;

import com.dortedor.common.rest.schemagen.JsonProperty;
import com.dortedor.common.rest.schemagen.internal.TupleStyle;

import java.util.Set;

import org.immutables.value.Value;

/**
 * container holds a root JsonProperty and
 * additionally associated JsonProperties
 *
 */
@Value.Immutable
@TupleStyle
public interface JsonPropertyResult {
  /**
   * The main property of the result.
   */
  JsonProperty getRoot();
  /**
   * Further properties that belong with the root.
   */
  Set<JsonProperty> getReferencedElements();
}
