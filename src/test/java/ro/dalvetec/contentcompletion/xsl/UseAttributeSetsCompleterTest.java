package ro.dalvetec.contentcompletion.xsl;

import static org.junit.Assert.assertNull;

import org.junit.Test;

import ro.dalvetec.contentcompletion.xml.ContextElement;
import ro.dalvetec.contentcompletion.xml.WhatPossibleValuesHasAttributeContext;

/**
 * Values of the use-attribute-sets attribute.
 */
public class UseAttributeSetsCompleterTest {

  /**
   * An unprefixed use-attribute-sets on a literal result element is an ordinary attribute: it
   * gets no attribute set names, and asking for its values does not fail.
   */
  @Test
  public void unprefixedAttributeOnLiteralResultElementGetsNoValues() {
    ContextElement p = new ContextElement();
    p.setQName("p");
    WhatPossibleValuesHasAttributeContext context = new WhatPossibleValuesHasAttributeContext();
    context.setParentElement(p);
    context.setAttributeName("use-attribute-sets");

    assertNull(new UseAttributeSetsCompleter(null).getPossibleValues(context));
  }
}
