/*
 * Lists the five JSON Schema value types the diagram knows. For each, it gives the name used in
 * "type", a list of constraint keywords and a list of structure keywords. Each constant overrides
 * all three abstract methods. INTEGER_SCHEMA hands both of its lists on to NUMBER_SCHEMA, so
 * editing the number lists changes integer too. Some keywords, such as "additionalProperties",
 * "additionalItems" and "contains", sit in both lists of a type.
 */
package ro.dalvetec.json.diagram.node;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Schema types with their constraint and structure keywords.
 */
public enum SchemaType {
  /**
   * Object schema type.
   */
  OBJECT_SCHEMA {
    @Override
    public String getTypeName() {
      return "object";
    }

    @Override
    public List<String> getConstraintKeywords() {
      // Arrays.asList builds a new fixed-size list on each call, so callers may replace elements
      // but add or remove throws.
      return Arrays.asList(
        "minProperties",
        "maxProperties",
        "additionalProperties",
        "required",
        "propertyNames",
        "dependencies",
        "dependentRequired",
        "dependentSchemas"
      );
    }

    @Override
    public List<String> getStructureKeywords() {
      // "unevaluatedProperties" appears only here, and SchemaDefinitionNode builds a child node
      // for it.
      return Arrays.asList("properties", "patternProperties", "additionalProperties", "unevaluatedProperties");
    }
  },
  /**
   * Array schema type.
   */
  ARRAY_SCHEMA {
    @Override
    public String getTypeName() {
      return "array";
    }

    @Override
    public List<String> getConstraintKeywords() {
      return Arrays.asList("minItems", "maxItems", "additionalItems", "contains", "uniqueItems");
    }

    @Override
    public List<String> getStructureKeywords() {
      return Arrays.asList("items", "prefixItems", "additionalItems", "contains", "unevaluatedItems");
    }
  },
  /**
   * String schema type.
   */
  STRING_SCHEMA {
    @Override
    public String getTypeName() {
      return "string";
    }

    @Override
    public List<String> getConstraintKeywords() {
      return Arrays.asList("minLength", "maxLength", "format", "pattern",
        "contentEncoding", "contentMediaType");
    }

    @Override
    public List<String> getStructureKeywords() {
      // Collections.emptyList is immutable, so any add by a caller throws.
      return Collections.emptyList();
    }
  },
  /**
   * Number schema type.
   */
  NUMBER_SCHEMA {
    @Override
    public String getTypeName() {
      return "number";
    }

    @Override
    public List<String> getConstraintKeywords() {
      return Arrays.asList("minimum", "maximum", "exclusiveMinimum", "exclusiveMaximum",
        "multipleOf");
    }

    @Override
    public List<String> getStructureKeywords() {
      return Collections.emptyList();
    }
  },
  /**
   * Integer schema type.
   */
  INTEGER_SCHEMA {
    @Override
    public String getTypeName() {
      return "integer";
    }

    @Override
    public List<String> getConstraintKeywords() {
      // Delegation keeps integer and number keywords identical.
      return NUMBER_SCHEMA.getConstraintKeywords();
    }

    @Override
    public List<String> getStructureKeywords() {
      return NUMBER_SCHEMA.getStructureKeywords();
    }
  };

  /**
   * Get type name.
   *
   * @return Type name.
   */
  public abstract String getTypeName();

  /**
   * Get constraint keywords like 'required', 'maxLength'.
   *
   * @return Constraint keywords.
   */
  public abstract List<String> getConstraintKeywords();

  /**
   * Get Structure keywords like 'properties', 'items'.
   *
   * @return Structure keywords.
   */
  public abstract List<String> getStructureKeywords();
}
