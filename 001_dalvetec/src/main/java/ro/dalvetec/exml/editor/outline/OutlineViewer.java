package ro.dalvetec.exml.editor.outline;

/**
 * Outline viewer.
 */
public class OutlineViewer {}
