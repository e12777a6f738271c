package ro.dalvetec.exml.editor.xmleditor;

/**
 * The editor locator.
 */
public interface EditorLocator {
}
