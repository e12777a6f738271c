package ro.dalvetec.exml.editor.xmleditor;

/**
 * The extension listener.
 */
public interface ExtensionListener {
}
