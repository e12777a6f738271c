package ro.dalvetec.exml.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assume.assumeFalse;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import ro.dalvetec.exml.ApplicationContext;
import ro.dalvetec.exml.MainFrame;
import ro.dalvetec.exml.editor.pagetext.PageTextEditor;
import ro.dalvetec.exml.options.Options;
import ro.dalvetec.exml.workspace.api.PluginWorkspaceProvider;
import ro.dalvetec.find.editor.FindContext;

/**
 * The searches of declarations look in the documents the current one refers to, open or not.
 */
public class FinderFactoryTest {

  /** The schemas and the auto-recovery files. */
  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  /** The main window. */
  private MainFrame frame;

  /**
   * Shows the main window.
   */
  @Before
  public void setUp() throws Exception {
    assumeFalse("The window needs a display", GraphicsEnvironment.isHeadless());
    Options.getInstance().setStringProperty("autorecovery.location", folder.newFolder().getPath());
    SwingUtilities.invokeAndWait(() -> {
      frame = new MainFrame(null, null, null, null, true, true, null);
      frame.setSize(1200, 800);
      frame.setVisible(true);
    });
  }

  /**
   * Closes the windows; the find context and the plug-ins forget the window's editors, the finder
   * factory the scope chosen.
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
    // The scope chosen is forgotten, as in a new session, so the next search asks it again.
    Field instance = FinderFactory.class.getDeclaredField("instance");
    instance.setAccessible(true);
    instance.set(null, null);
  }

  /**
   * Go to definition of a type that a schema the current one includes declares, that schema not
   * open, with no project: the included schema opens at the declaration.
   */
  @Test
  public void goToDefinitionOpensTheIncludedSchema() throws Exception {
    String xs = "<xs:schema xmlns:xs=\"http://www.w3.org/2001/XMLSchema\">\n";
    Files.writeString(folder.newFile("common.xsd").toPath(),
        xs + "  <xs:complexType name=\"AddressType\"/>\n</xs:schema>\n");
    File shop = folder.newFile("shop.xsd");
    Files.writeString(shop.toPath(), xs + "  <xs:include schemaLocation=\"common.xsd\"/>\n"
        + "  <xs:element name=\"address\" type=\"AddressType\"/>\n</xs:schema>\n");

    SwingUtilities.invokeAndWait(() -> {
      frame.openArguments(new String[] {shop.getPath()});
      JTextComponent text = currentPage().getEditorPane();
      text.setCaretPosition(text.getText().indexOf("AddressType") + 2);
    });
    // The context menu of the text, its Go to definition.
    SwingUtilities.invokeAndWait(() -> {
      JTextComponent text = currentPage().getEditorPane();
      try {
        Rectangle r = text.modelToView2D(text.getCaretPosition()).getBounds();
        text.dispatchEvent(new MouseEvent(text, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(),
            0, r.x, r.y, 1, true, MouseEvent.BUTTON3));
      } catch (javax.swing.text.BadLocationException e) {
        throw new IllegalStateException(e);
      }
    });
    SwingUtilities.invokeLater(() -> menuItem("Go to definition").doClick(0));
    // The first search asks for its scope: the one proposed.
    AbstractButton ok = waitFor(() -> dialogButton("OK"));
    if (ok != null) {
      SwingUtilities.invokeLater(() -> ok.doClick(0));
    }

    // The included schema opens with the declared name selected.
    String declaration = waitFor(() -> {
      EditorPageHost selected = ((DitaMapEditorManager) ApplicationContext.getInstance()
          .getEditorManager()).getSelectedEditor();
      return selected.getEditorLocation().getPath().endsWith("/common.xsd")
          ? currentPage().getEditorPane().getSelectedText() : null;
    });
    assertEquals("AddressType", declaration);
  }

  /**
   * @return The text page of the selected editor.
   */
  private static PageTextEditor currentPage() {
    DitaMapEditorManager manager = (DitaMapEditorManager) ApplicationContext.getInstance().getEditorManager();
    return (PageTextEditor) manager.getSelectedEditor().getCurrentPage();
  }

  /**
   * @param name The text of an item of the context menu shown.
   * @return The item.
   */
  private static JMenuItem menuItem(String name) {
    for (Window w : Window.getWindows()) {
      for (JPopupMenu popup : collect(w, JPopupMenu.class, new ArrayList<>())) {
        for (JMenuItem item : items(popup, new ArrayList<>())) {
          if (name.equals(item.getText())) {
            popup.setVisible(false);
            return item;
          }
        }
      }
    }
    throw new AssertionError("No menu item " + name);
  }

  /**
   * @return The items of a menu and of its sub-menus.
   */
  private static List<JMenuItem> items(Container menu, List<JMenuItem> items) {
    for (Component c : menu instanceof JMenu ? ((JMenu) menu).getMenuComponents() : menu.getComponents()) {
      if (c instanceof JMenu) {
        items(((JMenu) c), items);
      } else if (c instanceof JMenuItem) {
        items.add((JMenuItem) c);
      }
    }
    return items;
  }

  /**
   * @param text The text of a button.
   * @return The button of a dialog shown, <code>null</code> when none shows.
   */
  private static AbstractButton dialogButton(String text) {
    for (Window w : Window.getWindows()) {
      if (w instanceof JDialog && w.isShowing()) {
        for (AbstractButton b : collect(w, AbstractButton.class, new ArrayList<>())) {
          if (text.equals(b.getText())) {
            return b;
          }
        }
      }
    }
    return null;
  }

  /**
   * @return The components of a type under a container.
   */
  private static <T> List<T> collect(Container container, Class<T> type, List<T> found) {
    for (Component c : container.getComponents()) {
      if (type.isInstance(c)) {
        found.add(type.cast(c));
      }
      if (c instanceof Container) {
        collect((Container) c, type, found);
      }
    }
    return found;
  }

  /**
   * Asks on the event thread until there is an answer, 10 seconds at most.
   *
   * @return The answer, <code>null</code> when none came.
   */
  private static <T> T waitFor(Callable<T> question) throws Exception {
    AtomicReference<T> answer = new AtomicReference<>();
    long end = System.currentTimeMillis() + 10000;
    while (answer.get() == null && System.currentTimeMillis() < end) {
      SwingUtilities.invokeAndWait(() -> {
        try {
          answer.set(question.call());
        } catch (Exception e) {
          throw new IllegalStateException(e);
        }
      });
      if (answer.get() == null) {
        Thread.sleep(100);
      }
    }
    return answer.get();
  }
}
