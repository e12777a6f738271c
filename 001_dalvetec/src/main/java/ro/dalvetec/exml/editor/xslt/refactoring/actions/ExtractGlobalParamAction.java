package ro.dalvetec.exml.editor.xslt.refactoring.actions;

/**
 * Extract global param action.
 */
public interface ExtractGlobalParamAction {}
