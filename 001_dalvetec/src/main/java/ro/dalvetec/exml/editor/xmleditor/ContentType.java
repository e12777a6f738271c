package ro.dalvetec.exml.editor.xmleditor;

/**
 * The content type.
 */
public interface ContentType {
}
