package ro.dalvetec.exml.project.validation;

/**
 * The error sink.
 */
public interface ErrorSink {
}
