package ro.dalvetec.json.diagram.node;

/**
 * Defines the JSON Schema keywords.
 */
public class SchemaKeywords {

  /**
   * Prefix of the schema node ids.
   */
  public static final String SCHEMA_MARKER = "^S_";
  /**
   * Define the schema version.
   */
  public static final String SCHEMA = "$schema";
  /**
   * Define an id.
   */
  public static final String ID = "$id";
  /**
   * Define the title.
   */
  public static final String TITLE = "title";
  /**
   * Define a description
   */
  public static final String DESCRIPTION = "description";
  /**
   * Define the data type.
   */
  public static final String TYPE = "type";
  /**
   * Define the definitions.
   */
  public static final String DEFINITIONS = "definitions";
  /**
   * The defs property. Definitions can be found using a JSON pointer from this keyword.
   */
  public static final String DEFS = "$defs";
  /**
   * Definition of the examples.
   */
  public static final String EXAMPLES = "examples";
  /**
   * Definition of the default value.
   */
  public static final String DEFAULT = "default";
  /**
   * Definition of the comment.
   */
  public static final String COMMENT = "$comment";
  /**
   * Definition of the content media type.
   */
  public static final String CONTENT_MEDIA_TYPE = "contentMediaType";
  /**
   * Definition of the content encoding.
   */
  public static final String CONTENT_ENCODING = "contentEncoding";
  /**
   * Definition of the readOnly property.
   */
  public static final String READ_ONLY = "readOnly";
  /**
   * Definition of the writeOnly property.
   */
  public static final String WRITE_ONLY = "writeOnly";
  /**
   * Definition of the enumeration.
   */
  public static final String ENUM = "enum";
  /**
   * Definition of the constant value.
   */
  public static final String CONST = "const";
  /**
   * Defines the content of an object must match all definitions within this keywords value.
   */
  public static final String ALL_OF = "allOf";
  /**
   * Defines the content of an object must match one of the definitions within this keywords value.
   */
  public static final String ONE_OF = "oneOf";
  /**
   * Defines the content of an object must match any of the definitions within this keywords value.
   */
  public static final String ANY_OF = "anyOf";
  /**
   * Defines the content of an object must not match any of the definitions within this keywords value.
   */
  public static final String NOT = "not";
  /**
   * An if - then - else statement definition.
   */
  public static final String IF = "if";
  /**
   * An if - then - else statement definition.
   */
  public static final String THEN = "then";
  /**
   * An if - then - else statement definition.
   */
  public static final String ELSE = "else";
  /**
   * Schema reference.
   */
  public static final String REF = "$ref";
  /**
   * Schema object.
   */
  public static final String OBJECT = "object";
  /**
   * Defines the properties of an object.
   */
  public static final String PROPERTIES = "properties";
  /**
   * Defines the pattern properties of an object.
   */
  public static final String PATTERN_PROPERTIES = "patternProperties";
  /**
   * Defines the additional properties.
   */
  public static final String ADDITIONAL_PROPERTIES = "additionalProperties";
  /**
   * Defines the unevaluated properties.
   */
  public static final String UNEVALUATED_PROPERTIES = "unevaluatedProperties";
  /**
   * Defines the unevaluated items.
   */
  public static final String UNEVALUATED_ITEMS = "unevaluatedItems";
  /**
   * Defines the minimum number of properties.
   */
  public static final String MIN_PROPERTIES = "minProperties";
  /**
   * Defines the maximum number of properties.
   */
  public static final String MAX_PROPERTIES = "maxProperties";
  /**
   * Dependencies for required properties.
   */
  public static final String DEPENDENCIES = "dependencies";
  /**
   * Dependencies for required properties.
   */
  public static final String DEPENDENT_REQUIRED = "dependentRequired";
  /**
   * Dependencies for required properties.
   */
  public static final String DEPENDENT = "dependent";
  /**
   * Dependent schemas.
   */
  public static final String DEPENDENT_SCHEMAS = "dependentSchemas";
  /**
   * Constraint definition for required properties.
   */
  public static final String REQUIRED = "required";
  /**
   * Constraint definition for property names.
   */
  public static final String PROPERTY_NAMES = "propertyNames";
  /**
   * Schema array.
   */
  public static final String ARRAY = "array";
  /**
   * Defines the item properties of an array.
   */
  public static final String ITEMS = "items";
  /**
   * Array with an preference order of items.
   */
  public static final String PREFIX_ITEMS = "prefixItems";
  /**
   * Pseudo keyword representing something inside an array of schemas.
   */
  public static final String ITEMS_ARRAY = "itemsArray";
  /**
   * Defines the item properties of an array.
   */
  public static final String ITEMS_DEF = "itemsDef";
  /**
   * Array with an preference order of items.
   */
  public static final String PREFIX_ITEMS_DEF = "prefixItemsDef";
  /**
   * Additional items.
   */
  public static final String ADDITIONAL_ITEMS = "additionalItems";
  /**
   * Defines the contains constraint for an array.
   */
  public static final String CONTAINS = "contains";
  /**
   * Minimum number of items in an array.
   */
  public static final String MIN_ITEMS = "minItems";
  /**
   * Maximum number of items in an array.
   */
  public static final String MAX_ITEMS = "maxItems";
  /**
   * Uniqueness constraint on array items.
   */
  public static final String UNIQUE_ITEMS = "uniqueItems";
  /**
   * A string.
   */
  public static final String STRING = "string";
  /**
   * Minimal length of a string.
   */
  public static final String MIN_LENGTH = "minLength";
  /**
   * Maximum length of a string.
   */
  public static final String MAX_LENGTH = "maxLength";
  /**
   * Defines the format of a string.
   */
  public static final String FORMAT = "format";
  /**
   * Defines the regular pattern of a string.
   */
  public static final String PATTERN = "pattern";
  /**
   * A number.
   */
  public static final String NUMBER = "number";
  /**
   * An integer.
   */
  public static final String INTEGER = "integer";
  /**
   * A minimum number constraint.
   */
  public static final String MINIMUM = "minimum";
  /**
   * A maximum number constraint.
   */
  public static final String MAXIMUM = "maximum";
  /**
   * A minimum number constraint meaning the number must be larger than this value.
   */
  public static final String EXCLUSIVE_MINIMUM = "exclusiveMinimum";
  /**
   * A maximum number constraint meaning the number must be smaller than this value.
   */
  public static final String EXCLUSIVE_MAXIMUM = "exclusiveMaximum";
  /**
   * A multiple of number constraint.
   */
  public static final String MULTIPLE_OF = "multipleOf";
  /**
   * A boolean.
   */
  public static final String BOOLEAN = "boolean";
  /**
   * A null value.
   */
  public static final String NULL = "null";
  /**
   * Type identifier for properties.
   */
  public static final String PROPERTY = "property";
  /**
   * Type identifier for pattern properties.
   */
  public static final String PATTERN_PROPERTY = "pattern_property";
  /**
   * Type identifier for schema definitions.
   */
  public static final String DEFINITION = "definition";
  /**
   * Type identifier for an item.
   */
  public static final String ITEM = "item";
  /**
   * Type identifier for a schema.
   */
  public static final String SCHEMA_NODE = "schema";
  /**
   * Type used for pseudo attribute.
   */
  public static final String REQUIRED_PROPERTIES = "requiredProperties";
  /**
   * Type used for pseudo element defining the annotations of the schema,
   */
  public static final String ANNOTATIONS = "annotations";
  /**
   * Constant for generic property type.
   */
  public static final String ANY_PROPERTY_TYPE = "anyPropertyType";
  /**
   * Constant for generic definition type.
   */
  public static final String ANY_DEFINITION_TYPE = "anyDefinitionType";
  /**
   * Constant for any type.
   */
  public static final String ANY_TYPE = "any type";
  /**
   * Constant for additional properties.
   */
  public static final String ADDITIONAL = "additional";
  /**
   * Constant for unevaluated properties.
   */
  public static final String UNEVALUATED = "unevaluated";
  /**
   * Type for if - then - else.
   */
  public static final String ANY_CONDITIONAL_TYPE = "anyConditionalType";
  /**
   * Definition of a deprecated element.
   */
  public static final String DEPRECATED = "deprecated";
  /**
   * Maximum number of items that match the contains constraint.
   */
  public static final String MAX_CONTAINS = "maxContains";
  /**
   * Minimum number of items that match the contains constraint.
   */
  public static final String MIN_CONTAINS = "minContains";
  /**
   * The key holding the schemas when processing a dynamic schema.
   */
  public static final String SCHEMAS = "schemas";
  /**
   * The prefix JSON key when processing a dynamic schema.
   */
  public static final String PREFIX = "prefix";
  /**
   * Dynamic schama reference.
   */
  public static final String DYNAMIC_REF = "$dynamicRef";

  /**
   * Private constructor.
   */
  private SchemaKeywords() {
    // Do not allow construction of instances.
  }
}
