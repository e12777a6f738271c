package ro.dalvetec.exml.editor.xslt.refactoring.actions;

/**
 * Extract template param action.
 */
public interface ExtractTemplateParamAction {}
