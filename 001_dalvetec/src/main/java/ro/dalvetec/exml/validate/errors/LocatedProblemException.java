package ro.dalvetec.exml.validate.errors;

/**
 * The located problem exception.
 */
public interface LocatedProblemException {
}
