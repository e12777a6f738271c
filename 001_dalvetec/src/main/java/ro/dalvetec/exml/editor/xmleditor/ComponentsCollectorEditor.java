package ro.dalvetec.exml.editor.xmleditor;

/**
 * The components collector editor.
 */
public interface ComponentsCollectorEditor {
}
