package ro.dalvetec.exml.editor.validate;

/**
 * Validating editor.
 */
public interface ValidatingEditor {}
