package ro.dalvetec.exml.editor.xmleditor;

/**
 * The xml editor impl.
 */
public interface XmlEditorImpl {
}
