package ro.dalvetec.exml.editor.outline.view;

/**
 * Outline view base.
 */
public class OutlineViewBase {}
