package ro.dalvetec.exml.editor.diagram;

/**
 * Design editor page.
 */
public class DesignEditorPage {}
