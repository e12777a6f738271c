package ro.dalvetec.componentscollector.model;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import ro.dalvetec.exml.options.Options;
import ro.dalvetec.xml.catalogresolver.CatalogResolverFactory;

/**
 * Collects the templates, functions, variables, keys and imports of an XSLT stylesheet.
 */
public class XslComponentParserTest {

  /** Holds the stylesheets. */
  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  /**
   * Top-level declarations are collected with their namespaces; a function whose prefix is not
   * bound is left out; an import becomes a reference resolved against the stylesheet.
   */
  @Test
  public void collectsStylesheetComponents() throws Exception {
    File xsl = folder.newFile("main.xsl");
    Files.write(xsl.toPath(), ("<xsl:stylesheet xmlns:xsl='http://www.w3.org/1999/XSL/Transform'"
        + " xmlns:f='urn:f' version='3.0'>\n"
        + "  <xsl:import href='lib/common.xsl'/>\n"
        + "  <xsl:key name='byId' match='*' use='@id'/>\n"
        + "  <xsl:variable name='f:v' select='1'/>\n"
        + "  <xsl:template match='/' mode='m'/>\n"
        + "  <xsl:template name='named'><xsl:param name='p'/></xsl:template>\n"
        + "  <xsl:function name='f:twice' as='xs:integer'><xsl:param name='x'/></xsl:function>\n"
        + "  <xsl:function name='g:lost'/>\n"
        + "</xsl:stylesheet>\n").getBytes(StandardCharsets.UTF_8));
    CatalogResolverFactory.setPropertiesForTest(Options.getInstance());
    Options.getInstance().setStringArrayProperty("catalogs.v5", new String[0]);
    CatalogResolverFactory.reset();

    XslComponentParser parser = new XslComponentParser(xsl.toURI().toURL(), null, false);
    parser.parse();
    ComponentDocument doc = parser.getResourceCollector();

    List<String> found = new ArrayList<>();
    for (ComponentDescriptor c : doc.getComponents()) {
      found.add(c.getNamespace() + ":" + c.getName() + ":" + c.getComponentType());
    }
    assertEquals(List.of("null:byId:" + XslConstants.KEY, "urn:f:v:" + XslConstants.VARIABLE,
        "null:null:" + XslConstants.TEMPLATE, "null:named:" + XslConstants.TEMPLATE,
        "urn:f:twice:" + XslConstants.FUNCTION), found);
    assertEquals("m", ((TemplateComponent) doc.getComponents().get(2)).getModes()[0].getLocalPart());
    assertEquals("3.0", doc.getName());
    assertEquals(1, doc.getDirectives().size());
    assertEquals(new File(folder.getRoot(), "lib/common.xsl").toURI().toURL().toString(),
        doc.getDirectives().get(0).getURL().toString());
  }

  /** An xsl:transform root gives its version as the document name, as xsl:stylesheet does. */
  @Test
  public void transformRootGivesVersion() throws Exception {
    File xsl = folder.newFile("transform.xsl");
    Files.write(xsl.toPath(), ("<xsl:transform xmlns:xsl='http://www.w3.org/1999/XSL/Transform'"
        + " version='2.0'/>").getBytes(StandardCharsets.UTF_8));
    CatalogResolverFactory.setPropertiesForTest(Options.getInstance());
    Options.getInstance().setStringArrayProperty("catalogs.v5", new String[0]);
    CatalogResolverFactory.reset();

    XslComponentParser parser = new XslComponentParser(xsl.toURI().toURL(), null, false);
    parser.parse();
    assertEquals("2.0", parser.getResourceCollector().getName());
  }
}
