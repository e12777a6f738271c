package ro.dalvetec.exml.workspace.api.references;

/**
 * The error handler.
 */
public interface ErrorHandler {
}
