package ro.dalvetec.exml.project.validation;

/**
 * The iteration handler.
 */
public interface IterationHandler {
}
