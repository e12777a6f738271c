package ro.dalvetec.exml.xmlmodel.impl;

import ro.dalvetec.exml.xmlmodel.ContentModel;
import ro.dalvetec.exml.xmlmodel.ElementDefinition;
import ro.dalvetec.exml.xmlmodel.NamespaceModel;
import ro.dalvetec.exml.xmlmodel.TypeModel;
import ro.dalvetec.exml.xmlmodel.ValueNode;
import ro.dalvetec.exml.xmlmodel.XmlAttribute;
import ro.dalvetec.exml.xmlmodel.XmlDocTypeNode;
import ro.dalvetec.exml.xmlmodel.XmlElement;
import ro.dalvetec.exml.xmlmodel.XmlProcessingInstruction;

/**
 * The model factory.
 */
public class ModelFactory {
  /**
   * Create attribute.
   * @param p1 The p1.
   * @param p2 The p2.
   * @return The attribute.
   */
  public XmlAttribute createAttribute(String p1, String p2) {
    // W6 TODO
    return null;
  }

  /**
   * Create type.
   * @param name The name.
   * @return The type.
   */
  public TypeModel createType(String name) {
    // W6 TODO
    return null;
  }

  /**
   * Create namespace.
   * @param name The name.
   * @return The namespace.
   */
  public NamespaceModel createNamespace(String name) {
    // W6 TODO
    return null;
  }

  /**
   * Create doc type.
   * @param name The name.
   * @return The doc type.
   */
  public XmlDocTypeNode createDocType(String name) {
    // W6 TODO
    return null;
  }

  /**
   * Create element definition.
   * @param a The a.
   * @param b The b.
   * @return The element definition.
   */
  public ElementDefinition createElementDefinition(String a, String b) {
    // W6 TODO
    return null;
  }

  /**
   * Create element.
   * @param name The name.
   * @return The element.
   */
  public XmlElement createElement(String name) {
    // W6 TODO
    return null;
  }

  /**
   * Create content model.
   * @param a The a.
   * @return The content model.
   */
  public ContentModel createContentModel(String a) {
    // W6 TODO
    return null;
  }

  /**
   * Create processing instruction.
   * @param target The target.
   * @param b The b.
   * @return The processing instruction.
   */
  public XmlProcessingInstruction createProcessingInstruction(String target, String b) {
    // W6 TODO
    return null;
  }

  /**
   * Create value node.
   * @param text The text.
   * @return The value node.
   */
  public ValueNode createValueNode(String text) {
    // W6 TODO
    return null;
  }
}
