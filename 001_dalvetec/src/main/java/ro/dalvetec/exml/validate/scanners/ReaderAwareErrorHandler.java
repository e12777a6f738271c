package ro.dalvetec.exml.validate.scanners;

/**
 * The reader aware error handler.
 */
public interface ReaderAwareErrorHandler {
}
