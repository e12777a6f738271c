package ro.dalvetec.exml.editor;

/**
 * The problem category.
 */
public interface ProblemCategory {
}
