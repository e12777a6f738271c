package ro.dalvetec.exml.validate.errors;

/**
 * The schema error handler.
 */
public class SchemaErrorHandler {
}
