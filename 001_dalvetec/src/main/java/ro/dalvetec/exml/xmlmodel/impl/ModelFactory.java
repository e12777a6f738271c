package ro.dalvetec.exml.xmlmodel.impl;

import ro.dalvetec.exml.xmlmodel.ContentModel;
import ro.dalvetec.exml.xmlmodel.ElementDefinition;
import ro.dalvetec.exml.xmlmodel.NamespaceModel;
import ro.dalvetec.exml.xmlmodel.TypeModel;
import ro.dalvetec.exml.xmlmodel.ValueNode;
import ro.dalvetec.exml.xmlmodel.XmlAttribute;
import ro.dalvetec.exml.xmlmodel.XmlDocTypeNode;
import ro.dalvetec.exml.xmlmodel.XmlDocument;
import ro.dalvetec.exml.xmlmodel.XmlElement;
import ro.dalvetec.exml.xmlmodel.XmlNode;
import ro.dalvetec.exml.xmlmodel.XmlProcessingInstruction;

/**
 * Creates the nodes of an XML model, and is the document that holds them.
 */
public abstract class ModelFactory extends AbstractNode implements XmlDocument {
  /** The root element, <code>null</code> until set. */
  private XmlElement rootElement;

  /**
   * Sets the root element of the document.
   * @param rootElement The root element.
   */
  public void setRootElement(XmlElement rootElement) {
    this.rootElement = rootElement;
    addChild(rootElement);
  }

  @Override
  public XmlNode getRootElement() {
    return rootElement;
  }

  @Override
  public String getName() {
    return "#document";
  }

  @Override
  public int getNodeType() {
    return DOCUMENT_NODE;
  }

  /**
   * Create attribute.
   * @param p1 The p1.
   * @param p2 The p2.
   * @return The attribute.
   */
  public abstract XmlAttribute createAttribute(String p1, String p2);

  /**
   * Create type.
   * @param name The name.
   * @return The type.
   */
  public abstract TypeModel createType(String name);

  /**
   * Create namespace.
   * @param name The name.
   * @return The namespace.
   */
  public abstract NamespaceModel createNamespace(String name);

  /**
   * Create doc type.
   * @param name The name.
   * @return The doc type.
   */
  public abstract XmlDocTypeNode createDocType(String name);

  /**
   * Create element definition.
   * @param a The a.
   * @param b The b.
   * @return The element definition.
   */
  public abstract ElementDefinition createElementDefinition(String a, String b);

  /**
   * Create element.
   * @param name The name.
   * @return The element.
   */
  public abstract XmlElement createElement(String name);

  /**
   * Create content model.
   * @param a The a.
   * @return The content model.
   */
  public abstract ContentModel createContentModel(String a);

  /**
   * Create processing instruction.
   * @param target The target.
   * @param b The b.
   * @return The processing instruction.
   */
  public abstract XmlProcessingInstruction createProcessingInstruction(String target, String b);

  /**
   * Create value node.
   * @param text The text.
   * @return The value node.
   */
  public abstract ValueNode createValueNode(String text);
}
