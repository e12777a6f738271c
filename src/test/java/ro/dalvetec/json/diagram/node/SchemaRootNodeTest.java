package ro.dalvetec.json.diagram.node;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import ro.dalvetec.json.diagram.JsonSchemaPointerResolver;
import ro.dalvetec.json.diagram.model.SchemaNode;

/**
 * The schema diagram model over the JSON of a schema: children, pointers, and edits that
 * change the JSON.
 */
public class SchemaRootNodeTest {

  /**
   * @param node A node.
   * @param key A key of a child.
   * @return The child with the key.
   */
  private static SchemaNode child(SchemaNode node, String key) {
    for (SchemaNode c : node.getChildren()) {
      if (key.equals(c.getKey())) {
        return c;
      }
    }
    return null;
  }

  /**
   * A property below "properties" has the pointer of its place; an item inserted in
   * "prefixItems" lands in the JSON array at its index.
   */
  @Test
  public void testModel() {
    JSONObject json = new JSONObject(
        "{\"properties\": {\"a/b\": {\"type\": \"string\"}}, \"prefixItems\": [{\"type\": \"string\"}, {\"type\": \"number\"}]}");
    SchemaRootNode root = new SchemaRootNode(json, "file:/s.json");
    assertEquals("file:/s.json", root.getBaseUri());

    SchemaNode properties = child(root, "properties");
    assertNotNull(properties);
    SchemaNode property = child(properties, "a/b");
    assertNotNull(property);
    assertSame(root, property.getRootNode());
    assertEquals("/properties/a~1b", property.toJsonPointer().toString());
    assertSame(property, JsonSchemaPointerResolver.resolvePointer("#/properties/a~1b", root));
    assertSame(properties, JsonSchemaPointerResolver.resolvePointer("#/properties/missing", root));

    SchemaNode prefixItems = child(root, "prefixItems");
    assertNotNull(prefixItems);
    prefixItems.insertValue("prefixItems", new JSONObject("{\"type\": \"boolean\"}"), "prefixItemsDef / 0", true);
    JSONArray items = json.getJSONArray("prefixItems");
    assertEquals(3, items.length());
    assertEquals("boolean", items.getJSONObject(1).getString("type"));
    assertEquals("number", items.getJSONObject(2).getString("type"));
  }

  /**
   * A schema read from its text gives each node the location of its value there (the components
   * view sorts by it); read without the text, the locations are unknown.
   */
  @Test
  public void testValueLocations() {
    String text = "{\n  \"properties\": {\n    \"b\": {\"type\": \"string\"},\n"
        + "    \"a\": {\"type\": \"number\"}\n  }\n}";
    SchemaRootNode root = new SchemaRootNode(new JSONObject(text), "file:/s.json", text);
    SchemaNode b = child(child(root, "properties"), "b");
    SchemaNode a = child(child(root, "properties"), "a");
    assertEquals("3:9", b.getJSONValue().getLocation().toString());
    assertEquals("4:9", a.getJSONValue().getLocation().toString());

    SchemaRootNode noText = new SchemaRootNode(new JSONObject(text), "file:/s.json");
    assertEquals(-1, child(child(noText, "properties"), "a").getJSONValue().getLocation().getLine());
  }

  /**
   * A "not" that holds a boolean, as JSON Schema allows, leaves the other nodes listable.
   */
  @Test
  public void testBooleanNot() {
    SchemaRootNode root = new SchemaRootNode(
        new JSONObject("{\"not\": false, \"properties\": {\"a\": {\"type\": \"string\"}}}"), "file:/s.json");
    for (SchemaNode c : root.getChildren()) {
      c.getChildren();
    }
    assertNotNull(child(child(root, "properties"), "a"));
  }
}
