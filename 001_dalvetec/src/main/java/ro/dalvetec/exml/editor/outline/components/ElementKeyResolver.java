package ro.dalvetec.exml.editor.outline.components;

/**
 * Element key resolver.
 */
public class ElementKeyResolver {}
