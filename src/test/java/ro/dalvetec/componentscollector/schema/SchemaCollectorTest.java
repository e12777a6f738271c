package ro.dalvetec.componentscollector.schema;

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
 * Collects the global declarations, definitions, identity constraints and references of an XML
 * Schema.
 */
public class SchemaCollectorTest {

  /** Holds the schemas. */
  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  /**
   * Top-level components are collected in the target namespace, with kinds by element; an include
   * becomes a reference in the same namespace.
   */
  @Test
  public void collectsSchemaComponents() throws Exception {
    folder.newFile("common.xsd");
    File xsd = folder.newFile("main.xsd");
    Files.write(xsd.toPath(), ("<xs:schema xmlns:xs='http://www.w3.org/2001/XMLSchema'"
        + " xmlns:t='urn:t' targetNamespace='urn:t'>\n"
        + "  <xs:include schemaLocation='common.xsd'/>\n"
        + "  <xs:element name='book'>\n"
        + "    <xs:complexType><xs:sequence/></xs:complexType>\n"
        + "    <xs:key name='bookKey'><xs:selector xpath='.'/><xs:field xpath='@id'/></xs:key>\n"
        + "  </xs:element>\n"
        + "  <xs:attribute name='id' type='xs:ID'/>\n"
        + "  <xs:complexType name='bookType'/>\n"
        + "  <xs:element/>\n"
        + "</xs:schema>\n").getBytes(StandardCharsets.UTF_8));
    CatalogResolverFactory.setPropertiesForTest(Options.getInstance());
    Options.getInstance().setStringArrayProperty("catalogs.v5", new String[0]);
    CatalogResolverFactory.reset();

    SchemaCollector collector = new SchemaCollector(xsd.toURI().toURL(), null, null, false);
    collector.parse();
    SchemaDocument doc = collector.getResourceCollector();

    List<String> found = new ArrayList<>();
    for (SchemaComponent c : doc.getComponents()) {
      found.add(c.getNamespace() + ":" + c.getName() + ":" + c.getComponentType());
    }
    assertEquals(List.of("urn:t:book:2", "urn:t:bookKey:6", "urn:t:id:1", "urn:t:bookType:11"),
        found);
    assertEquals("urn:t", doc.getTargetNamespace());
    assertEquals(1, doc.getDirectives().size());
    SchemaReference include = doc.getDirectives().get(0);
    assertEquals(new File(folder.getRoot(), "common.xsd").toURI().toURL().toString(),
        include.getURL().toString());
    assertEquals("urn:t", include.getNamespace());
  }
}
