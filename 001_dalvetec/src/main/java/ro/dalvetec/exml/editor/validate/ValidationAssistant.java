package ro.dalvetec.exml.editor.validate;

/**
 * Validation assistant.
 */
public class ValidationAssistant {}
