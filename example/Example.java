/*
 * Shows the schema library in use. It reads the @Rel value off self() by reflection. It prints an
 * ObjectContext built from a generic type, a property type and two allowed values. It then shows
 * that building without a property type throws IllegalStateException. Last, it prints an
 * ImmutableJsonPropertyResult before and after its root is swapped.
 */
import com.dortedor.common.rest.schemagen.JsonProperty;
import com.dortedor.common.rest.schemagen.PropertyType;
import com.dortedor.common.rest.schemagen.annotation.Rel;
import com.dortedor.common.rest.schemagen.generator.ImmutableJsonPropertyResult;
import com.dortedor.common.rest.schemagen.generator.ObjectContextBuilder;
import com.dortedor.common.rest.schemagen.generictype.GenericType;

import java.util.List;

/**
 * Uses each of the library's three parts once: {@code @Rel}, {@code ObjectContextBuilder} and
 * {@code ImmutableJsonPropertyResult}.
 */
public class Example {

  @Rel("self")
  public String self() {
    return "/orders/1";
  }

  public static void main(String[] args) throws Exception {
    Rel rel = Example.class.getMethod("self").getAnnotation(Rel.class);
    System.out.println("@Rel on self(): " + rel.value());

    System.out.println(new ObjectContextBuilder<String>()
        .withGenericType(GenericType.of(String.class))
        .withPropertyType(PropertyType.STRING)
        .addAllowedValues("open", "closed")
        .build());

    try {
      // No property type is set, so build() throws IllegalStateException; ObjectContextBuilderTest
      // shows the message ending with the missing attribute names.
      new ObjectContextBuilder<String>().withGenericType(GenericType.of(String.class)).build();
    } catch (IllegalStateException e) {
      System.out.println("error: " + e.getMessage());
    }

    JsonProperty status = new JsonProperty("status", PropertyType.STRING);
    // The same status object is passed twice, but the tests show equal referenced properties
    // collapse, so the result holds status and total once each.
    ImmutableJsonPropertyResult result = ImmutableJsonPropertyResult.of(
        new JsonProperty("order", PropertyType.OBJECT),
        List.of(status, new JsonProperty("total", PropertyType.NUMBER), status));
    System.out.println(result);
    // withRoot builds a new result with the invoice root and the same referenced elements, leaving
    // result unchanged.
    System.out.println(result.withRoot(new JsonProperty("invoice", PropertyType.OBJECT)));
  }
}
