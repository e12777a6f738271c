package ro.dalvetec.exml.editor.completion;

/**
 * Attribute table.
 */
public class AttributeTable {}
