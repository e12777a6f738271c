package ro.dalvetec.exml.editor.cssoutline;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;
import javax.swing.tree.TreePath;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import ro.dalvetec.exml.editor.EditorPageHost;
import ro.dalvetec.exml.editor.PerspectiveEditorManager;
import ro.dalvetec.exml.editor.outline.OutlineViewer;
import ro.dalvetec.exml.editor.pagetext.PageTextEditor;
import ro.dalvetec.exml.options.Options;
import ro.dalvetec.exml.SAIDEAccess;
import ro.dalvetec.exml.SAIDEAccessHolder;

/**
 * The outline of a style sheet opened in the CSS editor (the outline viewer of its text page):
 * its rules in a tree that follows the caret of the text page, and a rule picked in the tree
 * selected in the page.
 */
public class CssOutlineViewTest {

  /** The text of the style sheet. */
  private static final String CSS = "h1 { color: red }\n@media print {\n  .note { margin: 0; }\n}\n";

  /** Holds the style sheet. */
  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  /** The text page of the style sheet. */
  private PageTextEditor page;

  /** The view of the page. */
  private CssOutlineView view;

  /** The tree of the view. */
  private JTree tree;

  /**
   * Opens the style sheet as the main window does and shows its outline.
   */
  @Before
  public void setUp() throws Exception {
    Options.getInstance().setStringProperty("autorecovery.location", folder.newFolder().getPath());
    SAIDEAccessHolder.setInstance(new SAIDEAccess());
    File css = folder.newFile("a.css");
    Files.write(css.toPath(), CSS.getBytes(StandardCharsets.UTF_8));
    EditorPageHost editor = new PerspectiveEditorManager().open(css.toURI().toURL(), null, null);
    page = (PageTextEditor) editor.getCurrentPage();
    // The outline viewer of the page, as a view of the workspace asks it.
    // The viewer the Outline view asks the page for (type 4).
    OutlineViewer viewer = (OutlineViewer) page.getAdditionalDockableViewer(4);
    view = (CssOutlineView) viewer.getComponent(0);
    tree = (JTree) ((JScrollPane) view.getComponent(0)).getViewport().getView();
  }

  /**
   * The tree shows the rules, and moving the caret into a rule selects it in the tree.
   */
  @Test
  public void treeFollowsTheCaret() throws Exception {
    Object root = tree.getModel().getRoot();
    assertEquals(2, tree.getModel().getChildCount(root));
    CssOutlineNode media = (CssOutlineNode) tree.getModel().getChild(root, 1);
    assertEquals("@media print", media.getText());

    SwingUtilities.invokeAndWait(
        () -> page.getTextEditor().getActiveComponent().setCaretPosition(CSS.indexOf("margin") + 2));
    // The view follows the caret a moment later.
    String selected = null;
    for (int i = 0; i < 100 && !"margin".equals(selected); i++) {
      Thread.sleep(50);
      TreePath path = tree.getSelectionPath();
      selected = path != null ? ((CssOutlineNode) path.getLastPathComponent()).getText() : null;
    }
    assertEquals("margin", selected);
  }

  /**
   * A rule picked in the tree is selected in the text page, the caret at its start.
   */
  @Test
  public void pickedRuleIsSelectedInThePage() throws Exception {
    Object root = tree.getModel().getRoot();
    CssOutlineNode media = (CssOutlineNode) tree.getModel().getChild(root, 1);
    CssOutlineNode note = media.getChildren().get(0);
    tree.setSelectionPath(new TreePath(new Object[] {root, media, note}));

    JTextComponent text = page.getTextEditor().getActiveComponent();
    assertEquals(".note { margin: 0; }", text.getSelectedText());
    assertEquals(CSS.indexOf(".note"), text.getCaretPosition());
    // The tree keeps the rule picked: moving the caret there does not select the property.
    assertEquals(note, tree.getSelectionPath().getLastPathComponent());
  }
}
