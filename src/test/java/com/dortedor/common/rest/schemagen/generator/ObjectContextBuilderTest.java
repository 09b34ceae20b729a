/*
 * Tests ObjectContextBuilder. It covers the defaults from ObjectContext's @Value.Default methods
 * and the error when required attributes are missing. It also covers copying with from(...) and
 * whether allowed values accumulate or are replaced. stringBuilder() sets the two attributes
 * build() requires, so each test starts from a builder that can build.
 */
package com.dortedor.common.rest.schemagen.generator;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dortedor.common.rest.schemagen.PropertySubType;
import com.dortedor.common.rest.schemagen.PropertyType;
import com.dortedor.common.rest.schemagen.SizeConstraints;
import com.dortedor.common.rest.schemagen.ValueConstraints;
import com.dortedor.common.rest.schemagen.generictype.GenericType;

import java.util.List;

import org.junit.jupiter.api.Test;

class ObjectContextBuilderTest {

  private static ObjectContextBuilder<String> stringBuilder() {
    return new ObjectContextBuilder<String>()
        .withGenericType(GenericType.of(String.class))
        .withPropertyType(PropertyType.STRING);
  }

  @Test
  void buildGivesObjectContextDefaultsUnlessValuesAreSet() {
    ObjectContext<String> defaults = stringBuilder().build();
    assertFalse(defaults.isRequired());
    assertEquals(SizeConstraints.empty(), defaults.getSizeConstraints());
    assertEquals(ValueConstraints.empty(), defaults.getValueConstraints());
    assertEquals(PropertySubType.NONE, defaults.getPropertySubType());

    // Each defaulted attribute is set to a non-default value here, so the assertions below show
    // that set values replace the defaults.
    ObjectContext<String> set = stringBuilder()
        .withIsRequired(true)
        .withSizeConstraints(new SizeConstraints(1, 8))
        .withValueConstraints(new ValueConstraints(0L, 9L))
        .build();
    assertTrue(set.isRequired());
    assertEquals(new SizeConstraints(1, 8), set.getSizeConstraints());
    assertEquals(new ValueConstraints(0L, 9L), set.getValueConstraints());
  }

  @Test
  void buildNamesTheMissingRequiredAttributes() {
    IllegalStateException e = assertThrows(IllegalStateException.class,
        () -> new ObjectContextBuilder<String>().build());
    // Only the end of the message is checked, where the missing attributes are listed; a bare
    // builder lacks both genericType and propertyType.
    assertTrue(e.getMessage().endsWith("[genericType, propertyType]"), e.getMessage());
  }

  @Test
  void fromCopiesAContextButANullPatternKeepsTheOneSet() {
    ObjectContext<String> context = stringBuilder()
        .withDefaultValue("open")
        .addAllowedValues("open", "closed")
        .withIsRequired(true)
        .build();

    // from(...) copies every attribute of the context, so the copy is equal and hashes the same.
    ObjectContext<String> copy = new ObjectContextBuilder<String>().from(context).build();
    assertEquals(context, copy);
    assertEquals(context.hashCode(), copy.hashCode());

    // The pattern set before from(...) survives because the context's pattern is null, and a null
    // there does not overwrite a value already set.
    assertEquals("[a-z]+",
        new ObjectContextBuilder<String>().withPattern("[a-z]+").from(context).build().getPattern());
  }

  @Test
  void addAllowedValuesAppendsAndWithAllowedValuesReplaces() {
    // Two addAllowedValues calls append, giving open then closed. The same builder is then reused,
    // and withAllowedValues replaces the whole list with paid.
    ObjectContextBuilder<String> builder = stringBuilder().addAllowedValues("open").addAllowedValues("closed");
    assertEquals(List.of("open", "closed"), builder.build().getAllowedValues());

    assertEquals(List.of("paid"), builder.withAllowedValues(List.of("paid")).build().getAllowedValues());
  }
}
