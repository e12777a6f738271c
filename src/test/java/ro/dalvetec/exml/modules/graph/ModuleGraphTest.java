package ro.dalvetec.exml.modules.graph;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import ro.dalvetec.exml.modules.graph.xml.XmlModuleNode;

/**
 * The graph of modules, kept by module type.
 */
public class ModuleGraphTest {

  /**
   * Adding a graph with modules of a type this graph already holds keeps the modules of both.
   */
  @Test
  public void addAllMergesModulesOfTheSameType() {
    ModuleGraph graph = new ModuleGraph();
    graph.addModule(ModuleType.XSD_MODULE, new XmlModuleNode(ModuleType.XSD_MODULE, new Connection2[0], "file:/a.xsd", 0));
    ModuleGraph other = new ModuleGraph();
    other.addModule(ModuleType.XSD_MODULE, new XmlModuleNode(ModuleType.XSD_MODULE, new Connection2[0], "file:/b.xsd", 0));
    graph.addAll(other);
    assertEquals(2, graph.getModules(ModuleType.XSD_MODULE).size());
  }
}
