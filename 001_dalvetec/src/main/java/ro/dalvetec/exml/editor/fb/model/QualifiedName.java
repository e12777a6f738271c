package ro.dalvetec.exml.editor.fb.model;

/**
 * Qualified name.
 */
public class QualifiedName {}
