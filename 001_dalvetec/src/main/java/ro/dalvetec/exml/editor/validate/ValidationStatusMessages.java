package ro.dalvetec.exml.editor.validate;

/**
 * Validation status messages.
 */
public class ValidationStatusMessages {}
