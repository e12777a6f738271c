package ro.dalvetec.exml.editor.xml.attributes;

/**
 * Attribute descriptor.
 */
public interface AttributeDescriptor {}
