/*
 * Suggests names for the name attribute of xsl:mode, and only when the XSLT version option is 3.0.
 * It collects mode tokens used anywhere in the document plus the stylesheet or transform
 * default-mode values. It then drops names already declared by an xsl:mode and four hash keywords,
 * and merges mode components from the shared options. It returns null whenever the version,
 * element or attribute does not match.
 */
package ro.dalvetec.contentcompletion.xsl;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import ro.dalvetec.basic.xml.BasicXmlUtil;
import ro.dalvetec.contentcompletion.xml.CIValue;
import ro.dalvetec.contentcompletion.xml.ContextElement;
import ro.dalvetec.contentcompletion.xml.WhatPossibleValuesHasAttributeContext;

/**
 * Completer for the name of xsl:mode elements.
 */
public class ModeNameCompleter extends AbstractXsltCompleter {

  /**
   * Constructor.
   * 
   * @param options A set of XSLT options.
   */
  public ModeNameCompleter(XsltCompletionContext options) {
    super(options);
  }

  /**
   * @see ro.dalvetec.contentcompletion.xml.AttributeValueCompletion#getPossibleAttributeValues(ro.dalvetec.contentcompletion.xml.WhatPossibleValuesHasAttributeContext)
   */
  @Override
  public CIValue[] getPossibleValues(WhatPossibleValuesHasAttributeContext attributeValueContext) {
    CIValue[] result = null;
    if (options.getXsltVersion() == XSLTVersion.XSLT_VERSION_3_0) {
      ContextElement parentElement = attributeValueContext.getParentElement();
      if ("mode".equals(BasicXmlUtil.getLocalName(parentElement.getQName()))
          && "http://www.w3.org/1999/XSL/Transform".equals(parentElement.getNamespace())
          && "name".equals(attributeValueContext.getAttributeName())) {
        // Take into account all distinct mode values.
        String[] namespace0 = new String[] {
            "xsl", "http://www.w3.org/1999/XSL/Transform"
        };

        // Get all @mode attributes.
        List modeNames = attributeValueContext.executeXPath("//@mode", namespace0);

        Set allModeValues = new HashSet();
        // Each mode attribute is tokenized, so mode="a b" offers both "a" and "b".
        for (Iterator iterator = modeNames.iterator(); iterator.hasNext();) {
          String string = (String) iterator.next();
          allModeValues.addAll(XslUtil.tokenize(string, true));
        }
        // There are also the values from default-mode attributes.
        allModeValues.addAll(attributeValueContext.executeXPath("/xsl:stylesheet/@default-mode", namespace0));
        allModeValues.addAll(attributeValueContext.executeXPath("/xsl:transform/@default-mode", namespace0));

        // Remove the already defined values in modes
        allModeValues.removeAll(attributeValueContext.executeXPath("//xsl:mode/@name", namespace0));

        // Remove #all #default #current #unnamed.
        allModeValues.remove("#all");
        // These keyword values are never offered as names for a new xsl:mode.
        allModeValues.remove("#default");
        allModeValues.remove("#current");
        allModeValues.remove("#unnamed");

        result = CIValue.getCIValues(allModeValues, 13);
        // Unlike the apply-templates completer, this uses mergeComponents with category 7 and no
        // type argument.
        result = XslUtil.mergeComponents(result,
            options.getComponents((short) 7), "name",
            attributeValueContext.getPrefixNamespaceMapping(), false, true);
      }
    }
    return result;
  }
}
