package ro.dalvetec.ecss.extensions.api.editor;

/**
 * The abstract inplace editor.
 */
public class AbstractInplaceEditor {
  /**
   * Fire editing canceled.
   */
  public void fireEditingCanceled() {
  }
}
