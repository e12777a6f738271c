package ro.dalvetec.outline.xml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.List;

import org.junit.Test;

/**
 * Attributes parsed from a start tag: found by name, by offset, and namespace declarations.
 */
public class AttributeUtilTest {

  private static Attribute[] parse(int offset, String text) {
    return new AttributeParser(offset, text).getAttributes().toArray(new Attribute[0]);
  }

  /**
   * Lookup by qualified name and by the offset of the name or the value.
   */
  @Test
  public void testFindAndOffsets() {
    // The attribute area " id='a1' x:role=\"main\"" starts at document offset 10.
    Attribute[] atts = parse(10, " id='a1' x:role=\"main\"");
    assertEquals(2, atts.length);
    Attribute role = AttributeUtil.findAttribute("x:role", atts);
    assertEquals("main", role.getValue());
    assertEquals("x", role.getPrefix());
    assertEquals("role", role.getLocalName());
    assertNull(AttributeUtil.findAttribute("role", atts));
    // "a1" is at 15..17: inside the value, and at its end when the end counts.
    assertEquals("id", AttributeUtil.getAttributeAtOffset(atts, 16, true).getQName());
    assertEquals("id", AttributeUtil.getAttributeAtOffset(atts, 17, true, true).getQName());
    assertNull(AttributeUtil.getAttributeAtOffset(atts, 17, true, false));
    // The name is outside the value.
    assertNull(AttributeUtil.getAttributeAtOffset(atts, 11, true));
    assertEquals("id", AttributeUtil.getAttributeAtOffset(atts, 11, false).getQName());
  }

  /**
   * Namespace declarations, the default one with the empty prefix; lookup in no namespace.
   */
  @Test
  public void testNamespaces() {
    Attribute[] atts = parse(0, " xmlns='urn:d' xmlns:x='urn:x' name='n'");
    List<String[]> decls = AttributeUtil.getNamespaceDeclarations(atts);
    assertEquals(2, decls.size());
    assertEquals("", decls.get(0)[0]);
    assertEquals("urn:d", decls.get(0)[1]);
    assertEquals("x", decls.get(1)[0]);
    assertEquals("urn:x", decls.get(1)[1]);
    assertEquals("n", AttributeUtil.findAttribute("name", null, atts).getValue());
  }
}
