package ro.dalvetec.json.diagram.edit;

import java.util.List;

import ro.dalvetec.json.diagram.DiagramChangeListener;
import ro.dalvetec.json.diagram.model.SchemaNode;

/**
 * Property/value added.
 * 
 */
public class ValueChangeEdit extends DiagramEdit {

  /**
   * Container of the property.
   */
  private transient SchemaNode target;

  /**
   * Property name. Related with property index.
   */
  private String key;

  /**
   * Name, or type if unnamed, of the node the edit was created for.
   */
  private String oldKey;

  /**
   * Property value.
   */
  private transient Object value;

  /**
   * <code>true</code> if created, <code>false</code> if just modified.
   */
  private boolean create;

  /**
   * Node that defines the value.
   */
  private SchemaNode node;

  /**
   * Creates change edit that triggers refresh of rectangle around node.
   * 
   * @param node Container of the property.
   * @param key Property name. Related with property index.
   * @param value Property value.
   * @param context Change context.
   * @param create <code>true</code> if created, <code>false</code> if just modified.
   * @param paths Triggers refresh of children paths.
   */
  public ValueChangeEdit(final SchemaNode node, final String key, final Object value,
      final DiagramChangeListener context, final boolean create, final List<int[]> paths) {
    // Paths are passed to the listener on both apply and revert. With the other constructor they
    // stay null.
    this(node, key, value, context, create);
    this.paths = paths;
  }

  /**
   * Creates change edit.
   * 
   * @param node Container of the property.
   * @param key Property name. Related with property index.
   * @param value Property value.
   * @param context Change context.
   * @param create <code>true</code> if created, <code>false</code> if just modified.
   */
  public ValueChangeEdit(final SchemaNode node, final String key, final Object value,
      final DiagramChangeListener context, final boolean create) {
    super(context);
    // Only the parent is kept. The node field stays null until the first apply creates the child.
    this.target = node.getParent();
    this.key = key;
    // Unnamed nodes are identified by their type, so the old key falls back to it.
    this.oldKey = node.getName() != null ?
        node.getName()
            : node.getType();
    this.value = value;
    this.create = create;
  }

  /**
   * Paths cannot change this is why are defined at instance level and not on changes array.
   */
  private List<int[]> paths;

  @Override
  protected void apply() {
    // The first apply creates the child. A redo after undo reuses the same node object through
    // updateChild instead of creating another one.
    if (node == null) {
      node = target.createChild(key, value, oldKey, create);
    } else {
      target.updateChild(node, value, oldKey, create);
    }
    context.onNodesLinked(target, node, paths);
    // Revert removes the child by this key, so it must hold the name the child actually got, not
    // the one it was created with.
    key = node.getName() != null ?
        node.getName() : node.getType(); // key can change has now index in observable objects
  }

  @Override
  protected void revert() {
    // properties cannot track change from new to old state.
    // just remove it.
    target.removeChild(key);
    context.onRectanglesChanged(target, paths);
  }

  @Override
  public String getPresentationName() {
    return messages.getString("Change") + " - " + messages.getString("Name");
  }
}
