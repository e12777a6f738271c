package ro.dalvetec.exml.validate.errors;

/**
 * The anchored problem exception.
 */
public interface AnchoredProblemException {
}
