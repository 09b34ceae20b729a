/*
 * Pins down ImmutableJsonPropertyResult. of(...) keeps the root and turns the referenced list into
 * a set. copyOf and withRoot return the same instance when nothing changes. Equality follows the
 * root and the referenced elements.
 */
package com.dortedor.common.rest.schemagen.generator;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.dortedor.common.rest.schemagen.JsonProperty;
import com.dortedor.common.rest.schemagen.PropertyType;

import java.util.Arrays;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.Test;

class ImmutableJsonPropertyResultTest {

  private final JsonProperty order = new JsonProperty("order", PropertyType.OBJECT);
  private final JsonProperty status = new JsonProperty("status", PropertyType.STRING);
  private final JsonProperty total = new JsonProperty("total", PropertyType.NUMBER);

  @Test
  void ofKeepsRootAndCollapsesEqualReferencedPropertiesInFirstSeenOrder() {
    // The list holds total, a new but equal status, status, then total again; duplicates by equals
    // collapse, so the expected order is total then status.
    ImmutableJsonPropertyResult result = ImmutableJsonPropertyResult.of(order,
        List.of(total, new JsonProperty("status", PropertyType.STRING), status, total));

    assertSame(order, result.getRoot());
    // List.copyOf turns the set into a list, so the first-seen order can be checked against an
    // ordered expected list.
    assertEquals(List.of(total, status), List.copyOf(result.getReferencedElements()));
    // Arrays.asList is used because List.of would reject the null itself; here the null must reach
    // of(...), which throws NullPointerException.
    assertThrows(NullPointerException.class,
        () -> ImmutableJsonPropertyResult.of(order, Arrays.asList(status, null)));
  }

  @Test
  void copyOfReturnsAnImmutableAsItIsAndRebuildsAnyOther() {
    ImmutableJsonPropertyResult result = ImmutableJsonPropertyResult.of(order, Set.of(status));
    // An anonymous JsonPropertyResult that is not an immutable instance, so copyOf has to rebuild
    // it rather than return it.
    JsonPropertyResult other = new JsonPropertyResult() {
      @Override
      public JsonProperty getRoot() {
        return order;
      }

      @Override
      public Set<JsonProperty> getReferencedElements() {
        return Set.of(status);
      }
    };

    assertSame(result, ImmutableJsonPropertyResult.copyOf(result));
    ImmutableJsonPropertyResult copy = ImmutableJsonPropertyResult.copyOf(other);
    assertEquals(result, copy);
    assertEquals(result.hashCode(), copy.hashCode());
  }

  @Test
  void withRootReturnsThisForTheSameRootAndOtherwiseACopyWithTheNewRoot() {
    ImmutableJsonPropertyResult result = ImmutableJsonPropertyResult.of(order, Set.of(status));
    JsonProperty invoice = new JsonProperty("invoice", PropertyType.OBJECT);

    // The same root returns this same instance; a different root gives a new, unequal result that
    // keeps the old referenced elements.
    assertSame(result, result.withRoot(order));
    ImmutableJsonPropertyResult copy = result.withRoot(invoice);
    assertNotEquals(result, copy);
    assertEquals(ImmutableJsonPropertyResult.of(invoice, Set.of(status)), copy);
  }
}
