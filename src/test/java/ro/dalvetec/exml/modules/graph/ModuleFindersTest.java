package ro.dalvetec.exml.modules.graph;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The graph of modules that the main files and the refactoring of components use, built by the
 * module finders of each kind of document: which documents a schema or document names.
 */
public class ModuleFindersTest {
  /** Holds the documents. */
  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  /**
   * @param main The name of the main document.
   * @param mainText Its text.
   * @param used The name of the document it uses.
   * @param usedText Its text.
   * @return The system IDs the main module's directives point to.
   */
  private List<String> directives(String main, String mainText, String used, String usedText) throws Exception {
    File usedFile = folder.newFile(used);
    Files.writeString(usedFile.toPath(), usedText);
    File mainFile = folder.newFile(main);
    Files.writeString(mainFile.toPath(), mainText);
    String mainId = mainFile.toURI().toURL().toString();
    ModuleGraph graph = new DefaultGraphBuilder(true).buildGraph(List.of(mainId), null, true, false);
    List<String> ids = new ArrayList<>();
    for (Connection2 directive : graph.getModule(mainId).getDirectives()) {
      ids.add(directive.getSystemId());
    }
    return ids;
  }

  /**
   * @param name A document name.
   * @return Its system ID in the folder.
   */
  private String id(String name) throws Exception {
    return new File(folder.getRoot(), name).toURI().toURL().toString();
  }

  /**
   * An XSLT stylesheet's xsl:include.
   */
  @Test
  public void xslInclude() throws Exception {
    String xsl = "<xsl:stylesheet version=\"2.0\" xmlns:xsl=\"http://www.w3.org/1999/XSL/Transform\"";
    assertEquals(List.of(id("util.xsl")), directives("main.xsl",
        xsl + "><xsl:include href=\"util.xsl\"/></xsl:stylesheet>", "util.xsl", xsl + "/>"));
  }

  /**
   * An XML Schema's xs:include.
   */
  @Test
  public void xsdInclude() throws Exception {
    String xs = "xmlns:xs=\"http://www.w3.org/2001/XMLSchema\"";
    assertEquals(List.of(id("b.xsd")), directives("a.xsd",
        "<xs:schema " + xs + "><xs:include schemaLocation=\"b.xsd\"/></xs:schema>",
        "b.xsd", "<xs:schema " + xs + "/>"));
  }

  /**
   * A Relax NG grammar's include.
   */
  @Test
  public void rngInclude() throws Exception {
    String ns = "xmlns=\"http://relaxng.org/ns/structure/1.0\"";
    assertEquals(List.of(id("b.rng")), directives("a.rng",
        "<grammar " + ns + "><include href=\"b.rng\"/><start><ref name=\"x\"/></start></grammar>",
        "b.rng", "<grammar " + ns + "><define name=\"x\"><element name=\"x\"><empty/></element></define></grammar>"));
  }

  /**
   * A Schematron schema's sch:include.
   */
  @Test
  public void schematronInclude() throws Exception {
    String ns = "xmlns=\"http://purl.oclc.org/dsdl/schematron\"";
    assertEquals(List.of(id("b.sch")), directives("a.sch",
        "<schema " + ns + "><include href=\"b.sch\"/></schema>",
        "b.sch", "<pattern " + ns + "/>"));
  }

  /**
   * An XML document's xi:include.
   */
  @Test
  public void xmlXInclude() throws Exception {
    assertEquals(List.of(id("b.xml")), directives("a.xml",
        "<doc xmlns:xi=\"http://www.w3.org/2001/XInclude\"><xi:include href=\"b.xml\"/></doc>",
        "b.xml", "<part/>"));
  }

  /**
   * A DITA map's topicref.
   */
  @Test
  public void ditaTopicref() throws Exception {
    assertEquals(List.of(id("b.dita")), directives("a.ditamap",
        "<map><title>M</title><topicref href=\"b.dita\"/></map>",
        "b.dita", "<topic id=\"b\"><title>B</title></topic>"));
  }

  /**
   * A WSDL's wsdl:import.
   */
  @Test
  public void wsdlImport() throws Exception {
    String ns = "xmlns:wsdl=\"http://schemas.xmlsoap.org/wsdl/\"";
    assertEquals(List.of(id("b.wsdl")), directives("a.wsdl",
        "<wsdl:definitions " + ns + "><wsdl:import namespace=\"urn:b\" location=\"b.wsdl\"/></wsdl:definitions>",
        "b.wsdl", "<wsdl:definitions " + ns + " targetNamespace=\"urn:b\"/>"));
  }

  /**
   * An Ant build file's import (an .ant file, the Ant content type's extension).
   */
  @Test
  public void antImport() throws Exception {
    assertEquals(List.of(id("common.xml")), directives("build.ant",
        "<project name=\"p\" default=\"t\"><import file=\"common.xml\"/><target name=\"t\"/></project>",
        "common.xml", "<project name=\"c\"><target name=\"u\"/></project>"));
  }
}
