package ro.dalvetec.exml.editor.validate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeFalse;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JLabel;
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

import ro.dalvetec.exml.ApplicationContext;
import ro.dalvetec.exml.MainFrame;
import ro.dalvetec.exml.SAIDEAccess;
import ro.dalvetec.exml.editor.results.ResultsView;
import ro.dalvetec.exml.editor.results.ResultsViewsManager;
import ro.dalvetec.exml.options.Options;
import ro.dalvetec.exml.workspace.api.PluginWorkspaceProvider;
import ro.dalvetec.find.editor.FindContext;
import ro.dalvetec.ui.application.action.ToolbarAction;
import ro.dalvetec.util.OptionsDirs;

/**
 * Document &gt; Configure validation scenario of the main window: New opens the scenario editor,
 * which refuses an empty name; a scenario whose unit names the current file and an XML Schema
 * validates a document that names no schema against it.
 */
public class ScenarioSelectionDialogTest {

  /** The documents and the auto-recovery files. */
  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  /** The main window. */
  private MainFrame frame;

  /** The options before the test, put back after it. */
  private final Options optionsBefore = Options.getInstance();

  /**
   * Uses empty options: the test's scenario is not saved with the user's.
   *
   * @throws IOException If the folder cannot be made.
   */
  @Before
  public void setUp() throws IOException {
    OptionsDirs.setCustomDir(folder.newFolder().getAbsolutePath());
    Options.clearInstanceTest();
  }

  /**
   * Closes the windows; the find context and the plug-ins forget the window's editors; puts the
   * options back.
   */
  @After
  public void tearDown() throws Exception {
    SwingUtilities.invokeAndWait(() -> {
      for (Window w : Window.getWindows()) {
        w.dispose();
      }
    });
    FindContext.getInstance().setEditorManager(null);
    PluginWorkspaceProvider.setPluginWorkspace(null);
    Options.setInstanceTest(optionsBefore);
    OptionsDirs.setCustomDir(null);
  }

  /**
   * A new scenario with an empty name is refused with a message; named, with the unit's schema
   * po.xsd, it validates po-noref.xml against that schema.
   */
  @Test
  public void newScenarioWithAUnitSchemaValidatesTheDocument() throws Exception {
    assumeFalse("The scenarios are configured in the window", GraphicsEnvironment.isHeadless());
    Options.getInstance().setStringProperty("autorecovery.location", folder.newFolder().getPath());
    Files.writeString(new File(folder.getRoot(), "po.xsd").toPath(),
        "<xs:schema xmlns:xs='http://www.w3.org/2001/XMLSchema'><xs:element name='po'><xs:complexType>"
        + "<xs:sequence><xs:element name='item' maxOccurs='unbounded'><xs:complexType>"
        + "<xs:attribute name='sku' use='required'/></xs:complexType></xs:element></xs:sequence>"
        + "</xs:complexType></xs:element></xs:schema>");
    File file = new File(folder.getRoot(), "po-noref.xml");
    Files.writeString(file.toPath(), "<po>\n<item sku='a'/>\n<item/>\n<color/>\n</po>");
    JMenuItem[] configure = new JMenuItem[1];
    SwingUtilities.invokeAndWait(() -> {
      frame = new MainFrame(null, null, null, null, true, true, null);
      frame.setSize(1000, 700);
      frame.setVisible(true);
      frame.openArguments(new String[] {file.getPath()});
      for (int i = 0; i < frame.getJMenuBar().getMenuCount(); i++) {
        JMenu menu = frame.getJMenuBar().getMenu(i);
        for (int j = 0; j < menu.getItemCount(); j++) {
          if (menu.getItem(j) != null && menu.getItem(j).getAction() instanceof ToolbarAction
              && "Configure_validation_scenario".equals(((ToolbarAction) menu.getItem(j).getAction()).getActionId())) {
            configure[0] = menu.getItem(j);
          }
        }
      }
    });
    SwingUtilities.invokeLater(() -> configure[0].doClick(0));
    Window scenarios = waitFor(w -> button(w, "New") != null);
    SwingUtilities.invokeLater(() -> button(scenarios, "New").doClick());
    Window editor = waitFor(w -> w != scenarios && button(w, "Add") != null);

    SwingUtilities.invokeLater(() -> button(editor, "OK").doClick());
    Window message = waitFor(w -> w != editor && w != scenarios && button(w, "OK") != null);
    assertEquals(List.of("Empty scenario name not allowed"), labels(message));
    SwingUtilities.invokeAndWait(() -> button(message, "OK").doClick());

    // A name no scenario the manager already holds has taken.
    String name = "PO schema " + folder.getRoot().getName();
    SwingUtilities.invokeAndWait(() -> {
      find(editor, JTextField.class).get(0).setText(name);
      find(editor, JTable.class).get(0).setValueAt("po.xsd", 0, 3);
    });
    SwingUtilities.invokeAndWait(() -> button(editor, "OK").doClick());
    SwingUtilities.invokeAndWait(() -> {
      JTable table = find(scenarios, JTable.class).get(0);
      int row = table.getRowCount() - 1;
      while (row >= 0 && !name.equals(String.valueOf(table.getValueAt(row, 1)))) {
        row--;
      }
      assertTrue("The new scenario is listed", row >= 0);
      table.setValueAt(Boolean.TRUE, row, 0);
    });
    SwingUtilities.invokeAndWait(() -> button(scenarios, "Validate").doClick());

    ResultsViewsManager results = (ResultsViewsManager) ((SAIDEAccess) ApplicationContext.getInstance())
        .getResultsManager();
    TreeSet<Integer> lines = new TreeSet<>();
    for (int i = 0; i < 100 && !lines.contains(4); i++) {
      Thread.sleep(100);
      SwingUtilities.invokeAndWait(() -> {
        lines.clear();
        for (String title : results.getTitles()) {
          if (results.getView(title) instanceof ResultsView) {
            ((ResultsView) results.getView(title)).getInfos().forEach(p -> lines.add(p.getLine()));
          }
        }
      });
    }
    assertEquals(List.of(3, 4), new ArrayList<>(lines));
  }

  /**
   * @param condition What the window must be.
   * @return The first window shown that is so, waited for up to 10 seconds.
   */
  private static Window waitFor(Predicate<Window> condition) throws Exception {
    Window[] found = new Window[1];
    for (int i = 0; i < 100 && found[0] == null; i++) {
      Thread.sleep(100);
      SwingUtilities.invokeAndWait(() -> {
        for (Window w : Window.getWindows()) {
          if (w instanceof Dialog && w.isShowing() && condition.test(w)) {
            found[0] = w;
          }
        }
      });
    }
    assertNotNull(found[0]);
    return found[0];
  }

  /**
   * @param c A component.
   * @return The texts of the labels in it.
   */
  private static List<String> labels(Component c) {
    List<String> texts = new ArrayList<>();
    for (JLabel label : find(c, JLabel.class)) {
      if (label.getText() != null && !label.getText().isEmpty()) {
        texts.add(label.getText());
      }
    }
    assertTrue(texts.toString(), !texts.isEmpty());
    return texts;
  }

  /**
   * @param c A component.
   * @param text The text of a button.
   * @return The button with that text inside the component, <code>null</code> when none.
   */
  private static AbstractButton button(Component c, String text) {
    for (AbstractButton b : find(c, AbstractButton.class)) {
      if (text.equals(b.getText())) {
        return b;
      }
    }
    return null;
  }

  /**
   * @param c A component.
   * @param type A type of component.
   * @return The components of that type inside it.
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
}
