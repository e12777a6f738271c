package ro.dalvetec.exml.editor.xmleditor;

/**
 * The xml editor panel.
 */
public interface XmlEditorPanel {
}
