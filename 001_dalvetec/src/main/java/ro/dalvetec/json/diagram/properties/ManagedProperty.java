package ro.dalvetec.json.diagram.properties;

/**
 * A diagram property whose edits go through a properties manager.
 */
public interface ManagedProperty {
  /**
   * @param manager The manager that applies the edits of the property.
   */
  void setPropertiesManager(JSONPropertiesManager manager);

  /**
   * @return The text the property is edited as.
   */
  String getText();

  /**
   * Sets the edited text on the schema, as an undoable edit of the properties manager.
   * @param text The new text.
   */
  void setText(String text);
}
