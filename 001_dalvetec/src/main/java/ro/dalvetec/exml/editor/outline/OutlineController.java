package ro.dalvetec.exml.editor.outline;

/**
 * Outline controller.
 */
public class OutlineController {}
