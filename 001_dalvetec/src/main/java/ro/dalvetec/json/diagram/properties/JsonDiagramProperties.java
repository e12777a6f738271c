package ro.dalvetec.json.diagram.properties;

import ro.dalvetec.json.diagram.schema.SchemaPropertyTable;
import ro.dalvetec.xsd.persistence.AdditionalPropertiesPO;

/**
 * The schema keywords the JSON Schema diagram shows below each kind of component by default.
 */
public final class JsonDiagramProperties {

  /**
   * The default property groups: for the common, object, array, number and string components,
   * all their keywords (by id), see {@link SchemaPropertyTable#propertyGroups}.
   */
  public static final AdditionalPropertiesPO[] DEFAULT_ADDITIONAL_PROPERTIES = SchemaPropertyTable.propertyGroups;

  /**
   * Constants only.
   */
  private JsonDiagramProperties() {
  }
}
