package ro.dalvetec.exml.editor.layout;

/**
 * Document layout settings.
 */
public interface DocumentLayoutSettings {}
