package ro.dalvetec.exml.editor.schematron;

/**
 * Schematron customization page.
 */
public interface SchematronCustomizationPage {}
