package ro.dalvetec.exml.editor.newfile;

/**
 * New file request.
 */
public class NewFileRequest {}
