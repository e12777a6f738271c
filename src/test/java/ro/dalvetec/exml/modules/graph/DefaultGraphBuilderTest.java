package ro.dalvetec.exml.modules.graph;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Building the graph of modules (which stylesheet includes which) that the main files and the
 * refactoring of components use.
 */
public class DefaultGraphBuilderTest {
  /** Holds the stylesheets. */
  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  /**
   * The stylesheet included by the main one joins the graph, and the main one points to it.
   */
  @Test
  public void followsIncludes() throws Exception {
    File util = folder.newFile("util.xsl");
    Files.writeString(util.toPath(), "<xsl:stylesheet version=\"2.0\" "
        + "xmlns:xsl=\"http://www.w3.org/1999/XSL/Transform\"/>");
    File main = folder.newFile("main.xsl");
    Files.writeString(main.toPath(), "<xsl:stylesheet version=\"2.0\" "
        + "xmlns:xsl=\"http://www.w3.org/1999/XSL/Transform\"><xsl:include href=\"util.xsl\"/>"
        + "</xsl:stylesheet>");
    String mainId = main.toURI().toURL().toString();
    String utilId = util.toURI().toURL().toString();

    ModuleGraph graph = new DefaultGraphBuilder(true).buildGraph(List.of(mainId), null, true, false);

    assertEquals(String.valueOf(graph), 2, graph.getModules(ModuleType.XSL_MODULE).size());
    assertNotNull(graph.getModule(utilId));
    Connection2[] directives = graph.getModule(mainId).getDirectives();
    assertEquals(1, directives.length);
    assertEquals(utilId, directives[0].getSystemId());
  }
}
