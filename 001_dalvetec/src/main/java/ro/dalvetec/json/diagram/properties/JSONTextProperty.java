package ro.dalvetec.json.diagram.properties;

import ro.dalvetec.json.diagram.edit.PropertyRenameEdit;
import ro.dalvetec.json.diagram.model.DiagramDataSource;
import ro.dalvetec.json.diagram.model.SchemaNode;
import ro.dalvetec.json.diagram.node.SchemaKeywordNode;
import ro.dalvetec.xsd.diagram.props.ViewProperty;

/**
 * The text of a node of the JSON schema diagram (the name of a property or definition), edited in
 * place.
 */
public class JSONTextProperty extends ViewProperty implements ManagedProperty {
  /** The node. */
  private final SchemaNode node;
  /** The text of the node. */
  private final String text;
  /** The manager that applies the edits. */
  private JSONPropertiesManager manager;

  /**
   * Constructor.
   *
   * @param node The node.
   * @param description The description of the property.
   * @param text The text of the node.
   * @param manager The manager that applies the edits.
   */
  public JSONTextProperty(SchemaNode node, String description, String text, JSONPropertiesManager manager) {
    super(node.getKey(), description);
    this.node = node;
    this.text = text;
    this.manager = manager;
  }

  /**
   * @see ro.dalvetec.json.diagram.properties.ManagedProperty#setPropertiesManager(JSONPropertiesManager)
   */
  @Override
  public void setPropertiesManager(JSONPropertiesManager manager) {
    this.manager = manager;
  }

  /**
   * Editable when there is a manager and the node has a name that can change: not a keyword, whose
   * name is the keyword, nor the root.
   */
  /**
   * @return The name of the node.
   */
  @Override
  public String getText() {
    return text;
  }

  /**
   * Renames the node.
   */
  @Override
  public void setText(String newName) {
    manager.getUndoManager().post(new PropertyRenameEdit(node, newName, manager.getTreeModel()));
  }

  @Override
  public boolean isEditable() {
    return manager != null && text != null
        && !(node instanceof SchemaKeywordNode) && !(node instanceof DiagramDataSource);
  }
}
