package ro.dalvetec.json.diagram.edit;

import java.util.List;

import org.json.JSONObject;

import ro.dalvetec.json.diagram.DiagramChangeListener;
import ro.dalvetec.json.diagram.model.SchemaNode;

/**
 * Property/value added.
 * 
 */
public class NodeValueEdit extends DiagramEdit {

  /**
   * Container of the property.
   */
  private SchemaNode node;

  /**
   * Property name. Related with property index.
   */
  private String key;

  /**
   * Property value.
   */
  private Object value;

  /**
   * Creates an updateable node value. Updates rectangle around related node.
   * 
   * @param node Container of the property.
   * @param key Property name. Related with property index.
   * @param value Property value.
   * @param context Change context.
   * @param paths Triggers rect refresh only on the provided children paths.
   */
  public NodeValueEdit(final SchemaNode node, final String key, final Object value,
      final DiagramChangeListener context, final List<int[]> paths) {
    super(context);
    this.node = node;
    this.key = key;
    this.value = value;
    // Paths limit the rectangle refresh. The other constructor leaves them null.
    this.paths = paths;
  }

  /**
   * Creates an updateable node value.
   * 
   * @param node Container of the property.
   * @param key Property name. Related with property index.
   * @param value Property value.
   * @param context Change context.
   */
  public NodeValueEdit(final SchemaNode node, final String key, final Object value,
      final DiagramChangeListener context) {
    super(context);
    this.node = node;
    this.key = key;
    this.value = value;

  }


  /**
   * Paths cannot change this is why are defined at instance level and not on changes array.
   */
  private List<int[]> paths;

  @Override
  protected void apply() {
    // A value such as {"k": true}, looked up under this edit's key, is replaced by true. Other
    // objects are passed through unchanged.
    if (value instanceof JSONObject) {
      /* unwrap boolean values */
      Object object = ((JSONObject) value).opt(key);
      if (object instanceof Boolean) {
        value = object;
      }
    }
    // The first apply creates the child, and later redos update that same node object.
    if (newNode == null) {
      newNode = node.createChild(key, value);
    } else {
      node.updateChild(newNode, value);
    }
    context.onNodeMoved(node, newNode, paths);
    // Revert removes by this key, so it must follow the name or type the new node really has.
    key = newNode.getName() != null ?
        newNode.getName() : newNode.getType(); // key can change has now index in observable objects
  }

  private SchemaNode newNode;
  
  @Override
  protected void revert() {
    // properties cannot track change from new to old state.
    // just remove it.
    node.removeChild(key);
    context.onRectanglesChanged(node, paths);
  }

  @Override
  public String getPresentationName() {
    return messages.getString("Change") + " - " + messages.getString("Name");
  }
}
