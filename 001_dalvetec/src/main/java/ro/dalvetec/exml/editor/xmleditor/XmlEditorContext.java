package ro.dalvetec.exml.editor.xmleditor;

/**
 * The xml editor context.
 */
public interface XmlEditorContext {
}
