package ro.dalvetec.exml.editor.xslt.refactoring.actions;

/**
 * Extract template action.
 */
public interface ExtractTemplateAction {}
