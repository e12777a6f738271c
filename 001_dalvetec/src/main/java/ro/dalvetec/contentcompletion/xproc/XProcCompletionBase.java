package ro.dalvetec.contentcompletion.xproc;

import java.util.ArrayList;
import java.util.List;

import ro.dalvetec.contentcompletion.xml.AttributeValueCompletion;
import ro.dalvetec.contentcompletion.xml.CIValue;
import ro.dalvetec.contentcompletion.xml.WhatPossibleValuesHasAttributeContext;
import ro.dalvetec.outline.xml.Attribute;

/**
 * Base completion class for xproc editing.
 */
public abstract class XProcCompletionBase extends AttributeValueCompletion {
  /**
   * XProc namespace.
   */
  public static final String XPROC_NAMESPACE = 
      "http://www.w3.org/ns/xproc";

  /**
   * XProc step namespace.
   */
  public static final String XPROC_STEP_NAMESPACE = "http://www.w3.org/ns/xproc-step";

  /**
   * XML calabash namespace.
   */
  private static final String XMLCALABASH_NAMESPACE = 
          "http://xmlcalabash.com/ns/extensions";

  /**
   * @see ro.dalvetec.contentcompletion.xml.AttributeValueCompletion#getPossibleValues(ro.dalvetec.contentcompletion.xml.WhatPossibleValuesHasAttributeContext)
   */
  @Override
  public abstract CIValue[] getPossibleValues(WhatPossibleValuesHasAttributeContext context);


  /**
   * Compute xpath completions.
   * 
   * @param context Computed schema context.
   * @param xpathExpr The xpath expression to execute.
   * @param valuesToExclude The values that must be excluded.
   * 
   * @return The completions.
   */
  protected CIValue[] collectXPathValues(
      WhatPossibleValuesHasAttributeContext context, 
      String xpathExpr, List<String> valuesToExclude) {
    List<CIValue> nodeRefs = new ArrayList<>();
    // The expression may use the prefixes p, c and cx, bound here to the XProc, XProc step and
    // Calabash extension namespaces.
    List<String> ids = 
              context.executeXPath(
                  xpathExpr, 
                  new String[]{"p", XPROC_NAMESPACE, 
                      "c", XPROC_STEP_NAMESPACE, 
                      "cx", XMLCALABASH_NAMESPACE});
    if (valuesToExclude != null) {
      // This removes every occurrence of each excluded value from the list returned by
      // executeXPath.
      ids.removeAll(valuesToExclude);
    }
    nodeRefs.addAll(CIValue.getCIValuesAsList(ids, null));
    return nodeRefs.toArray(new CIValue[0]);
  }
  
  /**
   * Find the value of the received attribute.
   * 
   * @param context    The editing attribute context.
   * @param attrName   The attribute qName to search for.
   * @return The attribute value.
   */
  protected List<String> getPreviousAttributeValue(
      WhatPossibleValuesHasAttributeContext context, String attrName) {
    List<String> result = new ArrayList<>();
    String value = null;
    Attribute[] attributes = context.getPreviousAttributes();
    // Matching is on the full qualified name, so the prefix must agree as well. If the name
    // appears more than once, the last one wins.
    for (int i = 0;i < attributes.length;i++) {
      if (attrName.equals(attributes[i].getQName())) {
          value = attributes[i].getValue();
      }
    }
    // The result holds at most one value. It is empty when the attribute is absent or has no
    // value.
    if (value != null) {
      result.add(value);
    }
    return result;
}
}
