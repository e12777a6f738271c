package ro.dalvetec.exml.editor.outline;

/**
 * Outline view base.
 */
public class OutlineViewBase {}
