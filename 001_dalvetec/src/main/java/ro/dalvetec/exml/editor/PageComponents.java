package ro.dalvetec.exml.editor;

/**
 * The page components.
 */
public interface PageComponents {
}
