/*
 * Checks that a @Rel value placed on a method can be read back by reflection at run time.
 */
package com.dortedor.common.rest.schemagen.annotation;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class RelTest {

  @Rel("orders")
  void orders() {
  }

  @Test
  void relationNameIsReadFromTheMethodAtRunTime() throws Exception {
    // getDeclaredMethod is needed because orders() is package-private, which getMethod would not
    // find.
    Rel rel = RelTest.class.getDeclaredMethod("orders").getAnnotation(Rel.class);
    assertEquals("orders", rel.value());
  }
}
