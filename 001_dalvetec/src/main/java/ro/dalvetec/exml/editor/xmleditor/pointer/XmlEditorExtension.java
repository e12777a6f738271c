package ro.dalvetec.exml.editor.xmleditor.pointer;

/**
 * The xml editor extension.
 */
public interface XmlEditorExtension {
}
