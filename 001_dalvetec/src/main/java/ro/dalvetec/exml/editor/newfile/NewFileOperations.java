package ro.dalvetec.exml.editor.newfile;

/**
 * New file operations.
 */
public interface NewFileOperations {}
