package ro.dalvetec.exml.editor.xslt;

/**
 * Template mode declaration.
 */
public interface TemplateModeDeclaration {}
