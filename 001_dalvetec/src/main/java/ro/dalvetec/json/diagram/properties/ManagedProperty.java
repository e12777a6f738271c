package ro.dalvetec.json.diagram.properties;

/**
 * A diagram property whose edits go through a properties manager.
 */
public interface ManagedProperty {
  /**
   * @param manager The manager that applies the edits of the property.
   */
  void setPropertiesManager(JSONPropertiesManager manager);
}
