package ro.dalvetec.exml.editor.outline;

/**
 * Outline viewer: the outline trees of the editor pages are shown in it.
 */
public class OutlineViewer implements EditorContext {}
