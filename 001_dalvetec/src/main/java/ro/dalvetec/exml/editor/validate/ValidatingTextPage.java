package ro.dalvetec.exml.editor.validate;

/**
 * Validating text page.
 */
public class ValidatingTextPage {}
