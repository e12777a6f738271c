package ro.dalvetec.exml.editor.xmleditor.transform;

import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeFalse;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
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
import ro.dalvetec.exml.editor.DitaMapEditorManager;
import ro.dalvetec.exml.editor.EditorHandle;
import ro.dalvetec.exml.editor.EditorPageHost;
import ro.dalvetec.exml.options.Options;
import ro.dalvetec.exml.workspace.api.PluginWorkspaceProvider;
import ro.dalvetec.find.editor.FindContext;
import ro.dalvetec.i18n.I18nSupport;
import ro.dalvetec.util.AdditionalDirectoriesConfig;

/**
 * A transformation scenario set up from the window: Document &gt; Configure transformation, New,
 * the scenario editor (the style sheet, the result opened in an editor), then Apply selected
 * scenarios on the XML document; Document &gt; Apply runs the associated scenario again.
 */
public class ScenarioEditorTest {

  /** The documents and the settings. */
  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  /** The main window. */
  private MainFrame frame;

  /**
   * Shows the window.
   *
   * @throws Exception If it fails.
   */
  @Before
  public void setUp() throws Exception {
    assumeFalse("The scenarios are set up in a window", GraphicsEnvironment.isHeadless());
    Options.getInstance().setStringProperty("autorecovery.location", folder.newFolder().getPath());
    AdditionalDirectoriesConfig.setAdditionalDirectory(folder.newFolder("settings").getPath());
    SwingUtilities.invokeAndWait(() -> {
      frame = new MainFrame(null, null, null, null, true, true, null);
      frame.setSize(1200, 800);
      frame.setVisible(true);
    });
  }

  /**
   * Closes the windows and forgets the scenarios.
   *
   * @throws Exception If it fails.
   */
  @After
  public void tearDown() throws Exception {
    SwingUtilities.invokeAndWait(() -> {
      for (Window w : Window.getWindows()) {
        if (w != frame && w.isShowing()) {
          w.setVisible(false);
        }
      }
      if (frame != null) {
        frame.dispose();
      }
    });
    TransformScenarioManager.getInstance().setScenariosOfType(Scenario.XML_CONTEXT_XSL_TRANSFORMER, new ArrayList<>());
    TransformScenarioManager.getInstance().setScenariosOfType(Scenario.XQUERY_CONTEXT_XML_TRANSFORMER, new ArrayList<>());
    FindContext.getInstance().setEditorManager(null);
    PluginWorkspaceProvider.setPluginWorkspace(null);
    AdditionalDirectoriesConfig.setAdditionalDirectory(null);
  }

  /**
   * A new XSL scenario with the style sheet po.xsl, whose result opens in an editor, applied to
   * po.xml gives the order's text; applied again from the Document menu, it gives it again.
   *
   * @throws Exception If it fails.
   */
  @Test
  public void newXslScenarioRunsOnTheDocument() throws Exception {
    File po = folder.newFile("po.xml");
    Files.writeString(po.toPath(), "<order id='o1'><item name='Pen' qty='3' price='1.5'/>"
        + "<item name='Notebook' qty='1' price='8.5'/></order>");
    Files.writeString(folder.newFile("po.xsl").toPath(), "<xsl:stylesheet version='2.0'"
        + " xmlns:xsl='http://www.w3.org/1999/XSL/Transform'><xsl:output method='text'/>"
        + "<xsl:template match='/order'>Order <xsl:value-of select='@id'/>;"
        + "<xsl:for-each select='item'><xsl:value-of select=\"@name, '=', @qty * @price\" separator=''/>;"
        + "</xsl:for-each>TOTAL=<xsl:value-of select='sum(item/(@qty * @price))'/></xsl:template>"
        + "</xsl:stylesheet>");
    SwingUtilities.invokeAndWait(() -> frame.openArguments(new String[] {po.getPath()}));

    JMenuItem configure = onEdt(() -> documentItem("Configure_transformation"));
    SwingUtilities.invokeLater(() -> configure.doClick(0));
    Window dialog = waitShowing(TransformWithDialog.getInstance());
    SwingUtilities.invokeAndWait(() -> find(dialog, JComboBox.class)
        .forEach(c -> c.setSelectedItem(Scenario.XML_CONTEXT_XSL_TRANSFORMER)));
    SwingUtilities.invokeLater(() -> button(dialog, "New").doClick(0));
    Window editor = waitShowing(TransformScenarioEditor.getInstance());
    SwingUtilities.invokeAndWait(() -> {
      List<JTextField> fields = find(editor, JTextField.class);
      fields.get(0).setText("S1");
      fields.get(2).setText("po.xsl");
      button(editor, "Open_in_editor").doClick(0);
      button(editor, "OK").doClick(0);
    });
    SwingUtilities.invokeAndWait(() -> {
      JTable scenarios = find(dialog, JTable.class).get(0);
      scenarios.setValueAt(Boolean.TRUE, 0, 0);
      button(dialog, "Apply_selected_scenarios").doClick(0);
    });
    String expected = "Order o1;Pen=4.5;Notebook=8.5;TOTAL=13";
    List<String> results = waitForResults(expected, 1);
    assertTrue(results.toString(), results.size() == 1 && results.get(0).equals(expected));

    SwingUtilities.invokeAndWait(() -> frame.openArguments(new String[] {po.getPath()}));
    SwingUtilities.invokeAndWait(() -> documentItem("Apply_style_sheet_tooltip").doClick(0));
    results = waitForResults(expected, 2);
    assertTrue(results.toString(), results.size() == 2 && results.get(1).equals(expected));
  }

