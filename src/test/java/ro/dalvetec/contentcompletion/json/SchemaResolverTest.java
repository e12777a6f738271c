package ro.dalvetec.contentcompletion.json;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.everit.json.schema.ArraySchema;
import org.everit.json.schema.ReferenceSchema;
import org.everit.json.schema.Schema;
import org.everit.json.schema.StringSchema;
import org.everit.json.schema.loader.SchemaLoader;
import org.json.JSONObject;
import org.junit.Test;

/**
 * JSON pointers of an instance document lead to the sub-schema that describes that place.
 */
public class SchemaResolverTest {

  /**
   * Properties, array items, references and the branches of combined schemas are followed; a
   * place the schema does not describe gives no schema.
   */
  @Test
  public void testGetSchemaForPath() {
    Schema root = SchemaLoader.load(new JSONObject(
        "{\"definitions\": {\"street\": {\"type\": \"string\", \"description\": \"S\"}},"
        + " \"type\": \"object\", \"properties\": {"
        + "  \"addresses\": {\"type\": \"array\", \"items\": {\"type\": \"object\","
        + "     \"properties\": {\"street\": {\"$ref\": \"#/definitions/street\"}}}},"
        + "  \"any\": {\"anyOf\": [{\"type\": \"number\"}, {\"type\": \"object\", \"properties\": {\"a~b\": {\"type\": \"string\"}}}]}"
        + "}, \"additionalProperties\": false}"));
    SchemaResolver resolver = new SchemaResolver(root);

    assertEquals(root, resolver.getSchemaForPath("/"));
    assertTrue(resolver.getSchemaForPath("/addresses") instanceof ArraySchema);
    // The reference itself is given, as its callers replace it by the schema it refers to.
    Schema street = resolver.getSchemaForPath("/addresses/3/street");
    assertEquals("S", ((ReferenceSchema) street).getReferredSchema().getDescription());
    assertTrue(resolver.getSchemaForPath("/any/a~0b") instanceof StringSchema);
    assertNull(resolver.getSchemaForPath("/missing/x"));
    ArraySchema addresses = (ArraySchema) resolver.getSchemaForPath("/addresses");
    assertEquals(street, resolver.getItemSchema(addresses, "0", "street"));
  }
}
