package ro.dalvetec.contentcompletion.xsl;

import java.util.List;

import ro.dalvetec.basic.xml.BasicXmlUtil;
import ro.dalvetec.contentcompletion.xml.CIValue;
import ro.dalvetec.contentcompletion.xml.WhatPossibleValuesHasAttributeContext;
import ro.dalvetec.outline.xml.Attribute;

/**
 * Completer for 'use-attribute-sets' attribute.
 */
public class UseAttributeSetsCompleter extends AbstractXsltCompleter {

  /**
   * 'use-attribute-sets'
   */
  private static final String USE_ATTRIBUTE_SETS = "use-attribute-sets";

  /**
   * Constructor.
   * 
   * @param options A set of XSLT options.
   */
  public UseAttributeSetsCompleter(XsltCompletionContext options) {
    super(options);
  }

  /**
   * @see ro.dalvetec.contentcompletion.xml.AttributeValueCompletion#getPossibleAttributeValues(ro.dalvetec.contentcompletion.xml.WhatPossibleValuesHasAttributeContext)
   */
  @Override
  public CIValue[] getPossibleValues(WhatPossibleValuesHasAttributeContext attributeValueContext) {
    // Stays null when the attribute is not a use-attribute-sets attribute, so no values are
    // offered.
    CIValue[] completions = null;
    // Take into account non-prefixed 'use-attribute-sets' attributes
    // as well as prefixed ones
    if (isOnElementOrCopy(attributeValueContext) 
        || isOnAttributeSet(attributeValueContext) 
        || isPrefixedUseAttributeSets(attributeValueContext)) {
      // Prefix and namespace pair that binds "xsl" for the XPath below.
      String[] namespaces = new String[] {
          "xsl", "http://www.w3.org/1999/XSL/Transform"
      };
      // Only top-level attribute sets are read, those that are children of the root element.
      List attributeSetNames = attributeValueContext.executeXPath("/*/xsl:attribute-set/@name", namespaces);
      // The name of the current attribute-set if any.
      String currentAttributeSetName = null;
      // Inside xsl:attribute-set, find the set's own name so it is not suggested as its own
      // reference. If "name" occurs more than once, the last one wins.
      if(isOnAttributeSet(attributeValueContext)) {
        Attribute[] attrs = attributeValueContext.getPreviousAttributes();
        for (int i = 0; i < attrs.length; i++) {
          Attribute attribute = attrs[i];
          if ("name".equals(attribute.getLocalName())) {
            currentAttributeSetName = attribute.getValue();
          }
        }
      }
      CIValue[] ciValues = CIValue.getCIValues(attributeSetNames, 17);
      for (int i = 0; i < ciValues.length; i++) {
        CIValue civaue = ciValues[i];
        // use-attribute-sets holds a whitespace-separated list of names, so each value is
        // completed as one list item.
        civaue.setListValue();
      }
      completions = XslUtil.addComponentValues(
          ciValues, options.getComponents((short) 1), attributeValueContext.getPrefixNamespaceMapping(), true);
      // Nothing is removed when not inside an attribute set, or when merging gave no values.
      if(currentAttributeSetName != null && completions != null) {
        //The current attributeSetName should not be completed.
        completions = XslUtil.removeValue(completions, new CIValue(currentAttributeSetName));
      }
    }
    return completions;
  }

  /**
   * Check if we are ON element || copy and the attribute name is 'use-attribute-sets'.
   * 
   * @param context The context.
   * 
   * @return <code>true</code> if we are ON element || copy and the attribute name is 'use-attribute-sets'.
   */
  private boolean isOnElementOrCopy(WhatPossibleValuesHasAttributeContext context) {
    String parentElement = BasicXmlUtil.getLocalName(context.getParentElement().getQName());
    return ("element".equals(parentElement) || "copy".equals(parentElement))
        && "http://www.w3.org/1999/XSL/Transform".equals(context.getParentElement().getNamespace())
        && USE_ATTRIBUTE_SETS.equals(context.getAttributeName());
  }

  /**
   * Check if we are on xsl:attribute-set element and the attribute name is 'use-attribute-sets'.
   * 
   * @param context The context.
   * 
   * @return <code>true</code> if we are on xsl:attribute-set element and the attribute name is 'use-attribute-sets'.
   */
  private boolean isOnAttributeSet(WhatPossibleValuesHasAttributeContext context) {
    String parentElement = BasicXmlUtil.getLocalName(context.getParentElement().getQName());
    return "attribute-set".equals(parentElement)
        && "http://www.w3.org/1999/XSL/Transform".equals(context.getParentElement().getNamespace())
        && USE_ATTRIBUTE_SETS.equals(context.getAttributeName());
  }

  /**
   * Check if we have a prefixed 'use-attribute-sets' attribute.
   * 
   * @param context Context.
   * 
   * @return <code>true</code> if we have a prefixed 'use-attribute-sets' attribute.
   */
  private boolean isPrefixedUseAttributeSets(WhatPossibleValuesHasAttributeContext context) {
    String localAttributeName = context.getAttributeName();
    // Only for elements outside the XSLT namespace, such as literal result elements. There the
    // attribute has to be named as xsl:use-attribute-sets.
    boolean result = !"http://www.w3.org/1999/XSL/Transform".equals(context.getParentElement().getNamespace())
        && localAttributeName.endsWith(USE_ATTRIBUTE_SETS);
    if(result) {
      int index = localAttributeName.length() - USE_ATTRIBUTE_SETS.length();
      // For "xsl:use-attribute-sets" the prefix is "xsl". It only counts if it resolves to the
      // XSLT namespace in the current mapping.
      if(index > 0 && localAttributeName.charAt(index - 1) == ':') {
        String prefix = localAttributeName.substring(0, index - 1);
        result = "http://www.w3.org/1999/XSL/Transform".equals(context.getPrefixNamespaceMapping().getNamespaceForAttributePrefix(prefix));  
      } else {
        result = false;
      }
    }
    return result;
  }
}
