package ro.dalvetec.exml.editor.xmleditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import ro.dalvetec.exml.SAIDEAccess;
import ro.dalvetec.exml.SAIDEAccessHolder;
import ro.dalvetec.exml.editor.EditorPageHost;
import ro.dalvetec.exml.editor.PerspectiveEditorManager;
import ro.dalvetec.exml.editor.xmleditor.transform.Scenario;
import ro.dalvetec.exml.editor.xmleditor.transform.TransformScenarioManager;
import ro.dalvetec.exml.options.Options;
import ro.dalvetec.exml.workspace.api.editor.WSEditor;
import ro.dalvetec.exml.workspace.api.editor.page.WSEditorPage;
import ro.dalvetec.exml.workspace.api.editor.transformation.TransformationFeedback;
import ro.dalvetec.exml.workspace.api.editor.transformation.TransformationScenarioNotFoundException;

/**
 * A plug-in runs a transformation scenario by its name on the document of an editor, through the
 * editor's access (the editor is the scenario invoker): the scenario's output is written and the
 * feedback hears that it succeeded; an unknown name is refused.
 */
public class ScenarioRunnerTest {

  /** The documents. */
  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  /** The scenario the test stores. */
  private Scenario scenario;

  /**
   * Sets up the editor access as the main window does.
   */
  @Before
  public void setUp() throws Exception {
    Options.getInstance().setStringProperty("autorecovery.location", folder.newFolder().getPath());
    SAIDEAccessHolder.setInstance(new SAIDEAccess());
  }

  /**
   * Drops the stored scenario.
   */
  @After
  public void tearDown() {
    if (scenario != null) {
      TransformScenarioManager.getInstance().getScenarios().remove(scenario);
    }
  }

  /**
   * The stored XSLT scenario named by the plug-in transforms the editor's document.
   */
  @Test
  public void pluginRunsScenarioByName() throws Exception {
    File xml = folder.newFile("doc.xml");
    Files.write(xml.toPath(), "<doc><item/><item/></doc>".getBytes(StandardCharsets.UTF_8));
    File xsl = folder.newFile("count.xsl");
    Files.write(xsl.toPath(), ("<xsl:stylesheet version='1.0' xmlns:xsl='http://www.w3.org/1999/XSL/Transform'>"
        + "<xsl:output method='text'/><xsl:template match='/'>items: <xsl:value-of select='count(//item)'/>"
        + "</xsl:template></xsl:stylesheet>").getBytes(StandardCharsets.UTF_8));
    File out = new File(folder.getRoot(), "out.txt");
    scenario = new Scenario("Count items");
    scenario.setType(Scenario.XML_CONTEXT_XSL_TRANSFORMER);
    scenario.setInputXMLURL("${currentFileURL}");
    scenario.setInputXSLURL(xsl.toURI().toString());
    scenario.setSaveAsResource(out.toURI().toString());
    TransformScenarioManager.getInstance().addScenario(scenario);

    EditorPageHost editor = new PerspectiveEditorManager().open(xml.toURI().toURL(), null, null);
    WSEditorPage pageAccess = ((ro.dalvetec.exml.editor.page.base.BaseEditorPage) editor.getCurrentPage()).getPageAccess();
    WSEditor wsEditor = pageAccess.getParentEditor();
    CountDownLatch done = new CountDownLatch(1);
    boolean[] succeeded = new boolean[1];
    wsEditor.runTransformationScenarios(new String[] {"Count items"}, new TransformationFeedback() {
      @Override
      public void transformationFinished(boolean success) {
        succeeded[0] = success;
        done.countDown();
      }

      @Override
      public void transformationStopped() {
        done.countDown();
      }
    });
    assertTrue(done.await(60, TimeUnit.SECONDS));
    assertTrue(succeeded[0]);
    assertEquals("items: 2", new String(Files.readAllBytes(out.toPath()), StandardCharsets.UTF_8).trim());

    try {
      wsEditor.runTransformationScenarios(new String[] {"No such scenario"}, null);
      assertTrue("an unknown scenario is refused", false);
    } catch (TransformationScenarioNotFoundException e) {
      assertTrue(e.getMessage(), e.getMessage().contains("No such scenario"));
    }
  }
}
