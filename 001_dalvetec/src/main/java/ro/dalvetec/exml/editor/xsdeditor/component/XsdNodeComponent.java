package ro.dalvetec.exml.editor.xsdeditor.component;

/**
 * Xsd node component.
 */
public interface XsdNodeComponent {}
