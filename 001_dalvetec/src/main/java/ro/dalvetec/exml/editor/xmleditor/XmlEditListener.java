package ro.dalvetec.exml.editor.xmleditor;

/**
 * The xml edit listener.
 */
public interface XmlEditListener {
}
