package ro.dalvetec.exml.editor.outline.problems;

/**
 * Component validation result.
 */
public interface ComponentValidationResult {}
