package ro.dalvetec.json.diagram.model;

/**
 * A node whose name can be changed.
 */
public interface SchemaNodeSupport extends SchemaNode {

  /**
   * @param newName The new name.
   */
  void setName(String newName);
}
