package ro.dalvetec.exml.validate.errors;

/**
 * The rng error dispatcher.
 */
public class RngErrorDispatcher {
}
