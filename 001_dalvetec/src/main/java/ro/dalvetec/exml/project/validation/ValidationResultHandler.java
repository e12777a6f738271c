package ro.dalvetec.exml.project.validation;

/**
 * The validation result handler.
 */
public interface ValidationResultHandler {
}
