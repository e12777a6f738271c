package ro.dalvetec.exml.workspace.api.editor.validation;

/**
 * The validation problems filter.
 */
public class ValidationProblemsFilter {
}
