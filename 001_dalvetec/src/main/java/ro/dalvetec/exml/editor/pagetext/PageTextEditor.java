package ro.dalvetec.exml.editor.pagetext;

/**
 * The page text editor.
 */
public interface PageTextEditor {
}
