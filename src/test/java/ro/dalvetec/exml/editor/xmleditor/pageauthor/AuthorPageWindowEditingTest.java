package ro.dalvetec.exml.editor.xmleditor.pageauthor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeFalse;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import ro.dalvetec.ecss.component.AuthorEditorComponent;
import ro.dalvetec.ecss.component.ui.actions.AcceptChangeAction;
import ro.dalvetec.ecss.component.ui.actions.SplitElementAction;
import ro.dalvetec.exml.ApplicationContext;
import ro.dalvetec.exml.MainFrame;
import ro.dalvetec.exml.editor.DitaMapEditorManager;
import ro.dalvetec.exml.editor.EditorPageHost;
import ro.dalvetec.exml.options.Options;
import ro.dalvetec.exml.views.EditorViewersView;
import ro.dalvetec.exml.workspace.api.PluginWorkspaceProvider;
import ro.dalvetec.find.editor.FindContext;

/**
 * The editing of the Author page in the main window, as the window builds it: the Edit menu, the
 * keys of the page, the Attributes view and Find/Replace acting on the Author page shown, and its
 * change tracking.
 */
public class AuthorPageWindowEditingTest {
  /** The documents and the auto-recovery files. */
  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  /** The main window. */
  private MainFrame frame;

  /** The editor of the document. */
  private EditorPageHost editor;

  /** Its Author page. */
  private AuthorPage page;

  /**
   * Shows the main window with <code>doc.xml</code> on its Author page.
   */
  @Before
  public void setUp() throws Exception {
    assumeFalse("The window needs a display", GraphicsEnvironment.isHeadless());
    Options.getInstance().setStringProperty("autorecovery.location", folder.newFolder().getPath());
    Files.writeString(new File(folder.getRoot(), "doc.css").toPath(), "doc, title, para { display: block; }");
    File doc = new File(folder.getRoot(), "doc.xml");
    Files.writeString(doc.toPath(), "<?xml-stylesheet type=\"text/css\" href=\"doc.css\"?>\n<doc><title>Garden Notes</title>"
        + "<para class=\"intro\">Roses need sun.</para><para>Ferns like shade.</para></doc>");
    SwingUtilities.invokeAndWait(() -> {
      frame = new MainFrame(null, null, null, null, true, true, null);
      frame.setSize(1200, 800);
      frame.setVisible(true);
      frame.openArguments(new String[] {doc.getPath()});
      editor = ((DitaMapEditorManager) ApplicationContext.getInstance().getEditorManager()).getSelectedEditor();
      editor.changePage("Author", false, true);
      page = (AuthorPage) editor.getCurrentPage();
    });
  }

  /**
   * Closes the windows; the find context and the plug-ins forget the window's editors.
   */
  @After
  public void tearDown() throws Exception {
    SwingUtilities.invokeAndWait(() -> {
      if (frame != null) {
        for (Window w : frame.getOwnedWindows()) {
          w.dispose();
        }
        frame.dispose();
      }
    });
    FindContext.getInstance().setEditorManager(null);
    PluginWorkspaceProvider.setPluginWorkspace(null);
  }

  /**
   * Undo and Redo, by their keys and from the Edit menu, on what was typed in the Author page.
   */
  @Test
  public void undoAndRedoWhatWasTyped() throws Exception {
    moveTo("Ferns");
    onEdt(() -> view().typeText("a"));
    onEdt(() -> view().typeText("b"));
    assertEquals("abFerns like shade.", text("Ferns like shade."));

    key(KeyEvent.VK_Z, InputEvent.CTRL_DOWN_MASK);
    assertEquals("aFerns like shade.", text("Ferns like shade."));
    editMenu("Edit_Undo");
    assertEquals("Ferns like shade.", text("Ferns like shade."));
    key(KeyEvent.VK_Y, InputEvent.CTRL_DOWN_MASK);
    editMenu("Edit_Redo");
    assertEquals("abFerns like shade.", text("Ferns like shade."));
  }

  /**
   * Ctrl+C copies the selection of the Author page to the clipboard; Ctrl+V, Shift+Insert and the
   * Edit menu's Paste paste it at the caret; Ctrl+X cuts.
   */
  @Test
  public void copyThenPaste() throws Exception {
    select("Ferns", 5);
    key(KeyEvent.VK_C, InputEvent.CTRL_DOWN_MASK);
    moveTo("Roses");
    key(KeyEvent.VK_V, InputEvent.CTRL_DOWN_MASK);
    key(KeyEvent.VK_INSERT, InputEvent.SHIFT_DOWN_MASK);
    editMenu("Edit_Paste");
    assertEquals("FernsFernsFernsRoses need sun.", text("Roses need sun."));

    select("Roses", 6);
    key(KeyEvent.VK_X, InputEvent.CTRL_DOWN_MASK);
    assertEquals("FernsFernsFernsneed sun.", text("need sun."));
  }

