package ro.dalvetec.exml.editor.xmleditor;

/**
 * The xml editor access.
 */
public interface XmlEditorAccess {
}
