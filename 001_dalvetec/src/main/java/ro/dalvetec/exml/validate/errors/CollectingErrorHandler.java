package ro.dalvetec.exml.validate.errors;

/**
 * The collecting error handler.
 */
public class CollectingErrorHandler {
}
