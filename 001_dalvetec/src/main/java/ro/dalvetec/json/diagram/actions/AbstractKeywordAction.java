package ro.dalvetec.json.diagram.actions;

import java.awt.event.ActionEvent;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import javax.swing.AbstractAction;

import ro.dalvetec.exml.editor.ruler.RulerHost;
import ro.dalvetec.json.diagram.JSONSchemaViewport;
import ro.dalvetec.json.diagram.JsonSchemaNodeView;
import ro.dalvetec.json.diagram.edit.NodeValueEdit;
import ro.dalvetec.json.diagram.edit.ValueChangeEdit;
import ro.dalvetec.json.diagram.model.SchemaNode;

/**
 * Adds a keyword to the schema selected in the JSON schema diagram (append), or to the schema
 * holding the selected node, before or after it.
 */
public abstract class AbstractKeywordAction extends AbstractAction {

  /**
   * The types of the nodes that are schemas (can take keywords).
   */
  private static final Set<String> SCHEMA_TYPES = new HashSet<>(Arrays.asList(
      "schema", "definition", "property", "pattern_property", "if", "then", "else", "not"));

  /**
   * The editor host.
   */
  protected final RulerHost editorHost;

  /**
   * The keyword.
   */
  private final String keyword;

  /**
   * <code>true</code> to add the keyword to the selected node, <code>false</code> to add it next
   * to the selected node.
   */
  private final boolean append;

  /**
   * <code>true</code> to add the keyword after the selected node, <code>false</code> before it.
   */
  private final boolean after;

  /**
   * Constructor.
   *
   * @param editorHost The editor host.
   * @param keyword The keyword.
   * @param name The name shown in the menu.
   * @param append <code>true</code> to add to the selected node.
   * @param after <code>true</code> to add after the selected node.
   */
  protected AbstractKeywordAction(RulerHost editorHost, String keyword, String name,
      boolean append, boolean after) {
    super(name);
    this.editorHost = editorHost;
    this.keyword = keyword;
    this.append = append;
    this.after = after;
  }

  /**
   * @param keyword A keyword, such as "patternProperties".
   * @return Its words, capitalized: "Pattern Properties".
   */
  protected static String toName(String keyword) {
    StringBuilder name = new StringBuilder();
    for (char c : keyword.toCharArray()) {
      if (name.length() == 0 || (name.length() == 1 && name.charAt(0) == '$')) {
        name.append(Character.toUpperCase(c));
      } else {
        if (Character.isUpperCase(c)) {
          name.append(' ');
        }
        name.append(c);
      }
    }
    return name.toString();
  }

  /**
   * @return The keyword.
   */
  public String getKeyword() {
    return keyword;
  }

  /**
   * @return The name shown in the menu.
   */
  public String getName() {
    return (String) getValue(NAME);
  }

  /**
   * @param node A node.
   * @return <code>true</code> if the node is a schema, which takes keywords.
   */
  public static boolean isSchema(SchemaNode node) {
    return node != null && node.getJson() != null && SCHEMA_TYPES.contains(node.getType());
  }

  /**
   * @return The node of the single selected view, <code>null</code> if none.
   */
  private SchemaNode getSelectedNode() {
    JSONSchemaViewport viewport = editorHost.getDiagramModel().getViewport();
    SchemaNode selected = null;
    if (viewport.getSelectedViewCount() == 1
        && viewport.getSelectedView() instanceof JsonSchemaNodeView) {
      selected = ((JsonSchemaNodeView) viewport.getSelectedView()).getNode();
    }
    return selected;
  }

  /**
   * @param selected The selected node.
   * @param appendTo <code>true</code> when the keyword goes into the selected node.
   * @return The node whose JSON takes the keyword, <code>null</code> if it cannot be added.
   */
  protected SchemaNode getTarget(SchemaNode selected, boolean appendTo) {
    SchemaNode target = appendTo ? selected : selected.getParent();
    return isSchema(target) ? target : null;
  }

  /**
   * @param target The node whose JSON takes the keyword.
   * @return The key to add.
   */
  protected String getKey(SchemaNode target) {
    return keyword;
  }

  /**
   * @return A new value of the keyword.
   */
  protected abstract Object createValue();

  /**
   * Enables the action when the keyword can be added for the current selection.
   *
   * @return <code>true</code> if enabled.
   */
  public boolean refreshEnabledState() {
    SchemaNode selected = getSelectedNode();
    SchemaNode target = selected != null ? getTarget(selected, append) : null;
    boolean enabled = target != null && !target.getJson().has(getKey(target));
    setEnabled(enabled);
    return enabled;
  }

  /**
   * Adds the keyword, as an undoable edit.
   */
  @Override
  public void actionPerformed(ActionEvent e) {
    if (refreshEnabledState()) {
      JSONSchemaViewport viewport = editorHost.getDiagramModel().getViewport();
      SchemaNode selected = getSelectedNode();
      SchemaNode target = getTarget(selected, append);
      String key = getKey(target);
      if (append) {
        viewport.getJsonSchemaUndoManager().post(new NodeValueEdit(target, key, createValue(),
            viewport.getJSONTreeModel(), viewport.getExpandedPathIndices()));
      } else {
        // The new key is placed next to the selected node, in its parent.
        viewport.getJsonSchemaUndoManager().post(new ValueChangeEdit(selected, key, createValue(),
            viewport.getJSONTreeModel(), after, viewport.getExpandedPathIndices()));
      }
      viewport.requestFocus();
    }
  }
}
