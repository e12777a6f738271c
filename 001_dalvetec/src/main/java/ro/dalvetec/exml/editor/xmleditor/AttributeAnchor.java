package ro.dalvetec.exml.editor.xmleditor;

/**
 * The attribute anchor.
 */
public class AttributeAnchor {
}
