package ro.dalvetec.ecss.dita.mapeditor.actions.resolve;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import ro.dalvetec.ecss.dita.cache.MasterJoinUtil;
import ro.dalvetec.ecss.dita.mapeditor.renderer.MapTreeModel;
import ro.dalvetec.ecss.extensions.api.node.AuthorElement;
import ro.dalvetec.ecss.extensions.api.node.AuthorNode;
import ro.dalvetec.exml.ApplicationContext;
import ro.dalvetec.util.ScriptingLauncher;

/**
 * The maps manager's resolve action finds the references whose local file is missing.
 */
public class ResolveReferencesActionTest {

  /** The folder for the map. */
  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  /** The context before the test. */
  private ApplicationContext context;

  /**
   * Installs the headless application context.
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
   * Of a map's references, only the local one whose file is missing is broken; an existing file
   * and a peer-scoped reference are not.
   */
  @Test
  public void onlyTheMissingLocalFileIsBroken() throws Exception {
    folder.newFile("a.dita");
    File map = folder.newFile("m.ditamap");
    Files.write(map.toPath(), ("<map class=\"- map/map \">"
        + "<topicref class=\"- map/topicref \" href=\"a.dita\"/>"
        + "<topicref class=\"- map/topicref \" href=\"b.dita#t\"/>"
        + "<topicref class=\"- map/topicref \" href=\"c.dita\" scope=\"peer\"/></map>")
        .getBytes(StandardCharsets.UTF_8));

    MapTreeModel model = MasterJoinUtil.gatherMapDocument(map.toURI().toURL());
    AuthorElement mapElement = (AuthorElement) model.getChildren(model.getRoot()).get(0);
    AuthorNode[] refs = ((List<?>) model.getChildren(mapElement)).toArray(new AuthorNode[0]);
    assertEquals(3, refs.length);

    List<AuthorElement> broken = ResolveReferencesAction.getBrokenReferences(refs);
    assertEquals(1, broken.size());
    assertEquals("b.dita#t", broken.get(0).getAttribute("href").getValue());
  }
}
