package ro.dalvetec.exml.validate;

/**
 * The schema validator.
 */
public interface SchemaValidator extends ErrorScanner {
}
