package ro.dalvetec.exml.editor.pagetext;

/**
 * The page text menu builder.
 */
public interface PageTextMenuBuilder {
}
