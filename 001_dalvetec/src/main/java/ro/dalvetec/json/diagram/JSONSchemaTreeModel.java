package ro.dalvetec.json.diagram;

import javax.swing.tree.TreeModel;

import ro.dalvetec.json.diagram.model.SchemaNode;

/**
 * The tree of schema nodes that the JSON schema diagram shows. The diagram edits report their
 * changes to it as a {@link DiagramChangeListener}.
 */
public interface JSONSchemaTreeModel extends TreeModel, DiagramChangeListener {

  /**
   * @param node A node of the tree.
   * @return The system ID of the schema document the node belongs to, <code>null</code> if not
   * known.
   */
  String getSystemId(SchemaNode node);
}
