package ro.dalvetec.exml.editor;

/**
 * The page load options.
 */
public class PageLoadOptions {
}
