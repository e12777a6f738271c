package ro.dalvetec.exml.editor.xmleditor;

/**
 * The xmleditor.
 */
public interface XMLEditor {
}
