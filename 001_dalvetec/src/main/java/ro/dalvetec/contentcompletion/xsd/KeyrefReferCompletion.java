package ro.dalvetec.contentcompletion.xsd;

import ro.dalvetec.basic.xml.BasicXmlUtil;
import ro.dalvetec.contentcompletion.xml.CIValue;
import ro.dalvetec.contentcompletion.xml.WhatPossibleValuesHasAttributeContext;

/**
 * Auto-completion support for the refer attribute of the keyref XSD element.
 */
public class KeyrefReferCompletion extends XsdComponentCompletion {

  /**
   * Constructor.
   * 
   * @param componentSchema source of information
   */
  public KeyrefReferCompletion(SchemaComponentSource componentSchema) {
    super(componentSchema);
  }
  /**
   * Constructor.
   * 
   * @param componentSchema source of information
   * @param showSymbol  indicates if symbol for the component should be shown 
   */
  public KeyrefReferCompletion(SchemaComponentSource componentSchema, boolean showSymbol) {
    super(componentSchema, showSymbol);
  }
  
  @Override
  public CIValue[] getPossibleValues(WhatPossibleValuesHasAttributeContext context) {
    CIValue[] valueToReturn = null;
    // Only the refer attribute of an xs:keyref element in the XML Schema namespace gets proposals;
    // any other context returns null.
    if("keyref".equals(BasicXmlUtil.getLocalName(context.getParentElement().getQName()))
    		&& "http://www.w3.org/2001/XMLSchema".equals(context.getParentElement().getNamespace())
    		&& "refer".equals(context.getAttributeName())) {
        // Names of both xs:key and xs:unique declarations are proposed, since refer may point to
        // either kind.
        String xpath = "//*[self::xs:key or self::xs:unique]/@name";
        CIValue[] values = collectXPathValues(context, xpath, false, null, 36);
        
        // Add the key and unique components known by the schema
        values = addComponentValues(values, schemaContext.getComponents((short) 6), context.getPrefixNamespaceMapping());
        values = addComponentValues(values, schemaContext.getComponents((short) 7), context.getPrefixNamespaceMapping());
        valueToReturn = values;
    }
	return valueToReturn;
  }

}
