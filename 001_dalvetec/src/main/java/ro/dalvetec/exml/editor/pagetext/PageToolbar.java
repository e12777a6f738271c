package ro.dalvetec.exml.editor.pagetext;

/**
 * The page toolbar.
 */
public interface PageToolbar {
}
