package ro.dalvetec.exml.editor.generic;

/**
 * Generic editor page.
 */
public class GenericEditorPage {}
