package ro.dalvetec.ecss.component;

/**
 * The error reporter.
 */
public interface ErrorReporter {
}
