package ro.dalvetec.exml.editor.xmleditor;

/**
 * The multi page editor.
 */
public interface MultiPageEditor {
}
