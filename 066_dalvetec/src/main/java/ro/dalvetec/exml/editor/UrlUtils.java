package ro.dalvetec.exml.editor;

/**
 * The url utils.
 */
public interface UrlUtils {
}
