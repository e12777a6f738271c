package ro.dalvetec.ecss.extensions.api.editor;

/**
 * The abstract inplace editor.
 */
public class AbstractInplaceEditor {
  /** The application borders. */
  public Object ApplicationBorders;

  /** The checker support. */
  public Object CheckerSupport;

  /** The options. */
  public Object Options;

  /** The panel borders. */
  public Object PanelBorders;

  /**
   * Fire editing canceled.
   */
  public void fireEditingCanceled() {
  }
}
