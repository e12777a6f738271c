package ro.dalvetec.exml.editor.xslt.refactoring.actions;

/**
 * Move to stylesheet action.
 */
public interface MoveToStylesheetAction {}
