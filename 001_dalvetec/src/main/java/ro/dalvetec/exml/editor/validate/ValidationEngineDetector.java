package ro.dalvetec.exml.editor.validate;

/**
 * Validation engine detector.
 */
public class ValidationEngineDetector {}
