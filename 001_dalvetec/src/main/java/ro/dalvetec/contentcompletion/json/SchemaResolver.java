package ro.dalvetec.contentcompletion.json;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.everit.json.schema.ArraySchema;
import org.everit.json.schema.CombinedSchema;
import org.everit.json.schema.ConditionalSchema;
import org.everit.json.schema.ObjectSchema;
import org.everit.json.schema.ReferenceSchema;
import org.everit.json.schema.Schema;

/**
 * Finds, in a JSON schema, the schema that applies at a place of an instance document given by a
 * JSON pointer such as "/addresses/0/street": property names go through the property, pattern and
 * additional property schemas of objects, indexes through the item schemas of arrays; references
 * are followed and the branches of combined and conditional schemas are tried in order.
 */
public class SchemaResolver {
  /** The most references followed in a row, so a reference cycle ends. */
  private static final int MAX_REFERENCES = 64;

  /** The root schema. */
  private final Schema root;

  /**
   * Constructor.
   *
   * @param root The root schema, may be <code>null</code>.
   */
  public SchemaResolver(Schema root) {
    this.root = root;
  }

  /**
   * Finds the schema for a JSON pointer.
   *
   * @param pointer The pointer, or its URI fragment form ("#/addresses/0"); <code>null</code>,
   *     empty, "/" or "#" for the root.
   * @return The schema, or <code>null</code> when the schema does not describe that place.
   */
  public Schema getSchemaForPath(String pointer) {
    Schema current = root;
    if (pointer == null || current == null) {
      return current;
    }
    for (String token : (pointer.startsWith("#") ? pointer.substring(1) : pointer).split("/")) {
      if (token.isEmpty()) {
        continue;
      }
      current = getChildSchema(current, token.replace("~1", "/").replace("~0", "~"));
      if (current == null) {
        break;
      }
    }
    return current;
  }

  /**
   * Finds the schema of an item of an array.
   *
   * @param arraySchema The array schema.
   * @param index The index of the item, as text.
   * @param propertyName When not <code>null</code>, the property of the item whose schema is
   *          wanted.
   * @return The schema, or <code>null</code>.
   */
  public Schema getItemSchema(ArraySchema arraySchema, String index, String propertyName) {
    Schema item = arraySchema.getAllItemSchema();
    if (item == null) {
      List<Schema> itemSchemas = arraySchema.getItemSchemas();
      int i = parseIndex(index);
      if (itemSchemas != null && i >= 0 && i < itemSchemas.size()) {
        item = itemSchemas.get(i);
      } else {
        item = arraySchema.getSchemaOfAdditionalItems();
      }
    }
    if (item == null) {
      item = arraySchema.getContainedItemSchema();
    }
    return item != null && propertyName != null ? getChildSchema(item, propertyName) : item;
  }

  /**
   * The schema of a property or item of the value a schema describes.
   */
  private Schema getChildSchema(Schema schema, String token) {
    Schema current = dereference(schema);
    if (current instanceof ObjectSchema) {
      return getPropertySchema((ObjectSchema) current, token);
    }
    if (current instanceof ArraySchema) {
      return getItemSchema((ArraySchema) current, token, null);
    }
    for (Schema branch : branches(current)) {
      Schema child = getChildSchema(branch, token);
      if (child != null) {
        return child;
      }
    }
    return null;
  }

  /**
   * The schema of a property of an object.
   */
  private static Schema getPropertySchema(ObjectSchema objectSchema, String name) {
    Map<String, Schema> properties = objectSchema.getPropertySchemas();
    if (properties != null && properties.containsKey(name)) {
      return properties.get(name);
    }
    Map<Pattern, Schema> patterns = objectSchema.getPatternProperties();
    if (patterns != null) {
      for (Map.Entry<Pattern, Schema> entry : patterns.entrySet()) {
        if (entry.getKey().matcher(name).find()) {
          return entry.getValue();
        }
      }
    }
    return objectSchema.getSchemaOfAdditionalProperties();
  }

  /**
   * The schemas a combined or conditional schema joins, in order.
   */
  private static List<Schema> branches(Schema schema) {
    List<Schema> branches = new ArrayList<Schema>();
    if (schema instanceof CombinedSchema) {
      branches.addAll(((CombinedSchema) schema).getSubschemas());
    } else if (schema instanceof ConditionalSchema) {
      ConditionalSchema conditional = (ConditionalSchema) schema;
      conditional.getThenSchema().ifPresent(branches::add);
      conditional.getElseSchema().ifPresent(branches::add);
      conditional.getIfSchema().ifPresent(branches::add);
    }
    return branches;
  }

  /**
   * Follows references.
   */
  private static Schema dereference(Schema schema) {
    Schema current = schema;
    for (int i = 0; i < MAX_REFERENCES && current instanceof ReferenceSchema; i++) {
      current = ((ReferenceSchema) current).getReferredSchema();
    }
    return current;
  }

  /**
   * @return The index, or -1 when the text is not a non-negative number.
   */
  private static int parseIndex(String index) {
    try {
      return index != null ? Integer.parseInt(index.trim()) : -1;
    } catch (NumberFormatException e) {
      return -1;
    }
  }
}
