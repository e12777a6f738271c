package ro.dalvetec.exml.editor.schema.validation;

/**
 * Component validation result.
 */
public interface ComponentValidationResult {}
