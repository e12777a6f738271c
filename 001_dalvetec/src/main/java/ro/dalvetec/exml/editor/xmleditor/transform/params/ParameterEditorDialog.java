package ro.dalvetec.exml.editor.xmleditor.transform.params;

/**
 * The parameter editor dialog.
 */
public interface ParameterEditorDialog {
}
