package ro.dalvetec.componentscollector.ant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import ro.dalvetec.componentscollector.AbstractComponent;
import ro.dalvetec.exml.options.Options;
import ro.dalvetec.xml.catalogresolver.CatalogResolverFactory;

/**
 * Collects the targets, properties, references and imports of an Ant build file.
 */
public class AntParserTest {

  /** Holds the build file. */
  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  /**
   * A build file yields its targets, its global properties (not those of a nested
   * &lt;ant&gt; call), a reference for each id and a directive for each import.
   */
  @Test
  public void collectsComponentsAndImports() throws Exception {
    File build = folder.newFile("build.xml");
    Files.write(build.toPath(), ("<project name='p' default='all'>\n"
        + "  <import file='common.xml'/>\n"
        + "  <property name='out' value='target'/>\n"
        + "  <path id='cp'/>\n"
        + "  <target name='all'>\n"
        + "    <ant antfile='other.xml'><property name='inner' value='x'/></ant>\n"
        + "    <available property='hasJunit' classname='junit.Test'/>\n"
        + "  </target>\n"
        + "</project>\n").getBytes(StandardCharsets.UTF_8));

    CatalogResolverFactory.setPropertiesForTest(Options.getInstance());
    Options.getInstance().setStringArrayProperty("catalogs.v5", new String[0]);
    CatalogResolverFactory.reset();
    AntParser parser = new AntParser(build.toURI().toURL(), null);
    parser.parse();
    AntParseResult result = parser.getResourceCollector();

    List<String> names = new ArrayList<>();
    for (AbstractComponent c : result.getComponents()) {
      names.add(c.getName() + ":" + c.getComponentType());
    }
    assertEquals(List.of("out:" + ComponentKind.PROPERTY.getCode(),
        "cp:" + ComponentKind.REFERENCE.getCode(),
        "all:" + ComponentKind.TARGET.getCode(),
        "hasJunit:" + ComponentKind.PROPERTY.getCode()), names);
    assertEquals(1, result.getDirectives().size());
    assertTrue(result.getDirectives().get(0).isImported());
    assertEquals(new File(folder.getRoot(), "common.xml").toURI().toURL().toString(),
        result.getDirectives().get(0).getURL().toString());
  }
}