  /**
   * Backspace at the start of a paragraph split from another joins the two again; Delete at the
   * end of the first likewise.
   */
  @Test
  public void backspaceJoinsParagraphs() throws Exception {
    moveTo("like");
    onEdt(() -> new SplitElementAction(page.getViewport()).actionPerformed(null));
    assertEquals(3, count("<para"));

    key(KeyEvent.VK_BACK_SPACE, 0);
    assertEquals(2, count("<para"));
    assertTrue(editorText(), editorText().contains("<para>Ferns like shade.</para>"));

    moveTo("like");
    onEdt(() -> new SplitElementAction(page.getViewport()).actionPerformed(null));
    onEdt(() -> page.getViewport().moveTo(offsetOf("like") - 2));
    key(KeyEvent.VK_DELETE, 0);
    assertEquals(2, count("<para"));
    assertTrue(editorText(), editorText().contains("<para>Ferns like shade.</para>"));
  }

  /**
   * The window's Attributes view shows the element at the Author caret, and a value edited in it
   * is set on that element.
   */
  @Test
  public void attributesViewFollowsTheAuthorCaret() throws Exception {
    moveTo("need");
    JTable table = ((AuthorAttributesPanel) viewer(1).getPanel()).getTable();
    assertEquals("class=intro", call(() -> table.getValueAt(0, 0) + "=" + table.getValueAt(0, 1)));
    moveTo("like");
    assertEquals(0, (int) call(table::getRowCount));

    moveTo("need");
    onEdt(() -> table.setValueAt("lead", 0, 1));
    assertTrue(editorText(), editorText().contains("<para class=\"lead\">Roses"));
  }

  /**
   * The window's Outline view lists the elements of the Author page (the new one after a split)
   * and choosing one puts the Author caret in it.
   */
  @Test
  public void outlineFollowsTheAuthorPage() throws Exception {
    moveTo("like");
    onEdt(() -> new SplitElementAction(page.getViewport()).actionPerformed(null));
    AuthorOutlinePanel outline = (AuthorOutlinePanel) viewer(0).getPanel();
    assertEquals(5, (int) call(() -> outline.getTree().getRowCount()));

    onEdt(() -> outline.getTree().setSelectionRow(1));
    assertEquals("title", call(() -> page.getViewport().getController().getNodeAt(page.getCaretOffset()).getName()));
  }

  /**
   * Find/Replace of the Edit menu, with the Author page shown, finds and replaces in it; the
   * replacement stays after more typing there.
   */
  @Test
  public void replaceWithTheAuthorPageShown() throws Exception {
    moveTo("Garden");
    editMenu("Find_replace");
    JDialog dialog = call(() -> {
      for (Window w : frame.getOwnedWindows()) {
        if (w instanceof JDialog && w.isShowing() && "Find/Replace".equals(((JDialog) w).getTitle())) {
          return (JDialog) w;
        }
      }
      return null;
    });
    List<JTextField> fields = find(dialog, JTextField.class);
    onEdt(() -> {
      fields.get(0).setText("Ferns");
      fields.get(1).setText("Mosses");
    });
    button(dialog, "Find");
    assertEquals("Ferns", call(() -> page.getViewport().getController().getText(
        page.getViewport().getSelectionStart(), page.getViewport().getSelectionEnd())));
    button(dialog, "Replace All");
    assertTrue(page.getShownText(), page.getShownText().contains("Mosses like shade."));

    moveTo("sun");
    onEdt(() -> view().typeText("warm "));
    assertTrue(editorText(), editorText().contains("<para>Mosses like shade.</para>"));
  }

  /**
   * While changes are tracked, what one author types in a row is one change, accepted at once.
   */
  @Test
  public void typingIsOneTrackedChange() throws Exception {
    onEdt(() -> page.setTrackingChanges(true));
    moveTo("sun");
    for (char c : "warm ".toCharArray()) {
      onEdt(() -> view().typeText(String.valueOf(c)));
    }
    assertEquals(1, (int) call(() -> page.getViewport().getChangeHighlights().length));

    moveTo("arm");
    onEdt(() -> {
      for (javax.swing.Action action : page.createContextActions(new Point())) {
        if (action instanceof AcceptChangeAction) {
          action.actionPerformed(null);
        }
      }
    });
    assertEquals(0, (int) call(() -> page.getViewport().getChangeHighlights().length));
    assertTrue(editorText(), editorText().contains("Roses need warm sun."));
  }

