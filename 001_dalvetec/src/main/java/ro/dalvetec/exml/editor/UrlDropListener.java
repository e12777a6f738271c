package ro.dalvetec.exml.editor;

/**
 * The url drop listener.
 */
public interface UrlDropListener {
}
