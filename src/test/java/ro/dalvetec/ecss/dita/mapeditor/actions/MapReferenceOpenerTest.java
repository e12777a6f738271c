package ro.dalvetec.ecss.dita.mapeditor.actions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.isNull;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.never;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

import java.io.File;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.mockito.ArgumentCaptor;

import ro.dalvetec.ecss.dita.cache.MasterJoinUtil;
import ro.dalvetec.ecss.dita.mapeditor.MapEditorManager;
import ro.dalvetec.ecss.dita.mapeditor.renderer.DitaActionContext;
import ro.dalvetec.ecss.dita.mapeditor.renderer.MapTreeModel;
import ro.dalvetec.ecss.extensions.api.node.AuthorElement;
import ro.dalvetec.ecss.extensions.api.node.AuthorNode;
import ro.dalvetec.exml.ApplicationContext;
import ro.dalvetec.exml.editor.DitaMapEditorManager;
import ro.dalvetec.exml.editor.EditorPageHost;
import ro.dalvetec.util.ScriptingLauncher;

/**
 * The maps manager opens the topic a selected reference points to in the editors.
 */
public class MapReferenceOpenerTest {

  /** The folder for the map and its topic. */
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
   * The selected topic reference opens its topic, resolved against the map, in the editors (not
   * in the maps manager, which opens maps), with the map as the topic's key scope context.
   */
  @Test
  public void selectedTopicrefOpensItsTopic() throws Exception {
    File topic = folder.newFile("a.dita");
    Files.write(topic.toPath(), "<topic id=\"a\"><title>A</title></topic>".getBytes(StandardCharsets.UTF_8));
    File map = folder.newFile("m.ditamap");
    Files.write(map.toPath(), ("<map class=\"- map/map \">"
        + "<topicref class=\"- map/topicref \" href=\"a.dita\"/></map>")
        .getBytes(StandardCharsets.UTF_8));
    MapTreeModel model = MasterJoinUtil.gatherMapDocument(map.toURI().toURL());
    AuthorElement mapElement = (AuthorElement) model.getChildren(model.getRoot()).get(0);
    AuthorNode ref = (AuthorNode) ((List<?>) model.getChildren(mapElement)).get(0);

    DitaActionContext tree = mock(DitaActionContext.class);
    when(tree.getSelectedNodes(false)).thenReturn(new AuthorNode[] {ref});
    MapEditorManager mapsManager = mock(MapEditorManager.class);
    DitaMapEditorManager editors = mock(DitaMapEditorManager.class);
    when(editors.open(any(URL.class), isNull(), isNull())).thenReturn(mock(EditorPageHost.class));

    MapReferenceOpener.openSelectedReferences(null, tree, mapsManager, editors, false, false, false);

    ArgumentCaptor<URL> opened = ArgumentCaptor.forClass(URL.class);
    verify(editors).open(opened.capture(), isNull(), isNull());
    URL url = opened.getValue();
    assertEquals(topic.getCanonicalFile(), new File(url.getPath()).getCanonicalFile());
    // The topic keeps the map as its key scope context.
    assertTrue(url.getQuery(), url.getQuery().contains("KeyscopeContextMapURL="));
    verify(mapsManager, never()).open(any(URL.class), any(), any());
  }
}
