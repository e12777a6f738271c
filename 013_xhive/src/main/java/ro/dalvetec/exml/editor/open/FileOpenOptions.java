package ro.dalvetec.exml.editor.open;

/**
 * File open options.
 */
public interface FileOpenOptions {}
