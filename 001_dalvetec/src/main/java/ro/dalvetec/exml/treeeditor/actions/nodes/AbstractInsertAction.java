package ro.dalvetec.exml.treeeditor.actions.nodes;

import ro.dalvetec.exml.treeeditor.model.EditOperationContext;
import ro.dalvetec.exml.treeeditor.model.EditorHost;
import ro.dalvetec.exml.treeeditor.model.EditorSelection;

/**
 * An action of a tree editor inserting nodes next to the selected ones
 * ({@link #performInsert(EditOperationContext, EditorSelection)}).
 */
public abstract class AbstractInsertAction {

  /** The editor whose tree gets the nodes. */
  protected final EditorHost editorHost;

  /** How many nodes are inserted. */
  protected final int count;

  /** <code>true</code> to insert before the selected node. */
  protected final boolean before;

  /** <code>true</code> to insert after the selected node. */
  protected final boolean after;

  /** The name of the new nodes, <code>null</code> for the one of the selected node. */
  protected final String name;

  /**
   * Constructor.
   *
   * @param editorHost The editor whose tree gets the nodes.
   * @param count How many nodes are inserted.
   * @param before <code>true</code> to insert before the selected node.
   * @param after <code>true</code> to insert after the selected node.
   * @param name The name of the new nodes, <code>null</code> for the one of the selected node.
   */
  public AbstractInsertAction(EditorHost editorHost, int count, boolean before, boolean after, String name) {
    this.editorHost = editorHost;
    this.count = count;
    this.before = before;
    this.after = after;
    this.name = name;
  }

  /**
   * Inserts the nodes.
   *
   * @param operationContext The context of the edit.
   * @param selection The selected nodes.
   */
  protected abstract void performInsert(EditOperationContext operationContext, EditorSelection selection);
}
