package ro.dalvetec.xml.xpath;

import static org.junit.Assert.assertEquals;

import java.util.Map;

import org.junit.Test;

/**
 * A root element in the default namespace gets a prefix XPath steps can use.
 */
public class XPathNamespaceUtilTest {

  /**
   * Known namespaces get their usual prefix, others "ns", numbered when taken; a namespace that
   * already has a prefix gets no other.
   */
  @Test
  public void testDefaultMappings() {
    Map<String, String> mappings = XPathNamespaceUtil.createNamespaceMap();
    mappings.put("", "http://www.w3.org/1999/xhtml");
    XPathNamespaceUtil.addDefaultMappings(mappings, 0, "http://www.w3.org/1999/xhtml", "html");
    assertEquals("http://www.w3.org/1999/xhtml", mappings.get("html"));

    mappings = XPathNamespaceUtil.createNamespaceMap();
    mappings.put("ns", "urn:other");
    XPathNamespaceUtil.addDefaultMappings(mappings, 0, "urn:mine", "root");
    assertEquals("urn:mine", mappings.get("ns1"));

    mappings = XPathNamespaceUtil.createNamespaceMap();
    mappings.put("m", "urn:mine");
    XPathNamespaceUtil.addDefaultMappings(mappings, 0, "urn:mine", "m:root");
    assertEquals(1, mappings.size());
  }
}
