package ro.dalvetec.exml.editor.outline;

/**
 * Components outline.
 */
public class ComponentsOutline {}
