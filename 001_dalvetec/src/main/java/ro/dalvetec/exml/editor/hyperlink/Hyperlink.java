package ro.dalvetec.exml.editor.hyperlink;

/**
 * Hyperlink.
 */
public interface Hyperlink {}
