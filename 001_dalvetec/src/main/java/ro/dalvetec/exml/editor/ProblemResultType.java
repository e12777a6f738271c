package ro.dalvetec.exml.editor;

/**
 * The problem result type.
 */
public interface ProblemResultType {
}
