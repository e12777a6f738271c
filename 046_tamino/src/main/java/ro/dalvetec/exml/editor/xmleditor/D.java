package ro.dalvetec.exml.editor.xmleditor;

/**
 * The d.
 */
public interface D {
}
