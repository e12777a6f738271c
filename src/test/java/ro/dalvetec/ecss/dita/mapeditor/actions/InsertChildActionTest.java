package ro.dalvetec.ecss.dita.mapeditor.actions;

import static org.junit.Assert.assertEquals;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

import java.io.File;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import ro.dalvetec.ecss.dita.DITATopicInsertionPosition;
import ro.dalvetec.ecss.dita.cache.MasterJoinUtil;
import ro.dalvetec.ecss.dita.mapeditor.renderer.MapTreeModel;
import ro.dalvetec.ecss.extensions.api.node.AuthorElement;
import ro.dalvetec.ecss.extensions.api.node.AuthorNode;
import ro.dalvetec.exml.ApplicationContext;
import ro.dalvetec.util.ScriptingLauncher;

/**
 * The maps manager's "Insert After > Reference to current edited file" puts a topic reference to
 * that file after the selected one, and the reference can then be selected in the tree.
 */
public class InsertChildActionTest {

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
   * The reference goes after the selected topicref, relative to the map, with the topicref class.
   */
  @Test
  public void insertsReferenceToEditedFileAfterSelection() throws Exception {
    File map = folder.newFile("m.ditamap");
    Files.write(map.toPath(), ("<map class=\"- map/map \">"
        + "<topicref class=\"- map/topicref \" href=\"a.dita\"/>"
        + "<topicref class=\"- map/topicref \" href=\"c.dita\"/></map>")
        .getBytes(StandardCharsets.UTF_8));
    File edited = new File(folder.newFolder("topics"), "b.dita");
    MapTreeModel model = MasterJoinUtil.gatherMapDocument(map.toURI().toURL());
    AuthorElement mapElement = (AuthorElement) model.getChildren(model.getRoot()).get(0);
    AuthorNode first = (AuthorNode) ((List<?>) model.getChildren(mapElement)).get(0);

    MapEditorController tree = mock(MapEditorController.class);
    when(tree.getSelectedNodes(false)).thenReturn(new AuthorNode[] {first});
    when(tree.getDocumentController()).thenReturn(model.getAuthorComponent().getController());

    new InsertChildAction(tree, null, 0, DITATopicInsertionPosition.AFTER,
        edited.toURI().toURL().toString(), false).performInsertion();
    SwingUtilities.invokeAndWait(() -> { });

    List<?> refs = model.getChildren(mapElement);
    assertEquals(3, refs.size());
    AuthorElement inserted = (AuthorElement) refs.get(1);
    assertEquals("topics/b.dita", inserted.getAttribute("href").getValue());

    URL editedUrl = edited.toURI().toURL();
    RefactoringOperations.selectInsertedReference(editedUrl, tree, DITATopicInsertionPosition.AFTER);
    verify(tree).addSelectedNode(inserted);
  }
}
