package ro.dalvetec.exml.editor;

/**
 * The xml editor.
 */
public interface XmlEditor {
}
