package ro.dalvetec.exml.project.validation;

/**
 * The default files validator.
 */
public interface DefaultFilesValidator {
}
