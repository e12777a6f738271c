package ro.dalvetec.ui.problems;

/**
 * The problem handler.
 */
public interface ProblemHandler {
}
