package ro.dalvetec.exml.editor;

/**
 * The url handlers.
 */
public interface UrlHandlers {
}
