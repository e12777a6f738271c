package ro.dalvetec.exml.editor.page.base;

/**
 * Base editor page.
 */
public class BaseEditorPage {}
