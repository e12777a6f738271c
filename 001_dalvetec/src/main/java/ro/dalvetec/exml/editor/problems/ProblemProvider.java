package ro.dalvetec.exml.editor.problems;

/**
 * Problem provider.
 */
public interface ProblemProvider {}
