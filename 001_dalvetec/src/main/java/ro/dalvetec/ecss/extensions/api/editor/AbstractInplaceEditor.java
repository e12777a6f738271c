package ro.dalvetec.ecss.extensions.api.editor;

/**
 * The abstract inplace editor.
 */
public class AbstractInplaceEditor {
  /**
   * Fire commit value.
   */
  public void fireCommitValue(EditingEvent editingEvent) {
  }

  /**
   * Fire editing canceled.
   */
  public void fireEditingCanceled() {
  }

  /**
   * Fire editing stopped.
   */
  public void fireEditingStopped(EditingEvent editingEvent) {
  }
}
