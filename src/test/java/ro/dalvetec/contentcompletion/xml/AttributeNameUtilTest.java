package ro.dalvetec.contentcompletion.xml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;

import ro.dalvetec.basic.xml.ProxyNamespaceMapping;

/**
 * The text inserted for a proposed element: the attributes the settings ask for, the end of the
 * tag, the likely children and the caret.
 */
public class AttributeNameUtilTest {

  /**
   * Required and fixed attributes are written, a namespace without prefix gets one declared, the
   * caret goes into the first empty value and the proposed child is written inside.
   */
  @Test
  public void testAppendAttributes() {
    ElementBase element = new ElementBase();
    element.setName("item");
    element.setAttributes(Arrays.asList(
        new CIAttribute("id", true, false, null, null),
        new CIAttribute("kind", false, true, "a\"b", null),
        new CIAttribute("urn:x", "ref", true, false, "r", null),
        new CIAttribute("note", false, false, "n", null)));
    ElementBase child = new ElementBase();
    child.setName("sub");
    element.addGuessElement(child);
    element.setContentType(CIElement.CONTENT_TYPE_ELEMENT_ONLY);
    child.setContentType(CIElement.CONTENT_TYPE_EMPTY);

    StringBuilder sb = new StringBuilder("item");
    int[] caret = new int[1];
    ProxyNamespaceMapping mapping = new ProxyNamespaceMapping();
    AttributeNameUtil.appendAttributes(sb, element, caret, false, false, false, true, true, true, true, true,
        mapping, false, null);

    assertEquals("item id=\"\" kind=\"a&quot;b\" xmlns:ns1=\"urn:x\" ns1:ref=\"r\"><sub/></item>", sb.toString());
    assertEquals("item id=\"".length(), caret[0]);
    assertEquals("urn:x", mapping.getNamespaceForPrefix("ns1"));
    assertTrue(AttributeNameUtil.computeValue("x:section").startsWith("section_"));
  }
}
