package ro.dalvetec.exml.editor.xsdeditor.flatten;

/**
 * File name checker.
 */
public class FileNameChecker {}
