package ro.dalvetec.contentcompletion.xsl;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.swing.text.PlainDocument;

import org.junit.Test;

import ro.dalvetec.basic.xml.ProxyNamespaceMapping;
import ro.dalvetec.componentscollector.model.ComponentDescriptor;
import ro.dalvetec.contentcompletion.xml.CIValue;

/**
 * The names an XSLT completer proposes: those of the document merged with those of the
 * components of the included stylesheets.
 */
public class XslUtilTest {

  /**
   * Component names take the prefix the edited document binds to their namespace, repeated names
   * are dropped, and the result is sorted when asked.
   */
  @Test
  public void testMergeComponentValues() {
    ProxyNamespaceMapping mapping = new ProxyNamespaceMapping();
    mapping.addMapping("my", "urn:keys");
    List<ComponentDescriptor> components = Arrays.asList(
        new ComponentDescriptor("urn:keys", "k:byId", (short) 9, null, -1, -1, null),
        new ComponentDescriptor("urn:other", "o:byName", (short) 9, null, -1, -1, null),
        new ComponentDescriptor("", "local", (short) 9, null, -1, -1, null));
    CIValue[] found = {new CIValue("local", null, 15)};

    CIValue[] merged = XslUtil.mergeComponentValues(found, components, null, mapping, true, false, -1, true);

    String[] names = new String[merged.length];
    for (int i = 0; i < merged.length; i++) {
      names[i] = merged[i].getValue();
      assertEquals(15, merged[i].getType());
    }
    assertArrayEquals(new String[] {"local", "my:byId", "o:byName"}, names);
    assertNull(XslUtil.mergeComponentValues(null, Collections.<ComponentDescriptor>emptyList(), null, mapping,
        true, false, -1, false));
  }

  /**
   * List attributes mark every proposal as a list item; values are appended and removed once.
   */
  @Test
  public void testListValues() {
    CIValue[] values = XslUtil.prepareValues(new CIValue[] {new CIValue("a")},
        Arrays.asList(new ComponentDescriptor("", "b", (short) 3, null, -1, -1, null)), null, true);
    assertEquals(2, values.length);
    assertTrue(values[1].isListValue());
    assertEquals(2, XslUtil.appendValue(values, new CIValue("a")).length);
    assertEquals(1, XslUtil.removeValue(values, new CIValue("a")).length);
    assertEquals(Arrays.asList("m1", "m2"), XslUtil.tokenize(" m1  #default m2 ", true));
  }

  /**
   * Only the content of an open xsl:text, with the prefix the stylesheet binds, is special.
   */
  @Test
  public void testSpecialXslContext() throws Exception {
    PlainDocument doc = new PlainDocument();
    String text = "<x:stylesheet xmlns:x=\"http://www.w3.org/1999/XSL/Transform\"><x:text>ab</x:text><x:text/>c";
    doc.insertString(0, text, null);
    assertTrue(XslUtil.isSpecialXslContext(doc, text.indexOf("ab") + 1));
    assertFalse(XslUtil.isSpecialXslContext(doc, text.length()));
  }
}
