package ro.dalvetec.exml.editor.pagetext;

/**
 * The page text helper.
 */
public interface PageTextHelper {
}
