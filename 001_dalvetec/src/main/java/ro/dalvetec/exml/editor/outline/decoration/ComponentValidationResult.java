package ro.dalvetec.exml.editor.outline.decoration;

/**
 * Component validation result.
 */
public interface ComponentValidationResult {}