  /**
   * @return The view of the Author page.
   */
  private AuthorEditorComponent view() {
    return page.getViewport().getEditorComponent();
  }

  /**
   * Puts the Author caret before a text.
   */
  private void moveTo(String text) throws Exception {
    onEdt(() -> page.getViewport().moveTo(offsetOf(text)));
  }

  /**
   * Selects the characters from the start of a text.
   */
  private void select(String text, int length) throws Exception {
    onEdt(() -> page.getViewport().select(offsetOf(text), offsetOf(text) + length, false));
  }

  /**
   * @return The offset of a text in the document of the Author page.
   */
  private int offsetOf(String text) {
    try {
      return page.getViewport().getController().getDocument().getContent()
          .getString(0, page.getViewport().getLength()).indexOf(text);
    } catch (Exception e) {
      throw new IllegalStateException(e);
    }
  }

  /**
   * @return The text of the paragraph that ends with a text, as the Author page shows it.
   */
  private String text(String end) throws Exception {
    // Read on the event thread, which lays the page out again after an edit.
    for (String line : call(page::getShownText).split("\n")) {
      if (line.endsWith(end)) {
        return line;
      }
    }
    return null;
  }

  /**
   * Presses a key in the Author page.
   */
  private void key(int code, int modifiers) throws Exception {
    onEdt(() -> view().dispatchEvent(new KeyEvent(view(), KeyEvent.KEY_PRESSED, System.currentTimeMillis(),
        modifiers, code, KeyEvent.CHAR_UNDEFINED)));
  }

  /**
   * Opens the Edit menu and chooses one of its items.
   */
  private void editMenu(String actionId) throws Exception {
    onEdt(() -> {
      JMenu menu = frame.getJMenuBar().getMenu(1);
      menu.setSelected(true);
      for (int i = 0; i < menu.getItemCount(); i++) {
        JMenuItem item = menu.getItem(i);
        if (item != null && item.getAction() instanceof ro.dalvetec.ui.application.action.ToolbarAction
            && actionId.equals(((ro.dalvetec.ui.application.action.ToolbarAction) item.getAction()).getActionId())) {
          menu.setSelected(false);
          item.doClick(0);
          return;
        }
      }
      throw new AssertionError("No " + actionId);
    });
  }

  /**
   * @return The viewer of the Author page the window's view of a type shows.
   */
  private AuthorPageViewer viewer(int viewerType) throws Exception {
    return call(() -> {
      for (EditorViewersView view : find(frame.getContentPane(), EditorViewersView.class)) {
        Component shown = view.getShownPanel() != null && view.getShownPanel().getComponentCount() > 0
            ? view.getShownPanel().getComponent(0) : null;
        if (shown instanceof AuthorPageViewer && ((AuthorPageViewer) shown).getViewerType() == viewerType + 4) {
          return (AuthorPageViewer) shown;
        }
      }
      throw new AssertionError("No viewer " + viewerType);
    });
  }

  /**
   * @return The text of the document as the editor saves it.
   */
  private String editorText() throws Exception {
    return call(() -> {
      editor.changePage("Text", false, false);
      String text = editor.getContent();
      editor.changePage("Author", false, false);
      return text;
    });
  }

  /**
   * @return How often a text comes in the document.
   */
  private int count(String text) throws Exception {
    return editorText().split(text, -1).length - 1;
  }

  /**
   * Clicks a button of a dialog.
   */
  private static void button(Container dialog, String text) throws Exception {
    onEdt(() -> {
      for (JButton button : find(dialog, JButton.class)) {
        if (text.equals(button.getText())) {
          button.doClick(0);
        }
      }
    });
  }

  /**
   * @return The components of a type in a component.
   */
  private static <T> List<T> find(Component c, Class<T> type) {
    List<T> found = new ArrayList<>();
    if (type.isInstance(c)) {
      found.add(type.cast(c));
    }
    if (c instanceof Container) {
      for (Component child : ((Container) c).getComponents()) {
        found.addAll(find(child, type));
      }
    }
    return found;
  }

  /**
   * Runs on the event thread.
   */
  private static void onEdt(Runnable run) throws Exception {
    SwingUtilities.invokeAndWait(run);
  }

  /**
   * @return What a call on the event thread gives.
   */
  private static <T> T call(Callable<T> call) throws Exception {
    AtomicReference<T> result = new AtomicReference<>();
    SwingUtilities.invokeAndWait(() -> {
      try {
        result.set(call.call());
      } catch (Exception e) {
        throw new IllegalStateException(e);
      }
    });
    return result.get();
  }
}
