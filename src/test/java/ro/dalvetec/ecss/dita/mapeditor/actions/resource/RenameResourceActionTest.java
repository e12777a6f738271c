package ro.dalvetec.ecss.dita.mapeditor.actions.resource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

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
import ro.dalvetec.ecss.dita.mapeditor.renderer.DitaActionContext;
import ro.dalvetec.ecss.dita.mapeditor.renderer.MapTreeModel;
import ro.dalvetec.ecss.extensions.api.node.AuthorElement;
import ro.dalvetec.exml.ApplicationContext;
import ro.dalvetec.util.ScriptingLauncher;

/**
 * Renaming a map's resource moves its file and, when asked, the map's references follow it.
 */
public class RenameResourceActionTest {
  /** The folder of the map. */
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
   * a.dita becomes b.dita; both references to it (one with an anchor) now point to b.dita, the
   * other reference is left alone.
   */
  @Test
  public void renamedFileAndReferencesFollow() throws Exception {
    File topic = folder.newFile("a.dita");
    Files.write(topic.toPath(), "<topic id='a'/>".getBytes(StandardCharsets.UTF_8));
    File map = folder.newFile("m.ditamap");
    Files.write(map.toPath(), ("<map class=\"- map/map \">"
        + "<topicref class=\"- map/topicref \" href=\"a.dita\"/>"
        + "<topicref class=\"- map/topicref \" href=\"a.dita#a/s\"/>"
        + "<topicref class=\"- map/topicref \" href=\"c.dita\"/></map>")
        .getBytes(StandardCharsets.UTF_8));
    MapTreeModel model = MasterJoinUtil.gatherMapDocument(map.toURI().toURL());
    AuthorElement mapElement = (AuthorElement) model.getChildren(model.getRoot()).get(0);
    DitaActionContext tree = mock(DitaActionContext.class);
    when(tree.getDocumentController()).thenReturn(model.getAuthorComponent().getController());

    RenameResourceAction action = new RenameResourceAction(tree, null, null);
    action.updateReferences = true;
    File renamed = new File(folder.getRoot(), "b.dita");
    action.moveResource(topic, topic.toURI().toURL(), renamed.toURI().toURL(), false, null, false);

    assertFalse(topic.exists());
    assertTrue(renamed.exists());
    List<?> refs = model.getChildren(mapElement);
    assertEquals("b.dita", ((AuthorElement) refs.get(0)).getAttribute("href").getValue());
    assertEquals("b.dita#a/s", ((AuthorElement) refs.get(1)).getAttribute("href").getValue());
    assertEquals("c.dita", ((AuthorElement) refs.get(2)).getAttribute("href").getValue());
  }
}