  /**
   * Document &gt; Apply on a query with no scenario associated shows the scenarios dialog, where New
   * makes a scenario of the query's type (XQUERY: the query is the document, the XML input is
   * chosen); applied to po.xml, it gives the query's result.
   *
   * @throws Exception If it fails.
   */
  @Test
  public void applyWithNoScenarioAsksAndNewTakesTheQueryType() throws Exception {
    Files.writeString(folder.newFile("po.xml").toPath(), "<order id='o1'><item><name>Pen</name><qty>3</qty></item>"
        + "<item><name>Notebook</name><qty>2</qty></item></order>");
    File query = folder.newFile("q.xq");
    Files.writeString(query.toPath(),
        "string-join(for $i in /order/item return concat($i/name, '=', $i/qty), ';')");
    SwingUtilities.invokeAndWait(() -> frame.openArguments(new String[] {query.getPath()}));

    JMenuItem apply = onEdt(() -> documentItem("Apply_style_sheet_tooltip"));
    SwingUtilities.invokeLater(() -> apply.doClick(0));
    Window dialog = waitShowing(TransformWithDialog.getInstance());
    SwingUtilities.invokeLater(() -> button(dialog, "New").doClick(0));
    Window editor = waitShowing(TransformScenarioEditor.getInstance());
    SwingUtilities.invokeAndWait(() -> {
      List<JTextField> fields = find(editor, JTextField.class);
      fields.get(0).setText("Q1");
      fields.get(1).setText("po.xml");
      button(editor, "Open_in_editor").doClick(0);
      button(editor, "OK").doClick(0);
    });
    SwingUtilities.invokeAndWait(() -> {
      JTable scenarios = find(dialog, JTable.class).get(0);
      assertTrue(scenarios.getRowCount() == 1 && Scenario.XQUERY_CONTEXT_XML_TRANSFORMER.equals(scenarios.getValueAt(0, 2)));
      scenarios.setValueAt(Boolean.TRUE, 0, 0);
      button(dialog, "Apply_selected_scenarios").doClick(0);
    });
    List<String> results = waitForResults("Pen=3;Notebook=2", 1);
    assertTrue(results.toString(), results.size() == 1 && results.get(0).endsWith("Pen=3;Notebook=2"));
  }

  /**
   * @param key The key of the name of an item of the Document menu.
   * @return The item, with the editor's actions as the menu shows them.
   */
  private JMenuItem documentItem(String key) {
    for (int i = 0; i < frame.getJMenuBar().getMenuCount(); i++) {
      JMenu menu = frame.getJMenuBar().getMenu(i);
      if (I18nSupport.getTranslator().getString("Document").equals(menu.getText())) {
        menu.setSelected(true);
        menu.setSelected(false);
        for (Component c : menu.getMenuComponents()) {
          if (c instanceof JMenuItem && ((JMenuItem) c).getText().startsWith(I18nSupport.getTranslator().getString(key))) {
            return (JMenuItem) c;
          }
        }
      }
    }
    throw new AssertionError("No " + key + " in the Document menu");
  }

  /**
   * Waits until the editors that hold the result of a scenario (no location) are as many as
   * expected, 20 seconds at most.
   *
   * @param expected A text of the result.
   * @param count The number of result editors.
   * @return The contents of the result editors.
   * @throws Exception If it fails.
   */
  private static List<String> waitForResults(String expected, int count) throws Exception {
    long end = System.currentTimeMillis() + 20000;
    List<String> results = new ArrayList<>();
    while (System.currentTimeMillis() < end) {
      results = onEdt(() -> {
        List<String> contents = new ArrayList<>();
        for (EditorHandle handle : ((DitaMapEditorManager) ApplicationContext.getInstance().getEditorManager())
            .getAllEditors()) {
          EditorPageHost e = handle.resolve(false);
          if (e.getEditorLocation() == null || e.getEditorLocation().toString().contains("Untitled")) {
            contents.add(e.getContent().trim());
          }
        }
        return contents;
      });
      if (results.size() >= count && results.get(count - 1).contains(expected)) {
        break;
      }
      Thread.sleep(200);
    }
    return results;
  }

  /**
   * @param window A dialog.
   * @return It, once it shows (10 seconds at most).
   * @throws Exception If it fails.
   */
  private static Window waitShowing(Window window) throws Exception {
    long end = System.currentTimeMillis() + 10000;
    while (!onEdt(window::isShowing) && System.currentTimeMillis() < end) {
      Thread.sleep(100);
    }
    return window;
  }

  /**
   * @param c A container.
   * @param key The key of the text of a button in it.
   * @return The button.
   */
  private static AbstractButton button(Container c, String key) {
    for (AbstractButton b : find(c, AbstractButton.class)) {
      if (I18nSupport.getTranslator().getString(key).equals(b.getText())) {
        return b;
      }
    }
    throw new AssertionError("No button " + key);
  }

  /**
   * @param c A container.
   * @param type A type of component.
   * @return The components of that type inside it, in the order they are laid out.
   */
  private static <T extends Component> List<T> find(Container c, Class<T> type) {
    List<T> found = new ArrayList<>();
    for (Component k : c.getComponents()) {
      if (type.isInstance(k)) {
        found.add(type.cast(k));
      }
      if (k instanceof Container) {
        found.addAll(find((Container) k, type));
      }
    }
    return found;
  }

  /**
   * @param question A question.
   * @return Its answer, asked on the event thread.
   * @throws Exception If it fails.
   */
  private static <T> T onEdt(Callable<T> question) throws Exception {
    List<T> answer = new ArrayList<>();
    List<Exception> failure = new ArrayList<>();
    SwingUtilities.invokeAndWait(() -> {
      try {
        answer.add(question.call());
      } catch (Exception e) {
        failure.add(e);
      }
    });
    if (!failure.isEmpty()) {
      throw failure.get(0);
    }
    return answer.get(0);
  }
}
