package ro.dalvetec.exml.editor.schematron.component;

/**
 * Schematron component finder.
 */
public class SchematronComponentFinder {}
