package ro.dalvetec.json.diagram;

import java.util.List;

import ro.dalvetec.json.diagram.model.SchemaNode;

/**
 * Told by the JSON schema tree model when an edit changed the schema, so the diagram can rebuild
 * the views of the changed nodes.
 */
public interface SchemaChangeListener {

  /**
   * A property (keyword) of a node changed its value.
   *
   * @param originalParent The node whose property changed.
   * @param propertyName The name of the property.
   */
  void propertyChanged(SchemaNode originalParent, String propertyName);

  /**
   * A child of a node was removed.
   *
   * @param originalParent The node that held the child.
   * @param expandedPaths The expanded paths to restore, may be <code>null</code>.
   */
  void childRemoved(SchemaNode originalParent, List<int[]> expandedPaths);

  /**
   * A child of a node was created or took a new value.
   *
   * @param originalParent The parent node.
   * @param oldSelection The child, selected afterwards.
   * @param expandedPaths The expanded paths under the child, may be <code>null</code>.
   */
  void componentReplaced(SchemaNode originalParent, SchemaNode oldSelection, List<int[]> expandedPaths);

  /**
   * A node was inserted (moved or restored) into a new parent.
   *
   * @param newParent The parent the node went into.
   * @param originalParent The inserted node, selected afterwards.
   * @param expandedPaths The expanded paths under the node, may be <code>null</code>.
   */
  void componentMoved(SchemaNode newParent, SchemaNode originalParent, List<int[]> expandedPaths);
}
