package ro.dalvetec.exml.editor.xmleditor.transform;

/**
 * The transformation target: where the transformation scenarios of the selected resources are
 * configured and applied.
 */
public interface TransformationTarget {

  /**
   * Creates the dialog that configures the transformation scenarios and applies them, with its
   * other button shown.
   *
   * @param modal <code>true</code> for a modal dialog.
   * @return The dialog.
   */
  public static ConfigureTransformationDialog createDialog(boolean modal) {
    ConfigureTransformationDialog dialog = new ConfigureTransformationDialog(modal) {
    };
    dialog.otherButtonVisible = true;
    return dialog;
  }
}
