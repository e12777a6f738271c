package ro.dalvetec.json.diagram.properties;

import ro.dalvetec.json.diagram.schema.SchemaPropertyIds;
import ro.dalvetec.xsd.persistence.AdditionalPropertiesPO;
import ro.dalvetec.xsd.persistence.PropertyInfoPO;

/**
 * The schema keywords the JSON Schema diagram shows below each kind of component by default:
 * the keyword groups of {@link SchemaPropertyIds}, each keyword shown when the schema sets it.
 */
public final class JsonDiagramProperties {

  /**
   * For the object, array, number, string and common components, their keywords (by id).
   */
  public static final AdditionalPropertiesPO[] DEFAULT_ADDITIONAL_PROPERTIES = {
      component(SchemaPropertyIds.objectTypeId, SchemaPropertyIds.objectKeywordIds),
      component(SchemaPropertyIds.arrayTypeId, SchemaPropertyIds.arrayKeywordIds),
      component(SchemaPropertyIds.numberTypeId, SchemaPropertyIds.numericKeywordIds),
      component(SchemaPropertyIds.stringTypeId, SchemaPropertyIds.stringKeywordIds),
      component(SchemaPropertyIds.commonId, SchemaPropertyIds.commonKeywordIds)
  };

  /**
   * Constants only.
   */
  private JsonDiagramProperties() {
  }

  /**
   * @param componentId The id of the component type.
   * @param keywordIds The ids of its keywords.
   * @return The properties of the component, each shown when specified.
   */
  private static AdditionalPropertiesPO component(int componentId, int[] keywordIds) {
    PropertyInfoPO[] props = new PropertyInfoPO[keywordIds.length];
    for (int i = 0; i < keywordIds.length; i++) {
      props[i] = new PropertyInfoPO(String.valueOf(keywordIds[i]), true, true);
    }
    return new AdditionalPropertiesPO(String.valueOf(componentId), props);
  }
}
