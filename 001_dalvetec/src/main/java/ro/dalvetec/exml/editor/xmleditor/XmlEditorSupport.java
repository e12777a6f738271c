package ro.dalvetec.exml.editor.xmleditor;

/**
 * The xml editor support.
 */
public interface XmlEditorSupport {
}
