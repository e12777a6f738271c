package ro.dalvetec.exml.labels;

import ro.dalvetec.basic.xml.schema.SchemaTypes;

/**
 * The names shown to the user for the schema types.
 */
public final class SchemaTypeLabels {

  /** Static access only. */
  private SchemaTypeLabels() {
  }

  /**
   * @param schemaType One of the <code>ST_</code> constants of {@link SchemaTypes}.
   * @return The name of the type; an empty string when it is not specified or unknown.
   */
  public static String getLabel(int schemaType) {
    switch (schemaType) {
      case SchemaTypes.ST_DTD:
        return "DTD";
      case SchemaTypes.ST_XMLSCHEMA:
        return "XML Schema";
      case SchemaTypes.ST_RNC:
        return "Relax NG Compact";
      case SchemaTypes.ST_RNG:
        return "Relax NG";
      case SchemaTypes.ST_XMLSCHEMA_SCH:
        return "XML Schema + Schematron";
      case SchemaTypes.ST_RNG_SCH:
        return "Relax NG + Schematron";
      case SchemaTypes.ST_SCH:
        return "Schematron";
      case SchemaTypes.ST_NVDL:
        return "NVDL";
      case SchemaTypes.ST_JSON:
        return "JSON";
      case SchemaTypes.ST_JSON_SCHEMA:
        return "JSON Schema";
      default:
        return "";
    }
  }
}
