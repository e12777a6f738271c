package ro.dalvetec.exml.editor.xslt.refactoring.actions;

/**
 * Extract local variable action.
 */
public interface ExtractLocalVariableAction {}
