package ro.dalvetec.ui.editors;

/**
 * The labeled editor panel.
 */
public interface LabeledEditorPanel {
}
