package ro.dalvetec.exml.schemadiagram;

import javax.swing.tree.TreeModel;

import org.w3c.dom.Node;

/**
 * The tree model of an XML schema (XSD or RNG) that the schema diagram shows, telling its listeners
 * when nodes are refreshed.
 */
public interface SchemaTreeModel extends TreeModel {
  /**
   * @param listener Told when nodes of the schema are refreshed.
   */
  void addRefreshListener(SchemaRefreshListener listener);

  /**
   * @param listener The listener to remove.
   */
  void removeRefreshListener(SchemaRefreshListener listener);

  /**
   * @return The root node of the schema.
   */
  @Override
  Node getRoot();

  /**
   * @return <code>true</code> if the model does not let the references expand.
   */
  boolean isExpandReferencesDisabled();

  /**
   * @param node A node of the schema.
   * @return <code>true</code> if the node is a reference to another component.
   */
  boolean isReference(Node node);
}
