package ro.dalvetec.exml.workspace.api.editor.validation;

/**
 * The validation problems.
 */
public class ValidationProblems {
}
