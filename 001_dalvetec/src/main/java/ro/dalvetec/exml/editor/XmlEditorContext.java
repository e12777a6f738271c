package ro.dalvetec.exml.editor;

/**
 * The xml editor context.
 */
public interface XmlEditorContext {
}
