package ro.dalvetec.exml.editor.pagetext;

/**
 * The page actions.
 */
public interface PageActions {
}
