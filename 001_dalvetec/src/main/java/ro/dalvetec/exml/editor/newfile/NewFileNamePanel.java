package ro.dalvetec.exml.editor.newfile;

/**
 * New file name panel.
 */
public interface NewFileNamePanel {}
