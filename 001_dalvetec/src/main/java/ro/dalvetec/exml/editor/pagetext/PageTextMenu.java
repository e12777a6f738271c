package ro.dalvetec.exml.editor.pagetext;

/**
 * The page text menu.
 */
public interface PageTextMenu {
}
