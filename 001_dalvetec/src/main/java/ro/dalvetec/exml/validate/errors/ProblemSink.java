package ro.dalvetec.exml.validate.errors;

/**
 * The problem sink.
 */
public interface ProblemSink {
}
