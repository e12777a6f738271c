package ro.dalvetec.json.diagram.properties;

import ro.dalvetec.xsd.persistence.AdditionalPropertiesPO;
import ro.dalvetec.xsd.persistence.PropertyInfoPO;

/**
 * The schema keywords the JSON Schema diagram shows below each kind of component by default.
 */
public final class JsonDiagramProperties {

  /**
   * For each component type ("object", "array", "string", "number"), the keywords shown when
   * the schema sets them.
   */
  public static final AdditionalPropertiesPO[] DEFAULT_ADDITIONAL_PROPERTIES = {
      component("object", "required", "minProperties", "maxProperties", "additionalProperties"),
      component("array", "minItems", "maxItems", "uniqueItems"),
      component("string", "minLength", "maxLength", "pattern", "format"),
      component("number", "minimum", "maximum", "exclusiveMinimum", "exclusiveMaximum", "multipleOf")
  };

  /**
   * Constants only.
   */
  private JsonDiagramProperties() {
  }

  /**
   * @param componentId The component type.
   * @param keywords The keywords shown when set.
   * @return The properties of the component.
   */
  private static AdditionalPropertiesPO component(String componentId, String... keywords) {
    PropertyInfoPO[] props = new PropertyInfoPO[keywords.length];
    for (int i = 0; i < keywords.length; i++) {
      props[i] = new PropertyInfoPO(keywords[i], true, true);
    }
    return new AdditionalPropertiesPO(componentId, props);
  }
}
