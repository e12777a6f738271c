package ro.dalvetec.exml.treeeditor.actions.nodes;

import ro.dalvetec.exml.treeeditor.model.EditOperationContext;
import ro.dalvetec.exml.treeeditor.model.EditorHost;
import ro.dalvetec.exml.treeeditor.model.EditorSelection;

/**
 * The abstract insert action.
 */
public abstract class AbstractInsertAction {
  /** The editor host. */
  private EditorHost editorHost;
  /** The value. */
  private int value;
  /** The flag. */
  private boolean flag;
  /** The flag2. */
  private boolean flag2;
  /** The text. */
  private String text;

  /**
   * Constructor.
   * @param editorHost The editor host.
   * @param value The value.
   * @param flag The flag.
   * @param flag2 The flag2.
   * @param text The text.
   */
  public AbstractInsertAction(EditorHost editorHost, int value, boolean flag, boolean flag2, String text) {
    this.editorHost = editorHost;
    this.value = value;
    this.flag = flag;
    this.flag2 = flag2;
    this.text = text;
  }

  /**
   * Perform insert.
   * @param operationContext The operation context.
   * @param selection The selection.
   */
  protected abstract void performInsert(EditOperationContext operationContext, EditorSelection selection);
}
