package ro.dalvetec.exml.editor.outline.validation;

/**
 * Component validation result.
 */
public interface ComponentValidationResult {}
