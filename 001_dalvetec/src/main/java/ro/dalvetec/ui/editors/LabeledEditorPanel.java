package ro.dalvetec.ui.editors;

/**
 * An editor panel showing a label (as the name of the document compared).
 */
public interface LabeledEditorPanel {

  /**
   * @param label The label.
   */
  void setLabel(String label);
}
