package ro.dalvetec.exml.editor.xsdeditor.flatten;

/**
 * File name validator.
 */
public class FileNameValidator {}
