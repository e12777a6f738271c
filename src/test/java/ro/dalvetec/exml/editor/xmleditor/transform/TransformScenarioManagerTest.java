package ro.dalvetec.exml.editor.xmleditor.transform;

import static org.junit.Assert.assertEquals;

import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

import ro.dalvetec.exml.editor.scenario.BaseScenario;
import ro.dalvetec.exml.editor.scenario.ScenarioAssociation;
import ro.dalvetec.exml.options.Options;

/**
 * The repository of transformation scenarios.
 */
public class TransformScenarioManagerTest {

  /**
   * @param xsl The stylesheet URL.
   * @return An XSLT scenario named "Overwritten report".
   */
  private static Scenario report(String xsl) {
    Scenario scenario = new Scenario("Overwritten report");
    scenario.setType(Scenario.XML_CONTEXT_XSL_TRANSFORMER);
    scenario.setInputXSLURL(xsl);
    return scenario;
  }

  /**
   * An imported scenario that overwrites one used by two documents replaces it in both
   * associations.
   */
  @Test
  @SuppressWarnings("unchecked")
  public void overwriteReplacesScenarioInEveryAssociation() throws Exception {
    TransformScenarioManager manager = new TransformScenarioManager(Options.getInstance());
    Scenario old = report("file:/old.xsl");
    manager.addScenario(old);
    List<ScenarioAssociation> entries = manager.getAssociationEntries();
    ScenarioAssociation a = new ScenarioAssociation(new URL("file:/a.xml"), new ArrayList<BaseScenario>(Arrays.asList(old)));
    ScenarioAssociation b = new ScenarioAssociation(new URL("file:/b.xml"), new ArrayList<BaseScenario>(Arrays.asList(old)));
    entries.add(a);
    entries.add(b);

    Scenario imported = report("file:/new.xsl");
    manager.mergeScenarios(Arrays.asList(imported), true, "2");

    assertEquals(Arrays.asList(imported), a.getScenarios());
    assertEquals(Arrays.asList(imported), b.getScenarios());
  }
}
