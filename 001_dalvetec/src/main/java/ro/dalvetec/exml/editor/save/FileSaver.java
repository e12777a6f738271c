package ro.dalvetec.exml.editor.save;

/**
 * File saver.
 */
public interface FileSaver {}
