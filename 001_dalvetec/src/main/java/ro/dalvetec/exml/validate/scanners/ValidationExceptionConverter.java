package ro.dalvetec.exml.validate.scanners;

/**
 * The validation exception converter.
 */
public class ValidationExceptionConverter {
}
