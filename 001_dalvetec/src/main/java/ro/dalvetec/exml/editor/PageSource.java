package ro.dalvetec.exml.editor;

/**
 * The page source.
 */
public interface PageSource {
}
