package ro.dalvetec.exml.editor.hyperlinks;

/**
 * Hyperlink.
 */
public interface Hyperlink {}
