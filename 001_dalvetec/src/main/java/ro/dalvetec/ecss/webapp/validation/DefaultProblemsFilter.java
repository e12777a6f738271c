package ro.dalvetec.ecss.webapp.validation;

import ro.dalvetec.exml.workspace.api.editor.validation.ValidationProblemsFilter;

/**
 * Default webapp problems filter.
 * Does nothing.
 */
public class DefaultProblemsFilter extends ValidationProblemsFilter {
}
