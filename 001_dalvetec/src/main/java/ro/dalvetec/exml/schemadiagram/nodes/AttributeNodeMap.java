package ro.dalvetec.exml.schemadiagram.nodes;

import org.w3c.dom.Attr;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;

import ro.dalvetec.basic.xml.dom.NamedNodeMapImpl;
import ro.dalvetec.outline.xml.Attribute;

/**
 * Attributes node map.
 */
public class AttributeNodeMap extends NamedNodeMapImpl {
  /**
   * An empty attributes map. 
   */
  public static final NamedNodeMap EMPTY = new AttributeNodeMap();
  
  /**
   * Constructor.
   * 
   * @param attributes The attributes that will be displayed.
   * @param ownerElement The owner element.
   */
  public AttributeNodeMap(Attribute[] attributes, Element ownerElement) {
    // attributes must be non-null. OutlineElement uses EMPTY instead when no attributes could be
    // read.
    super(createAttributes(attributes, ownerElement));
  }

  /**
   * Constructor.
   */
  private AttributeNodeMap() {
    // This private constructor exists only for EMPTY, so there is one shared empty map.
    super(new AttributeNode[0]);
  }

  /**
   * Convert the given list of {@link Attribute} to DOM {@link Attr} list.
   * 
   * @param attributes The attributes list.
   * @param ownerElement The owner element.
   * 
   * @return The DOM attributes list.
   */
  private static Attr[] createAttributes(Attribute[] attributes, Element ownerElement) {
    // One AttributeNode is created per Attribute, in the same order and with the same owner
    // element.
    AttributeNode[] attributeNodes = new AttributeNode[attributes.length];
    for (int i = 0; i < attributes.length; i++) {
      Attribute attribute = attributes[i];
      attributeNodes[i] = new AttributeNode(attribute, ownerElement);
    }
    return attributeNodes;
  }
}
