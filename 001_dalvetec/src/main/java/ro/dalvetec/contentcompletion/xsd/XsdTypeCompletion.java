package ro.dalvetec.contentcompletion.xsd;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.apache.xerces.impl.xs.SchemaGrammar;
import org.apache.xerces.xs.XSConstants;
import org.apache.xerces.xs.XSNamedMap;
import org.apache.xerces.xs.XSTypeDefinition;

import ro.dalvetec.basic.xml.BasicXmlUtil;
import ro.dalvetec.componentscollector.schema.SchemaComponent;
import ro.dalvetec.contentcompletion.xml.CIValue;
import ro.dalvetec.contentcompletion.xml.ContextElement;
import ro.dalvetec.contentcompletion.xml.WhatPossibleValuesHasAttributeContext;

/**
 * Proposes the names of the types in the <code>type</code> of an element or attribute
 * declaration (the types of the schema and of the schemas it includes or imports, then the
 * built-in ones; simple types alone for an attribute) and the names of the attribute groups in
 * the <code>ref</code> of an attribute group reference.
 */
public class XsdTypeCompletion extends XsdComponentCompletion {

  /**
   * The XML Schema namespace.
   */
  private static final String XSD_NAMESPACE = "http://www.w3.org/2001/XMLSchema";

  /**
   * The kinds of the schema components (see the schema collector).
   */
  private static final short ATTRIBUTE_GROUP = 3;
  private static final short SIMPLE_TYPE = 10;
  private static final short COMPLEX_TYPE = 11;

  /**
   * Constructor.
   *
   * @param componentSource The components of the schema and of the schemas it refers to.
   */
  public XsdTypeCompletion(SchemaComponentSource componentSource) {
    super(componentSource);
  }

  /**
   * @see ro.dalvetec.contentcompletion.xml.AttributeValueCompletion#getPossibleValues(ro.dalvetec.contentcompletion.xml.WhatPossibleValuesHasAttributeContext)
   */
  @Override
  public CIValue[] getPossibleValues(WhatPossibleValuesHasAttributeContext context) {
    ContextElement parent = context.getParentElement();
    if (parent == null || !XSD_NAMESPACE.equals(parent.getNamespace())) {
      return null;
    }
    String element = BasicXmlUtil.getLocalName(parent.getQName());
    String attribute = context.getAttributeName();
    CIValue[] values = new CIValue[0];
    if ("type".equals(attribute) && ("element".equals(element) || "attribute".equals(element))) {
      boolean simpleOnly = "attribute".equals(element);
      if (!simpleOnly) {
        values = addComponentValues(values, schemaContext.getComponents(COMPLEX_TYPE),
            context.getPrefixNamespaceMapping());
      }
      values = addComponentValues(values, schemaContext.getComponents(SIMPLE_TYPE),
          context.getPrefixNamespaceMapping());
      return addComponentValues(values, getBuiltInTypes(simpleOnly),
          context.getPrefixNamespaceMapping());
    } else if ("ref".equals(attribute) && "attributeGroup".equals(element)) {
      return addComponentValues(values, schemaContext.getComponents(ATTRIBUTE_GROUP),
          context.getPrefixNamespaceMapping());
    }
    return null;
  }

  /**
   * @param simpleOnly <code>true</code> for the simple types alone.
   * @return The built-in types of XML Schema, as components of its namespace, by name.
   */
  private static List<SchemaComponent> getBuiltInTypes(boolean simpleOnly) {
    List<SchemaComponent> types = new ArrayList<SchemaComponent>();
    XSNamedMap builtIn = SchemaGrammar.SG_SchemaNS.toXSModel()
        .getComponentsByNamespace(XSConstants.TYPE_DEFINITION, XSD_NAMESPACE);
    for (int i = 0; i < builtIn.getLength(); i++) {
      XSTypeDefinition type = (XSTypeDefinition) builtIn.item(i);
      boolean simple = type.getTypeCategory() == XSTypeDefinition.SIMPLE_TYPE;
      if (simple || !simpleOnly) {
        types.add(new SchemaComponent(XSD_NAMESPACE, type.getName(), null,
            simple ? SIMPLE_TYPE : COMPLEX_TYPE));
      }
    }
    types.sort(Comparator.comparing(SchemaComponent::getName));
    return types;
  }
}
