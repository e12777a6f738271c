package ro.dalvetec.exml.editor.common.outline;

/**
 * Outline viewer.
 */
public class OutlineViewer {}
