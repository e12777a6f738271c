package ro.dalvetec.exml.validate.errors;

/**
 * The composite problem exception.
 */
public interface CompositeProblemException {
}
