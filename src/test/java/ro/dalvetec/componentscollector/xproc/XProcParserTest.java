package ro.dalvetec.componentscollector.xproc;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import ro.dalvetec.exml.options.Options;
import ro.dalvetec.xml.catalogresolver.CatalogResolverFactory;

/**
 * Collects the step, ports, options and imports of an XProc pipeline.
 */
public class XProcParserTest {

  /** Holds the pipeline. */
  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  /**
   * An unnamed step is the main step; its ports and options are kept on it (a port without a
   * name is skipped), documentation goes to the port before it, and an import is resolved.
   */
  @Test
  public void collectsPipelineComponents() throws Exception {
    File xpl = folder.newFile("main.xpl");
    Files.write(xpl.toPath(), ("<p:declare-step xmlns:p='http://www.w3.org/ns/xproc' version='3.0'>\n"
        + "  <p:import href='lib.xpl'/>\n"
        + "  <p:input port='source'><p:documentation>The input.</p:documentation></p:input>\n"
        + "  <p:input/>\n"
        + "  <p:output port='result'/>\n"
        + "  <p:option name='mode' as='xs:string'/>\n"
        + "</p:declare-step>\n").getBytes(StandardCharsets.UTF_8));
    CatalogResolverFactory.setPropertiesForTest(Options.getInstance());
    Options.getInstance().setStringArrayProperty("catalogs.v5", new String[0]);
    CatalogResolverFactory.reset();

    XProcParser parser = new XProcParser(xpl.toURI().toURL(), null, false);
    parser.parse();
    XProcDocument doc = parser.getResourceCollector();

    assertEquals("3.0", doc.getVersion());
    assertEquals(1, doc.getComponents().size());
    DeclareStep step = (DeclareStep) doc.getComponents().get(0);
    assertEquals("#main", step.getName());
    assertEquals(1, step.getInputs().size());
    assertEquals("source", step.getInputs().get(0).getName());
    assertEquals("The input.", step.getInputs().get(0).getDocumentation().trim());
    assertEquals("result", step.getOutputs().get(0).getName());
    assertEquals("mode", step.getOptions().get(0).getName());
    assertEquals(new File(folder.getRoot(), "lib.xpl").toURI().toURL().toString(),
        doc.getDirectives().get(0).getURL().toString());
  }
}
