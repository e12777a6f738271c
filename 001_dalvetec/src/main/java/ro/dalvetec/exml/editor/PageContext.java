package ro.dalvetec.exml.editor;

/**
 * The page context.
 */
public interface PageContext {
}
