package ro.dalvetec.contentcompletion.xsl;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNull;

import java.io.StringReader;
import java.util.Collections;
import java.util.List;

import javax.xml.transform.sax.SAXSource;

import org.junit.Test;
import org.xml.sax.InputSource;

import ro.dalvetec.componentscollector.model.ComponentDescriptor;
import ro.dalvetec.contentcompletion.xml.AdditionalContextProvider;
import ro.dalvetec.contentcompletion.xml.CIValue;
import ro.dalvetec.contentcompletion.xml.ContextElement;
import ro.dalvetec.contentcompletion.xml.WhatPossibleValuesHasAttributeContext;

/**
 * Accumulator names are proposed from the edited stylesheet and the included ones, where an
 * accumulator function is opened or in an XPath attribute of an XSLT 3.0 element.
 */
public class AccumulatorNameCompletionTest {

  /** The XSLT namespace. */
  private static final String XSL = "http://www.w3.org/1999/XSL/Transform";

  /**
   * @param version The XSLT version of the stylesheet.
   * @param elementNs The namespace of the element holding the attribute.
   * @param prefix The attribute value up to the caret.
   * @return The proposed names, or <code>null</code>.
   */
  private static String[] propose(final XSLTVersion version, String elementNs, String prefix) {
    XsltCompletionContext xslt = new XsltCompletionContext() {
      @Override
      public XSLTVersion getXsltVersion() {
        return version;
      }

      @Override
      public List<ComponentDescriptor> getComponents(short type) {
        return Collections.singletonList(new ComponentDescriptor("", "included", type, null, -1, -1, null));
      }
    };
    WhatPossibleValuesHasAttributeContext context = new WhatPossibleValuesHasAttributeContext();
    ContextElement element = new ContextElement();
    element.setQName("x:value-of");
    element.setNamespace(elementNs);
    context.setParentElement(element);
    context.setAttributeName("select");
    context.setCurrentValuePrefix(prefix);
    context.setAdditionalContextInformationProvider(new AdditionalContextProvider() {
      @Override
      public SAXSource getSAXSource() {
        return new SAXSource(new InputSource(new StringReader("<xsl:stylesheet xmlns:xsl='" + XSL + "'>"
            + "<xsl:accumulator name='total'/><xsl:template/></xsl:stylesheet>")));
      }

      @Override
      public String getSourceName() {
        return "test.xsl";
      }

      @Override
      public String getDefaultValue(WhatPossibleValuesHasAttributeContext c) {
        return null;
      }

      @Override
      public String getDescription() {
        return null;
      }
    });
    CIValue[] values = new AccumulatorNameCompletion(xslt).getPossibleValues(context);
    if (values == null) {
      return null;
    }
    String[] names = new String[values.length];
    for (int i = 0; i < values.length; i++) {
      names[i] = values[i].getValue();
    }
    return names;
  }

  /**
   * Inside accumulator-before(' any element gets the names; a plain XPath attribute of an XSLT
   * element gets them only in a 3.0 stylesheet.
   */
  @Test
  public void testProposals() {
    assertArrayEquals(new String[] {"included", "total"},
        propose(XSLTVersion.XSLT_VERSION_2_0, "urn:other", "accumulator-before('"));
    assertArrayEquals(new String[] {"included", "total"}, propose(XSLTVersion.XSLT_VERSION_3_0, XSL, "a"));
    assertNull(propose(XSLTVersion.XSLT_VERSION_2_0, XSL, "a"));
  }
}
