/*
 * Factory that also serves as the document of the JSON model: JsonXmlConverter.buildModel creates
 * the root through createElement, sets it as root and returns the factory itself as the
 * XmlDocument. Only elements and value nodes can be built. Every other creator throws
 * NotImplementedMethodException, so attributes, types, namespaces, doctypes, definitions, content
 * models and processing instructions have no place in this tree.
 */
package ro.dalvetec.exml.editor.gb.json;

import ro.dalvetec.basic.util.NotImplementedMethodException;
import ro.dalvetec.exml.xmlmodel.XmlAttribute;
import ro.dalvetec.exml.xmlmodel.XmlDocTypeNode;
import ro.dalvetec.exml.xmlmodel.XmlElement;
import ro.dalvetec.exml.xmlmodel.ContentModel;
import ro.dalvetec.exml.xmlmodel.ElementDefinition;
import ro.dalvetec.exml.xmlmodel.NamespaceModel;
import ro.dalvetec.exml.xmlmodel.TypeModel;
import ro.dalvetec.exml.xmlmodel.ValueNode;
import ro.dalvetec.exml.xmlmodel.XmlProcessingInstruction;
import ro.dalvetec.exml.xmlmodel.impl.ModelFactory;
import ro.dalvetec.exml.xmlmodel.impl.TextNode;

/**
 * Model factory for JSON.
 */
public class JsonModelFactory extends ModelFactory {
  
  @Override
  public XmlAttribute createAttribute(String p1, String p2) {
    // The converter stores JSON keys only as element names, so no attributes are ever needed.
    throw new NotImplementedMethodException("Not implemented");
  }

  @Override
  public TypeModel createType(String name) {
    throw new NotImplementedMethodException("Not implemented");
  }

  @Override
  public NamespaceModel createNamespace(String name) {
    throw new NotImplementedMethodException("Not implemented");
  }

  @Override
  public XmlDocTypeNode createDocType(String name) {
    throw new NotImplementedMethodException("Not implemented");
  }

  @Override
  public ElementDefinition createElementDefinition(String a, String b) {
    throw new NotImplementedMethodException("Not implemented");
  }

  @Override
  public XmlElement createElement(String name) {
    // Must return a JsonElement, because JsonXmlConverter.toJson casts the root element to that
    // type.
    return new JsonElement(name);
  }

  @Override
  public ContentModel createContentModel(String a) {
    throw new NotImplementedMethodException("Not implemented");
  }

  @Override
  public XmlProcessingInstruction createProcessingInstruction(String target, String b) {
    throw new NotImplementedMethodException("Not implemented");
  }

  @Override
  public ValueNode createValueNode(String text) {
    return new TextNode(text);
  }
}
