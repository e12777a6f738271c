package ro.dalvetec.ecss.dita.map.checker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import ro.dalvetec.ecss.dita.mapeditor.actions.checkcompleteness.CheckCompletnessOptionsPO;
import ro.dalvetec.exml.ApplicationContext;
import ro.dalvetec.exml.modules.graph.ModuleNode;
import ro.dalvetec.exml.modules.graph.ModuleType;
import ro.dalvetec.exml.modules.graph.ditaot.contexts.DitaOtContext;
import ro.dalvetec.exml.modules.graph.ditaot.contexts.DitaOtDeliverableContext;
import ro.dalvetec.exml.modules.graph.ditaot.contexts.DitaOtProjectNode;
import ro.dalvetec.util.ScriptingLauncher;

/**
 * A DITA-OT project file given to the command-line completeness check is read context by
 * context.
 */
public class DitaOtProjectSupportTest {
  /** The folder of the project. */
  @Rule
  public TemporaryFolder folder = new TemporaryFolder();
  /** The application context before the test. */
  private ApplicationContext context;

  /**
   * Installs the headless application context, as the command-line check runs.
   */
  @Before
  public void setUp() {
    context = ApplicationContext.getInstance();
    ScriptingLauncher.installEditorAccess(false, true);
  }

  /**
   * Restores the application context.
   */
  @After
  public void tearDown() {
    ApplicationContext.setInstance(context);
  }

  /**
   * @param name The name of the file.
   * @param content Its content.
   * @return The file.
   */
  private File write(String name, String content) throws Exception {
    File file = new File(folder.getRoot(), name);
    Files.write(file.toPath(), content.getBytes(StandardCharsets.UTF_8));
    return file;
  }

  /**
   * The project's deliverable context and the context of the project it includes are read, each
   * with its map; the one with a profile gets its DITAVAL file in the options of the check.
   */
  @Test
  public void theContextsOfTheProjectAreRead() throws Exception {
    write("m.ditamap", "<map><topicref href='a.dita'/></map>");
    write("common.xml", "<project xmlns='https://www.dita-ot.org/project'>"
        + "<context id='all' name='Everything'><input href='m.ditamap'/></context></project>");
    File project = write("project.xml", "<project xmlns='https://www.dita-ot.org/project'>"
        + "<include href='common.xml'/>"
        + "<deliverable id='site' name='Web site'>"
        + "<context id='guide' name='User guide'><input href='m.ditamap'/>"
        + "<profile><ditaval href='web.ditaval'/></profile></context>"
        + "<output href='out'/><publication transtype='html5'/></deliverable></project>");

    List<ModuleNode> modules = DitaOtProjectSupport.getProjectModules(project.toURI().toURL());
    assertEquals(2, modules.size());
    assertEquals(ModuleType.DITA_OT_PROJECT_MODULE, modules.get(0).getModuleType());

    DitaOtContext guide = ((DitaOtProjectNode) modules.get(0)).getContexts().get(0);
    assertEquals("guide", guide.getId());
    assertEquals("User guide", guide.getName());
    assertEquals("Web site", ((DitaOtDeliverableContext) guide).getDeliverable());
    assertEquals(new File(folder.getRoot(), "m.ditamap").toURI().toURL().getPath(), guide.getMapURL().getPath());
    assertEquals(project.toURI().toURL().getPath(), guide.getProjectURL().getPath());

    DitaOtContext all = ((DitaOtProjectNode) modules.get(1)).getContexts().get(0);
    assertEquals("all", all.getId());
    assertNull(((DitaOtDeliverableContext) all).getDeliverable());

    CheckCompletnessOptionsPO options = new CheckCompletnessOptionsPO();
    options.setFromAllConditionSetsSelected(true);
    CheckCompletnessOptionsPO forGuide = DitaOtProjectSupport.getContextOptions(options, guide);
    assertTrue(forGuide.isUseDitavalFileSelected());
    assertFalse(forGuide.isFromAllConditionSetsSelected());
    assertEquals(List.of("web.ditaval"), forGuide.getDitavalFilePaths());
    // The given options stay as they were; a context without a profile keeps them.
    assertTrue(options.isFromAllConditionSetsSelected());
    assertTrue(DitaOtProjectSupport.getContextOptions(options, all).isFromAllConditionSetsSelected());
  }

  /**
   * A map, or a file that is not a DITA-OT project, is checked as itself.
   */
  @Test
  public void aMapIsNotAProject() throws Exception {
    File map = write("m.ditamap", "<map><topicref href='a.dita'/></map>");
    assertTrue(DitaOtProjectSupport.getProjectModules(map.toURI().toURL()).isEmpty());
    File other = write("other.xml", "<project><context id='x'/></project>");
    assertTrue(DitaOtProjectSupport.getProjectModules(other.toURI().toURL()).isEmpty());
    CheckCompletnessOptionsPO options = new CheckCompletnessOptionsPO();
    assertSame(CheckCompletnessOptionsPO.class, DitaOtProjectSupport.getContextOptions(options, null).getClass());
  }
}
