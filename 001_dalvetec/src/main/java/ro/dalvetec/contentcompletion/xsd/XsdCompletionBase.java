package ro.dalvetec.contentcompletion.xsd;

import java.util.List;

import ro.dalvetec.contentcompletion.xml.AttributeValueCompletion;
import ro.dalvetec.contentcompletion.xml.CIValue;
import ro.dalvetec.contentcompletion.xml.WhatPossibleValuesHasAttributeContext;

/**
 * Proposes the values of attributes of XML Schema documents; can be turned off.
 */
public abstract class XsdCompletionBase extends AttributeValueCompletion {

  /** <code>true</code> when this completion proposes values. */
  private final boolean enabled;

  /** An enabled completion. */
  protected XsdCompletionBase() {
    this(true);
  }

  /**
   * @param enabled <code>true</code> when this completion proposes values.
   */
  protected XsdCompletionBase(boolean enabled) {
    this.enabled = enabled;
  }

  /**
   * Proposes the string values an XPath selects in the edited schema.
   *
   * @param context Where the value is edited.
   * @param xpath The expression; the prefix "xs" is bound to the XML Schema namespace unless other
   * namespaces are given.
   * @param listValue <code>true</code> for items of a space separated list.
   * @param namespaces Prefix, namespace pairs, or <code>null</code>.
   * @param type The kind of the proposed values.
   * @return The values, an empty array for none (the components of the working set are added to
   * them).
   */
  protected CIValue[] collectXPathValues(WhatPossibleValuesHasAttributeContext context, String xpath,
      boolean listValue, String[] namespaces, int type) {
    String[] ns = namespaces != null ? namespaces : new String[] {"xs", "http://www.w3.org/2001/XMLSchema"};
    List<String> values = context.executeXPath(xpath, ns);
    CIValue[] found = CIValue.getCIValues(values, type, false, listValue);
    return found != null ? found : new CIValue[0];
  }

  /** @return <code>true</code> when this completion proposes values. */
  public boolean isEnabled() {
    return enabled;
  }
}
