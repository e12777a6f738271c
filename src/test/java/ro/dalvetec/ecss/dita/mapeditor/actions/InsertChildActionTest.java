package ro.dalvetec.ecss.dita.mapeditor.actions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assume.assumeFalse;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

import java.awt.ComponentOrientation;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.io.File;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import ro.dalvetec.ecss.dita.DITATopicInsertionPosition;
import ro.dalvetec.ecss.dita.cache.MasterJoinUtil;
import ro.dalvetec.ecss.dita.mapeditor.renderer.DitaActionContext;
import ro.dalvetec.ecss.dita.mapeditor.renderer.MapTreeModel;
import ro.dalvetec.ecss.extensions.api.node.AuthorElement;
import ro.dalvetec.ecss.extensions.api.node.AuthorNode;
import ro.dalvetec.exml.ApplicationContext;
import ro.dalvetec.util.ScriptingLauncher;

/**
 * The maps manager's "Insert After > Reference to current edited file" puts a topic reference to
 * that file after the selected one, and the reference can then be selected in the tree; "Edit
 * properties" changes the attributes of the selected topic reference.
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
  /**
   * "Edit properties" sets the edited reference and title on the selected topicref and drops the
   * emptied format.
   */
  @Test
  public void editPropertiesChangesTheSelectedReference() throws Exception {
    assumeFalse(GraphicsEnvironment.isHeadless());
    File map = folder.newFile("p.ditamap");
    Files.write(map.toPath(), ("<map class=\"- map/map \">"
        + "<topicref class=\"- map/topicref \" href=\"a.dita\" format=\"dita\"/></map>")
        .getBytes(StandardCharsets.UTF_8));
    MapTreeModel model = MasterJoinUtil.gatherMapDocument(map.toURI().toURL());
    AuthorElement mapElement = (AuthorElement) model.getChildren(model.getRoot()).get(0);
    AuthorElement topicref = (AuthorElement) ((List<?>) model.getChildren(mapElement)).get(0);
    DitaActionContext tree = mock(DitaActionContext.class);
    when(tree.getSelectedNodes(true)).thenReturn(new AuthorNode[] {topicref});
    when(tree.getComponentOrientation()).thenReturn(ComponentOrientation.LEFT_TO_RIGHT);
    when(tree.getDocumentController()).thenReturn(model.getAuthorComponent().getController());

    // The action runs on the event thread, as from the maps manager: its dialog, once showing,
    // has handled its shown event (which resets the option chosen) before the test's next event.
    SwingUtilities.invokeLater(() -> new ConvertAction(tree, null).performAction());
    JDialog[] dialog = new JDialog[1];
    for (int i = 0; i < 100 && dialog[0] == null; i++) {
      Thread.sleep(50);
      SwingUtilities.invokeAndWait(() -> {
        for (Window window : Window.getWindows()) {
          if (window instanceof JDialog && window.isShowing()) {
            dialog[0] = (JDialog) window;
          }
        }
      });
    }
    JDialog shown = dialog[0];
    SwingUtilities.invokeAndWait(() -> {
      List<JTextField> fields = components(shown, JTextField.class);
      fields.get(0).setText("b.dita");
      fields.get(1).setText("B");
      fields.get(3).setText("");
      for (JButton button : components(shown, JButton.class)) {
        if ("OK".equals(button.getText())) {
          button.doClick();
        }
      }
    });
    SwingUtilities.invokeAndWait(() -> { });

    assertEquals("b.dita", topicref.getAttribute("href").getValue());
    assertEquals("B", topicref.getAttribute("navtitle").getValue());
    assertNull(topicref.getAttribute("format"));
  }

  /**
   * @return The components of a type in a container, in the order they are shown.
   */
  private static <T> List<T> components(java.awt.Container container, Class<T> type) {
    List<T> found = new java.util.ArrayList<>();
    for (java.awt.Component child : container.getComponents()) {
      if (type.isInstance(child)) {
        found.add(type.cast(child));
      }
      if (child instanceof java.awt.Container) {
        found.addAll(components((java.awt.Container) child, type));
      }
    }
    return found;
  }
}
