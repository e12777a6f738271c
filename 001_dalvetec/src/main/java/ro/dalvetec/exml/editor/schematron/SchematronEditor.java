package ro.dalvetec.exml.editor.schematron;

/**
 * Schematron editor.
 */
public class SchematronEditor {}
