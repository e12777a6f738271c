package ro.dalvetec.exml.editor;

/**
 * The url history.
 */
public interface UrlHistory {
}
