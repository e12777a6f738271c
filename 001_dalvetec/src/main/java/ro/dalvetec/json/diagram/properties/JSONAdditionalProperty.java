package ro.dalvetec.json.diagram.properties;

import org.json.JSONObject;

import ro.dalvetec.json.diagram.edit.PropertyValueEdit;
import ro.dalvetec.contentcompletion.SchemaManagerProvider;
import ro.dalvetec.json.diagram.model.DiagramDataSource;
import ro.dalvetec.json.diagram.model.SchemaNode;
import ro.dalvetec.xsd.diagram.props.ViewProperty;

/**
 * A keyword of a schema shown in the box of its node (such as "type" or "format"), edited in place
 * or in a dialog.
 */
public class JSONAdditionalProperty extends ViewProperty implements ManagedProperty {
  /** The node whose schema holds the keyword. */
  private final SchemaNode node;
  /** Gives the schema manager that proposes the values. */
  private final SchemaManagerProvider<?> schemaManagerProvider;
  /** The manager that applies the edits. */
  private JSONPropertiesManager manager;

  /**
   * Constructor.
   *
   * @param name The keyword.
   * @param description The description of the property.
   * @param node The node whose schema holds the keyword.
   * @param manager The manager that applies the edits.
   * @param schemaManagerProvider Gives the schema manager that proposes the values.
   */
  public JSONAdditionalProperty(String name, String description, SchemaNode node,
      JSONPropertiesManager manager, SchemaManagerProvider<?> schemaManagerProvider) {
    super(name, description);
    this.node = node;
    this.manager = manager;
    this.schemaManagerProvider = schemaManagerProvider;
  }

  /**
   * @see ro.dalvetec.json.diagram.properties.ManagedProperty#setPropertiesManager(JSONPropertiesManager)
   */
  @Override
  public void setPropertiesManager(JSONPropertiesManager manager) {
    this.manager = manager;
  }

  /**
   * Editable when there is a manager and the node has a schema object of its own.
   */
  /**
   * @return The value of the keyword in the node's schema, as text (empty when not set).
   */
  @Override
  public String getText() {
    Object value = node.getJson() != null ? node.getJson().opt(getName()) : null;
    return value != null ? value.toString() : "";
  }

  /**
   * Sets the keyword of the node's schema to the text, read as a JSON value.
   */
  @Override
  public void setText(String text) {
    manager.getUndoManager().post(new PropertyValueEdit(node, getName(), JSONObject.stringToValue(text),
        manager.getTreeModel()));
  }

  @Override
  public boolean isEditable() {
    return manager != null && node.getSchemaObject() != null;
  }
}
