package ro.dalvetec.exml.editor.newfile;

/**
 * New file support.
 */
public class NewFileSupport {}
