/*
 * Suggests values for the mode attribute of xsl:apply-templates. It collects every mode token used
 * in the current document, adds the XSLT 3.0 sources when that version is selected, and merges
 * mode components taken from the shared options. getPossibleValues builds the list, and
 * adjustPossibleValues retypes values that other providers produced for the same attribute. Both
 * act only when the parent element and the attribute match; otherwise the first returns null and
 * the second leaves the list untouched.
 */
package ro.dalvetec.contentcompletion.xsl;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import ro.dalvetec.basic.xml.BasicXmlUtil;
import ro.dalvetec.contentcompletion.xml.CIValue;
import ro.dalvetec.contentcompletion.xml.WhatPossibleValuesHasAttributeContext;

/**
 * Completer for apply templates mode.
 * 
 */
public class ApplyTemplatesModeCompleter extends AbstractXsltCompleter {

  
  /**
   * Constructor.
   * 
   * @param options A set of XSLT options.
   */
  public ApplyTemplatesModeCompleter(XsltCompletionContext options) {
    super(options);
  }
  
  /**
   * @see ro.dalvetec.contentcompletion.xml.AttributeValueCompletion#getPossibleAttributeValues(ro.dalvetec.contentcompletion.xml.WhatPossibleValuesHasAttributeContext)
   */
  @Override
  public CIValue[] getPossibleValues(WhatPossibleValuesHasAttributeContext attributeValueContext) {
    CIValue[] result = null;
    // The local name is compared, so any prefix bound to the XSLT namespace matches. The namespace
    // check rules out an apply-templates element from another vocabulary.
    if ("apply-templates".equals(BasicXmlUtil.getLocalName(attributeValueContext.getParentElement().getQName())) 
        && "http://www.w3.org/1999/XSL/Transform".equals(attributeValueContext.getParentElement().getNamespace()) 
        && "mode".equals(attributeValueContext.getAttributeName())) {
      String[] namespace0 = new String[] {"xsl",
      "http://www.w3.org/1999/XSL/Transform"};
      // Get all @mode attributes
      List modeNames = attributeValueContext.executeXPath("//@mode", namespace0);

      Set allModeValues = new HashSet();
      // A mode attribute may hold several whitespace-separated tokens, so each value is split. For
      // example, mode="a #all" contributes "a" and "#all", and the set drops duplicates across
      // attributes.
      for (Iterator iterator = modeNames.iterator(); iterator.hasNext();) {
        String string = (String) iterator.next();
        allModeValues.addAll(XslUtil.tokenize(string, true));
      }

      // xsl:mode declarations and default-mode attributes are read only when the option is XSLT
      // 3.0.
      if (options.getXsltVersion() == XSLTVersion.XSLT_VERSION_3_0) {
        // There are also the values from xsl:mode elements.
        allModeValues.addAll(attributeValueContext.executeXPath("//xsl:mode/@name", namespace0));
        // There are also the values from default-mode attributes.
        allModeValues.addAll(attributeValueContext.executeXPath("/xsl:stylesheet/@default-mode",
            namespace0));
        allModeValues.addAll(attributeValueContext.executeXPath("/xsl:transform/@default-mode",
            namespace0));
      }

      // Remove #all
      allModeValues.remove("#all");

      // The document values are all tagged with type 13 before the components of category 2 are
      // merged in.
      result = CIValue.getCIValues(allModeValues, 13);
      result = XslUtil.mergeComponentValues(
          result, options.getComponents((short) 2), "mode",
          attributeValueContext.getPrefixNamespaceMapping(), false, true,
          13, false);
    }
    return result;
  }
  
  /**
   * @see ro.dalvetec.contentcompletion.xml.AttributeValueCompletion#adjustPossibleValues(java.util.List, ro.dalvetec.contentcompletion.xml.WhatPossibleValuesHasAttributeContext)
   */
  @Override
  public void adjustPossibleValues(List<CIValue> possibleValues, WhatPossibleValuesHasAttributeContext context) {
    if ("apply-templates".equals(BasicXmlUtil.getLocalName(context.getParentElement().getQName())) 
        && "http://www.w3.org/1999/XSL/Transform".equals(context.getParentElement().getNamespace()) 
        && "mode".equals(context.getAttributeName())) {
      // Forcing type 13 makes values from other sources match those built in getPossibleValues
      // before the superclass adjusts them.
      for(CIValue ciValue : possibleValues) {
        ciValue.setType(13);
      }
      super.adjustPossibleValues(possibleValues, context);
    }
  }
}
