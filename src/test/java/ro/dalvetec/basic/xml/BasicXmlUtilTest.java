package ro.dalvetec.basic.xml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * Escaping of XML text and the comparison of XSLT qualified names.
 */
public class BasicXmlUtilTest {

  /**
   * Escaped markup characters come back unchanged.
   */
  @Test
  public void escapeRoundTrip() throws Exception {
    String text = "a < b && \"c\" > 'd'";
    String escaped = BasicXmlUtil.escape(text);
    assertFalse(escaped, escaped.contains("<"));
    assertFalse(escaped, escaped.contains("&&"));
    assertEquals(text, BasicXmlUtil.unescape(escaped));
  }

  /**
   * Variable names of a stylesheet are compared by namespace, and an unprefixed name is in no
   * namespace (the default namespace does not apply).
   */
  @Test
  public void qualifiedNames() {
    ProxyNamespaceMapping mapping = new ProxyNamespaceMapping();
    mapping.addMapping("f", "urn:functions");
    mapping.addMapping("", "urn:default");
    assertEquals("{urn:functions}name", BasicXmlUtil.getCompactNotation("f:name", mapping, false));
    assertEquals("name", BasicXmlUtil.getCompactNotation("name", mapping, false));
    assertTrue(BasicXmlUtil.isEqual("name", "urn:functions", "f:name", mapping, false));
    assertFalse(BasicXmlUtil.isEqual("name", "urn:default", "name", mapping, false));
    assertTrue(BasicXmlUtil.isEqual("name", "", "name", mapping, false));
    assertFalse(BasicXmlUtil.isEqual("name", "urn:functions", "g:name", mapping, false));
  }
}
