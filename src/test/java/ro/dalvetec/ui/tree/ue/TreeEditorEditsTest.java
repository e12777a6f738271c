package ro.dalvetec.ui.tree.ue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeFalse;

import java.awt.GraphicsEnvironment;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.swing.JMenuItem;
import javax.swing.JTree;
import javax.swing.MenuElement;
import javax.swing.SwingUtilities;
import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.ProcessingInstruction;

import ro.dalvetec.ui.tree.DomTreeModel;
import ro.dalvetec.ui.tree.TreeMainEditor;

/**
 * The tree editor that Tools > Tree editor shows: its menus edit the document through the tree
 * edits (insert, move, delete), undo them, and save the document.
 */
public class TreeEditorEditsTest {

  /** The folder of the documents. */
  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  /**
   * @param menu A menu.
   * @param text The text of an item.
   * @return The item under the menu with the text, <code>null</code> if none.
   */
  private static JMenuItem item(MenuElement menu, String text) {
    for (MenuElement element : menu.getSubElements()) {
      if (element instanceof JMenuItem && !(element instanceof javax.swing.JMenu)
          && text.equals(((JMenuItem) element).getText())) {
        return (JMenuItem) element;
      }
      JMenuItem found = item(element, text);
      if (found != null) {
        return found;
      }
    }
    return null;
  }

  /**
   * @param xml A document.
   * @return The tree model showing it.
   */
  private static DomTreeModel model(String xml) throws Exception {
    Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder()
        .parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
    DomTreeModel model = new DomTreeModel(new JTree());
    model.setDocument(doc);
    return model;
  }

  /**
   * An attribute pasted on an element that has one of the same name is undone to the old value.
   */
  @Test
  public void undoOfPastedAttributeKeepsTheOldValue() throws Exception {
    DomTreeModel model = model("<r><a id=\"1\"/><b id=\"2\"/></r>");
    Element a = (Element) model.getDocument().getDocumentElement().getFirstChild();
    Element b = (Element) a.getNextSibling();
    model.perform(new InsertNodeEdit(model, null, a.getAttributeNode("id"), b, true, false, true));
    assertEquals("1", b.getAttribute("id"));
    model.getUndoManager().undo();
    assertEquals("2", b.getAttribute("id"));
  }

  /**
   * A new target is given to a processing instruction before the root element, and undone.
   */
  @Test
  public void topLevelProcessingInstructionTargetChanges() throws Exception {
    DomTreeModel model = model("<?a x?><r/>");
    ProcessingInstruction pi = (ProcessingInstruction) model.getDocument().getFirstChild();
    model.perform(new ProcessingInstructionChangeEdit(model, null, pi, "a", "x", "b", "x"));
    assertEquals("b", ((ProcessingInstruction) model.getDocument().getFirstChild()).getTarget());
    model.getUndoManager().undo();
    assertEquals("a", ((ProcessingInstruction) model.getDocument().getFirstChild()).getTarget());
  }

  /**
   * An attribute renamed to the name of another one is undone to both attributes.
   */
  @Test
  public void undoOfRenameOntoAnotherAttributeKeepsIt() throws Exception {
    DomTreeModel model = model("<r a=\"1\" b=\"2\"/>");
    Element r = model.getDocument().getDocumentElement();
    model.perform(new ChangeAttributeEdit(model, null, r, "a", "1", "b", "1"));
    assertEquals("1", r.getAttribute("b"));
    assertFalse(r.hasAttribute("a"));
    model.getUndoManager().undo();
    assertEquals("1", r.getAttribute("a"));
    assertEquals("2", r.getAttribute("b"));
  }

  /**
   * Inserts an element in the selected one, moves the first book down, deletes the comment, undoes
   * the delete and saves.
   */
  @Test
  public void editsAreSavedAndUndone() throws Exception {
    assumeFalse(GraphicsEnvironment.isHeadless());
    File file = folder.newFile("lib.xml");
    Files.write(file.toPath(), ("<library><!--c--><book id=\"a\"/><book id=\"b\"/></library>")
        .getBytes(StandardCharsets.UTF_8));
    TreeMainEditor editor = TreeMainEditor.getInstance();
    JTree tree = editor.getTree();
    java.net.URL url = file.toURI().toURL();
    SwingUtilities.invokeAndWait(() -> {
      assertTrue(editor.open(url));
      // The rows: library, the comment, book a, its id, book b, its id.
      tree.setSelectionRow(2);
      item(editor.getJMenuBar(), "Element").doClick();
      assertEquals("Element", editor.getSelectedNode().getNodeName());
      tree.setSelectionRow(2);
      item(editor.getJMenuBar(), "Move down").doClick();
      tree.setSelectionRow(1);
      item(editor.getJMenuBar(), "Delete").doClick();
      item(editor.getJMenuBar(), "Undo").doClick();
      assertTrue(editor.isModified());
      assertTrue(editor.save(false));
      assertFalse(editor.isModified());
      assertEquals("b", ((Element) tree.getPathForRow(2).getLastPathComponent()).getAttribute("id"));
    });
    String saved = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    assertEquals("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
        + "<library><!--c--><book id=\"b\"/><book id=\"a\"><Element/></book></library>", saved.trim());
  }
}
