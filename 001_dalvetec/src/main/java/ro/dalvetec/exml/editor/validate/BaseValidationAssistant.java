package ro.dalvetec.exml.editor.validate;

/**
 * Base validation assistant.
 */
public class BaseValidationAssistant {}
