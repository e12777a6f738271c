package ro.dalvetec.exml.editor.xmleditor;

/**
 * The xml editor completion registry.
 */
public interface XmlEditorCompletionRegistry {
}
