package ro.dalvetec.exml.editor.outline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeFalse;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import ro.dalvetec.ecss.component.AuthorComponent4;
import ro.dalvetec.exml.SAIDEAccess;
import ro.dalvetec.exml.SAIDEAccessHolder;
import ro.dalvetec.exml.editor.EditorPageHost;
import ro.dalvetec.exml.editor.PerspectiveEditorManager;
import ro.dalvetec.exml.editor.XmlEditor;
import ro.dalvetec.exml.editor.page.base.BaseEditorPage;
import ro.dalvetec.exml.editor.xmleditor.pageauthor.AuthorPage;
import ro.dalvetec.exml.options.Options;

/**
 * The Outline view of a text page: a click on an item puts the caret on it.
 */
public class OutlineTreeTest {

  /** The documents. */
  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  /**
   * Sets the editors up as the main window does (the tree needs a display).
   */
  @Before
  public void setUp() throws Exception {
    assumeFalse("The outline tree drags its items", GraphicsEnvironment.isHeadless());
    Options.getInstance().setStringProperty("autorecovery.location", folder.newFolder().getPath());
    SAIDEAccessHolder.setInstance(new SAIDEAccess());
  }

  /**
   * @param name The name of a file.
   * @param text Its text.
   * @return The editor the file opens in.
   */
  private EditorPageHost open(String name, String text) throws Exception {
    File file = folder.newFile(name);
    Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
    return new PerspectiveEditorManager().open(file.toURI().toURL(), null, null);
  }

  /**
   * Clicks, in the Outline view of the Text page of an editor, the first item whose text holds a
   * name.
   *
   * @param editor The editor.
   * @param name The name.
   */
  private static void click(EditorPageHost editor, String name) throws Exception {
    OutlineTree tree = find(new OutlineViewer((BaseEditorPage) ((XmlEditor) editor).getTextPage()));
    SwingUtilities.invokeAndWait(() -> {
      for (int row = 0; row < tree.getRowCount(); row++) {
        tree.expandRow(row);
      }
      for (int row = 0; row < tree.getRowCount(); row++) {
        if (String.valueOf(tree.getPathForRow(row).getLastPathComponent()).contains(name)) {
          tree.setSelectionRow(row);
          return;
        }
      }
    });
  }

  /**
   * @return The outline tree in a component.
   */
  private static OutlineTree find(Component component) {
    if (component instanceof OutlineTree) {
      return (OutlineTree) component;
    }
    if (component instanceof Container) {
      for (Component child : ((Container) component).getComponents()) {
        OutlineTree tree = find(child);
        if (tree != null) {
          return tree;
        }
      }
    }
    return null;
  }

  /**
   * A member of a JSON document clicked is selected in the Text page, the caret at its start.
   */
  @Test
  public void clickPlacesTheCaretInTheText() throws Exception {
    EditorPageHost editor = open("person.json",
        "{\n  \"name\": \"Ann\",\n  \"address\": {\n    \"city\": \"Cluj\"\n  }\n}");
    click(editor, "\"city\"");

    JTextComponent text = (JTextComponent) ((XmlEditor) editor).getTextPage().getTextComponent();
    assertEquals(text.getText().indexOf("\"city\""), text.getCaretPosition());
    assertEquals("\"city\": \"Cluj\"", text.getSelectedText());
  }

  /**
   * With the Author page shown, an element clicked gets the caret of the Author page.
   */
  @Test
  public void clickPlacesTheCaretInTheAuthorPage() throws Exception {
    EditorPageHost editor = open("po.xml", "<order><customer>Ann</customer><item><name>Pen</name><qty>2</qty></item></order>");
    editor.changePage("Author", false, false);
    click(editor, "<qty>");

    AuthorComponent4 author = ((AuthorPage) editor.getCurrentPage()).getViewport();
    assertTrue(String.valueOf(author.getCaretOffset()), author.getCaretOffset() > 0);
    assertEquals("qty", author.getController().getNodeAtOffset(author.getCaretOffset()).getName());
  }
}
