package ro.dalvetec.exml.schemadiagram;

import org.w3c.dom.Node;

/**
 * The schema tree model.
 */
public interface SchemaTreeModel {
  /**
   * Remove refresh listener.
   * @param schemaTreeController The schema tree controller.
   */
  void removeRefreshListener(SchemaTreeController schemaTreeController);

  /**
   * Add refresh listener.
   * @param schemaTreeController The schema tree controller.
   */
  void addRefreshListener(SchemaTreeController schemaTreeController);

  /**
   * Get root.
   * @return The root.
   */
  Node getRoot();

  /**
   * Is expand references disabled.
   * @return The expand references disabled.
   */
  boolean isExpandReferencesDisabled();
  /**
   * Is reference.
   * @param flag The flag.
   * @return The reference.
   */
  boolean isReference(boolean flag);
}
