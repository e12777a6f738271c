package ro.dalvetec.exml.editor.outline.actions;

/**
 * Outline action provider.
 */
public class OutlineActionProvider {}
