package ro.dalvetec.componentscollector.schematron;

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
 * Collects the patterns, phases, rules and diagnostics of a Schematron schema.
 */
public class SchematronSchemaParserTest {

  /** Holds the schemas. */
  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  /**
   * Components with an id are collected by kind; a rule of a pattern without an id is not; an
   * include loses its fragment.
   */
  @Test
  public void collectsSchematronComponents() throws Exception {
    File sch = folder.newFile("main.sch");
    Files.write(sch.toPath(), ("<schema xmlns='http://purl.oclc.org/dsdl/schematron'>\n"
        + "  <include href='parts.sch#p2'/>\n"
        + "  <phase id='ph'/>\n"
        + "  <pattern id='p1' abstract='true'><rule id='r1' context='a'/></pattern>\n"
        + "  <pattern><rule id='lost' context='b'/></pattern>\n"
        + "  <diagnostics><diagnostic id='d1'>x</diagnostic></diagnostics>\n"
        + "</schema>\n").getBytes(StandardCharsets.UTF_8));
    CatalogResolverFactory.setPropertiesForTest(Options.getInstance());
    Options.getInstance().setStringArrayProperty("catalogs.v5", new String[0]);
    CatalogResolverFactory.reset();

    SchematronSchemaParser parser = new SchematronSchemaParser(sch.toURI().toURL(), null);
    parser.parse();
    SchematronSchema schema = parser.getResourceCollector();

    List<String> found = new ArrayList<>();
    for (SchematronComponent c : schema.getComponents()) {
      found.add(c.getName() + ":" + c.getComponentType());
    }
    assertEquals(List.of("ph:" + SchematronComponent.STRING_KIND,
        "p1:" + SchematronComponent.PATTERN_KIND, "r1:" + SchematronComponent.RULE_KIND,
        "d1:" + SchematronComponent.DIAGNOSTIC_KIND), found);
    assertEquals(Boolean.TRUE, schema.getComponents().get(1).getAttributeValue(
        SchematronComponent.ABSTRACT_PROPERTY));
    assertEquals("p1", schema.getComponents().get(2).getAttributeValue(
        SchematronComponent.PARENT_PATTERN_PROPERTY));
    assertEquals(new File(folder.getRoot(), "parts.sch").toURI().toURL().toString(),
        schema.getDirectives().get(0).getURL().toString());
  }
}
