package ro.dalvetec.exml.editor.outline.elements;

/**
 * Element key resolver.
 */
public class ElementKeyResolver {}
