package ro.dalvetec.exml.options;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeFalse;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.io.StringReader;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import ro.dalvetec.exml.MainFrame;
import ro.dalvetec.exml.workspace.api.PluginWorkspaceProvider;
import ro.dalvetec.find.editor.FindContext;
import ro.dalvetec.json.JsonPrettyPrinter;
import ro.dalvetec.options.OptionsDialogOpener;

/**
 * The Preferences dialog of the main window: Options > Preferences shows the tree of the pages; a
 * value changed on a page (JSON's Sort keys) and confirmed with OK is in the options, and the JSON
 * format and indent reads it.
 */
public class PreferencesDialogTest {

  /** The auto-recovery files. */
  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  /** The main window. */
  private MainFrame frame;

  /**
   * Closes the windows and puts the option back.
   *
   * @throws Exception If it fails.
   */
  @After
  public void tearDown() throws Exception {
    SwingUtilities.invokeAndWait(() -> {
      for (Window w : Window.getWindows()) {
        w.dispose();
      }
    });
    Options.getInstance().setBooleanProperty("json.format.sort.keys", false);
    OptionsDialogOpener.setHandler(null);
    FindContext.getInstance().setEditorManager(null);
    PluginWorkspaceProvider.setPluginWorkspace(null);
  }

  /**
   * Sort keys set on the JSON page is saved and the formatter sorts the keys.
   *
   * @throws Exception If it fails.
   */
  @Test
  public void changedValueIsSavedAndUsed() throws Exception {
    assumeFalse("The dialog is a window", GraphicsEnvironment.isHeadless());
    Options.getInstance().setStringProperty("autorecovery.location", folder.newFolder().getPath());
    Options.getInstance().setBooleanProperty("json.format.sort.keys", false);
    JMenuItem[] preferences = new JMenuItem[1];
    SwingUtilities.invokeAndWait(() -> {
      frame = new MainFrame(null, null, null, null, true, true, null);
      JMenu options = null;
      for (int i = 0; i < frame.getJMenuBar().getMenuCount(); i++) {
        if ("Options".equals(frame.getJMenuBar().getMenu(i).getText())) {
          options = frame.getJMenuBar().getMenu(i);
        }
      }
      assertNotNull(options);
      preferences[0] = options.getItem(0);
    });
    // The dialog is modal: it is opened later, and the test goes on while it is shown.
    SwingUtilities.invokeLater(preferences[0]::doClick);
    PreferencesDialog dialog = null;
    for (int i = 0; i < 100 && dialog == null; i++) {
      Thread.sleep(100);
      for (Window w : Window.getWindows()) {
        if (w instanceof PreferencesDialog && w.isShowing()) {
          dialog = (PreferencesDialog) w;
        }
      }
    }
    assertNotNull(dialog);
    PreferencesDialog shown = dialog;
    SwingUtilities.invokeAndWait(() -> {
      assertEquals(14, shown.getTreeModel().getAllPanes().size());
      shown.selectPane(shown.getTreeModel().findPane("key.editor.format.json.option.pane"));
      find(shown.getCurrentPane().getEditorComponent(), JCheckBox.class, null).doClick();
      find(shown.getContentPane(), AbstractButton.class, "OK").doClick();
    });

    assertTrue(Options.getInstance().getBooleanProperty("json.format.sort.keys"));
    assertEquals("{\n    \"a\": 2,\n    \"b\": 1\n}",
        JsonPrettyPrinter.formatJson(new StringReader("{\"b\":1,\"a\":2}"), null).trim());
  }

  /**
   * The filter shows the pages whose name matches, each page matched on its own: "sax" leaves the
   * Saxon page alone at the top of the tree, not the pages that come after it.
   */
  @Test
  public void filterShowsTheMatchingPages() {
    PreferencesTreeModel pages = new PreferencesTreeModel(Options.getInstance(), null);
    ro.dalvetec.options.FilteredOptionsTree filtered =
        new ro.dalvetec.options.FilteredOptionsTree(pages, new ro.dalvetec.options.OptionsFilter());
    filtered.setFilter(new ro.dalvetec.find.filter.PatternListMatcher("sax", true, true, true));
    assertEquals(1, filtered.getChildCount(filtered.getRoot()));
    assertEquals("key.xslt.saxon8.option.pane",
        ((ro.dalvetec.options.OptionPane) filtered.getChild(filtered.getRoot(), 0)).getKey());
  }

  /**
   * @param parent A container.
   * @param type The class of the component.
   * @param text The text of the button, <code>null</code> for any.
   * @param <T> The class of the component.
   * @return The first component of the class (and text) under the container, <code>null</code>.
   */
  private static <T extends Component> T find(Container parent, Class<T> type, String text) {
    for (Component c : parent.getComponents()) {
      if (type.isInstance(c) && (text == null || text.equals(((AbstractButton) c).getText()))) {
        return type.cast(c);
      }
      if (c instanceof Container) {
        T found = find((Container) c, type, text);
        if (found != null) {
          return found;
        }
      }
    }
    return null;
  }
}
