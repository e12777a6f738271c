package ro.dalvetec.exml.project.validation;

/**
 * Told of the problems of a validation run as it iterates over the files; it can also clear the
 * problems of a previous run.
 */
public interface IterationHandler extends ErrorListener2 {
}
