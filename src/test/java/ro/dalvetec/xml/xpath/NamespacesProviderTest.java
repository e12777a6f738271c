package ro.dalvetec.xml.xpath;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * The prefixes an XQuery library module declares, which the XQuery run on it predeclares.
 */
public class NamespacesProviderTest {

  /** Module, declared and imported namespaces, the first declaration of a prefix winning. */
  @Test
  public void testXQueryDeclarations() {
    String module = "module namespace m = \"urn:m\";\n"
        + "import module namespace lib = 'urn:lib' at 'lib.xq';\n"
        + "declare namespace   h='urn:h';\n"
        + "declare namespace h = \"urn:other\";\n"
        + "declare function m:f() { <x xmlns:y=\"urn:y\"/> };";
    assertEquals("{m=urn:m, lib=urn:lib, h=urn:h, y=urn:y}",
        NamespacesProvider.getNamespaces(module).toString());
  }
}
