package ro.dalvetec.exml.editor.outline.registry;

/**
 * Component validation result.
 */
public interface ComponentValidationResult {}
