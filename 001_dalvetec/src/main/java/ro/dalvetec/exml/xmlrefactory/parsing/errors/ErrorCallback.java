package ro.dalvetec.exml.xmlrefactory.parsing.errors;

/**
 * The error callback.
 */
public interface ErrorCallback {
}
