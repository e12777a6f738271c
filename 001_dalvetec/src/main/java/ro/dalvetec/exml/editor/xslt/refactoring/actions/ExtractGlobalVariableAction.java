package ro.dalvetec.exml.editor.xslt.refactoring.actions;

/**
 * Extract global variable action.
 */
public interface ExtractGlobalVariableAction {}
