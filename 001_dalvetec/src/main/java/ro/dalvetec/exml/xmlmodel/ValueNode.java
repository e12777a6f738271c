package ro.dalvetec.exml.xmlmodel;

/**
 * A value of the XML model: the text of an element.
 */
public interface ValueNode extends XmlNode {
}
