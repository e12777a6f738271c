package ro.dalvetec.exml.layout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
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
import javax.swing.JEditorPane;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.jidesoft.docking.DockableFrame;
import com.jidesoft.docking.FrameContainer;

import ro.dalvetec.exml.ApplicationContext;
import ro.dalvetec.exml.MainFrame;
import ro.dalvetec.exml.docking.ViewDockingManager;
import ro.dalvetec.exml.editor.DitaMapEditorManager;
import ro.dalvetec.exml.editor.pagetext.PageTextEditor;
import ro.dalvetec.exml.options.Options;
import ro.dalvetec.exml.perspective.PerspectiveDescriptor;
import ro.dalvetec.exml.perspective.PerspectiveRegistry;
import ro.dalvetec.exml.workspace.api.PluginWorkspaceProvider;
import ro.dalvetec.find.editor.FindContext;
import ro.dalvetec.i18n.I18nSupport;
import ro.dalvetec.util.AdditionalDirectoriesConfig;

/**
 * The main window as the program lays it out: its views are docked around the editor area, Show
 * View brings them back, they follow the selected editor, and the layout of a perspective is kept
 * when the user leaves it.
 */
public class MainWindowLayoutTest {

  /** The documents and the auto-recovery files. */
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
    assumeFalse("The views are in a window", GraphicsEnvironment.isHeadless());
    Options.getInstance().setStringProperty("autorecovery.location", folder.newFolder().getPath());
    Options.getInstance().setIntegerProperty("current.perspective.ID", 0);
    // The working copy of the layout is written in the settings folder.
    AdditionalDirectoriesConfig.setAdditionalDirectory(folder.newFolder("settings").getPath());
    SwingUtilities.invokeAndWait(() -> {
      frame = new MainFrame(null, null, null, null, true, true, null);
      frame.setSize(1200, 800);
      frame.setVisible(true);
    });
  }

  /**
   * Closes the windows; the find context and the plug-ins forget the window's editors.
   *
   * @throws Exception If it fails.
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
    AdditionalDirectoriesConfig.setAdditionalDirectory(null);
    // The next window starts from the default layouts.
    for (PerspectiveDescriptor perspective : PerspectiveRegistry.getDescriptors()) {
      PerspectiveRegistry.getLayoutFile(perspective).delete();
      PerspectiveRegistry.getToolbarsFile(perspective).delete();
    }
  }

  /**
   * Each view the window has a panel for gets a frame; the editor perspective docks Outline,
   * Attributes and Model; Window &gt; Show View lists the views and shows again a closed one.
   *
   * @throws Exception If it fails.
   */
  @Test
  public void showViewShowsAClosedView() throws Exception {
    ViewDockingManager views = onEdt(this::dockingManager);
    for (String key : new String[] {"Outline", "Attributes", "Model", "Properties", "Information",
        "Open_find_resource", "Resource_hierarchy_dependencies"}) {
      assertNotNull(key, views.getFrame(key));
    }
    assertTrue(onEdt(() -> views.getFrame("Outline").isShowing()));
    assertTrue(onEdt(() -> views.getFrame("Attributes").isShowing()));
    assertFalse(onEdt(() -> views.getFrame("Information").isShowing()));

    SwingUtilities.invokeAndWait(() -> {
      DockableFrame outline = views.getFrame("Outline");
      outline.getCloseAction().actionPerformed(null);
    });
    assertFalse(onEdt(() -> views.getFrame("Outline").isShowing()));

    String outlineTitle = I18nSupport.getTranslator().getString("Outline");
    List<String> items = onEdt(() -> {
      JMenuItem outlineItem = null;
      List<String> names = new ArrayList<>();
      for (JMenuItem item : showViewItems()) {
        names.add(item.getText());
        if (outlineTitle.equals(item.getText())) {
          outlineItem = item;
        }
      }
      outlineItem.doClick(0);
      return names;
    });
    assertTrue(items.toString(), items.contains(I18nSupport.getTranslator().getString("Properties")));
    assertTrue(onEdt(() -> views.getFrame("Outline").isShowing()));
  }

  /**
   * The Outline, Attributes and Model views show the document of the selected editor: the
   * elements of po.xml, the attributes of &lt;order&gt; at the caret and its content model in
   * po.xsd; selecting another document changes them.
   *
   * @throws Exception If it fails.
   */
  @Test
  public void viewsFollowTheSelectedEditor() throws Exception {
    File po = folder.newFile("po.xml");
    Files.writeString(po.toPath(), "<order id=\"o1\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\""
        + " xsi:noNamespaceSchemaLocation=\"po.xsd\">\n  <customer>Jane</customer>\n  <item>Pen</item>\n"
        + "  <item>Ink</item>\n</order>\n");
    Files.writeString(folder.newFile("po.xsd").toPath(), "<xs:schema xmlns:xs=\"http://www.w3.org/2001/XMLSchema\">"
        + "<xs:element name=\"order\"><xs:complexType><xs:sequence><xs:element name=\"customer\" type=\"xs:string\"/>"
        + "<xs:element name=\"item\" type=\"xs:string\" maxOccurs=\"unbounded\"/></xs:sequence>"
        + "<xs:attribute name=\"id\" type=\"xs:ID\"/></xs:complexType></xs:element></xs:schema>");
    File books = folder.newFile("books.xml");
    Files.writeString(books.toPath(), "<library name=\"city\">\n  <book/>\n  <shelf/>\n</library>\n");

    SwingUtilities.invokeAndWait(() -> {
      frame.openArguments(new String[] {po.getPath()});
      PageTextEditor page = currentPage();
      page.getEditorPane().setCaretPosition(page.getEditorPane().getText().indexOf("<order") + 3);
    });
    assertEquals("[order, customer, item, item]", waitFor(() -> outlineRows(), "[order, customer, item, item]"));
    assertEquals("id=o1", waitFor(() -> firstAttribute(), "id=o1"));
    SwingUtilities.invokeAndWait(() -> selectTab("Model"));
    String model = waitFor(() -> modelText(), "customer, item");
    assertTrue(model, model.contains("customer, item"));

    SwingUtilities.invokeAndWait(() -> {
      frame.openArguments(new String[] {books.getPath()});
      PageTextEditor page = currentPage();
      page.getEditorPane().setCaretPosition(page.getEditorPane().getText().indexOf("<library") + 3);
    });
    assertEquals("[library, book, shelf]", waitFor(() -> outlineRows(), "[library, book, shelf]"));
    SwingUtilities.invokeAndWait(() -> selectTab("Attributes"));
    assertEquals("name=city", waitFor(() -> firstAttribute(), "name=city"));
  }

  /**
   * The layout of a perspective is kept while another one shows: a view closed in the editor
   * perspective is still closed when the user comes back to it, the others still docked.
   *
   * @throws Exception If it fails.
   */
  @Test
  public void perspectiveKeepsItsLayout() throws Exception {
    ViewDockingManager views = onEdt(this::dockingManager);
    SwingUtilities.invokeAndWait(() -> views.hideFrame("Model"));
    SwingUtilities.invokeAndWait(() -> perspectiveButton("DITA").doClick(0));
    SwingUtilities.invokeAndWait(() -> perspectiveButton("Editor").doClick(0));

    assertTrue(onEdt(() -> views.getFrame("Model").isHidden()));
    assertTrue(onEdt(() -> views.getFrame("Outline").isShowing()));
    assertTrue(onEdt(() -> views.getFrame("Attributes").isShowing()));
  }

  /**
   * Window &gt; Show View lists the views the window makes besides the editors' ones: each item
   * shows its view.
   *
   * @throws Exception If it fails.
   */
  @Test
  public void showViewShowsTheWindowsOwnViews() throws Exception {
    ViewDockingManager views = onEdt(this::dockingManager);
    for (String key : new String[] {"Project", "DITA_Maps_Manager", "Datasource_explorer", "Table_explorer",
        "Sharepoint_browser"}) {
      String title = I18nSupport.getTranslator().getString(key);
      SwingUtilities.invokeAndWait(() -> {
        JMenuItem item = null;
        for (JMenuItem candidate : showViewItems()) {
          if (title.equals(candidate.getText())) {
            item = candidate;
          }
        }
        assertNotNull(key, item);
        item.doClick(0);
      });
      assertTrue(key, onEdt(() -> views.getFrame(key).isShowing()));
    }
  }

  /**
   * The DITA perspective shows the open editor in the editor area, and the DITA Maps Manager.
   *
   * @throws Exception If it fails.
   */
  @Test
  public void ditaPerspectiveShowsTheEditorsAndTheMapsManager() throws Exception {
    File po = folder.newFile("po.xml");
    Files.writeString(po.toPath(), "<order/>\n");
    SwingUtilities.invokeAndWait(() -> frame.openArguments(new String[] {po.getPath()}));
    SwingUtilities.invokeAndWait(() -> perspectiveButton("DITA").doClick(0));

    assertTrue(onEdt(() -> currentPage().getEditorPane().isShowing()));
    ViewDockingManager views = onEdt(this::dockingManager);
    assertTrue(onEdt(() -> views.getTabbedPane("DITA_Maps_Manager") != null
        && views.getTabbedPane("DITA_Maps_Manager").isShowing()));
  }

  /**
   * The XSLT debugger perspective, whose editors are in a container of their own, shows the open
   * editor in the editor area.
   *
   * @throws Exception If it fails.
   */
  @Test
  public void debuggerPerspectiveShowsTheEditors() throws Exception {
    File po = folder.newFile("po.xml");
    Files.writeString(po.toPath(), "<order/>\n");
    SwingUtilities.invokeAndWait(() -> frame.openArguments(new String[] {po.getPath()}));
    String debugger = PerspectiveRegistry.findById(2).getDisplayName();
    SwingUtilities.invokeAndWait(() -> perspectiveButton(debugger).doClick(0));

    assertTrue(onEdt(() -> currentPage().getEditorPane().isShowing()));
  }

  /**
   * @return The docking manager of the window's views.
   */
  private ViewDockingManager dockingManager() {
    FrameContainer container = find(frame.getContentPane(), FrameContainer.class);
    return (ViewDockingManager) container.getDockingManager();
  }

  /**
   * @return The items of Window &gt; Show View, built as the menu opens.
   */
  private List<JMenuItem> showViewItems() {
    JMenu window = null;
    for (int i = 0; i < frame.getJMenuBar().getMenuCount(); i++) {
      if (I18nSupport.getTranslator().getString("Window").equals(frame.getJMenuBar().getMenu(i).getText())) {
        window = frame.getJMenuBar().getMenu(i);
      }
    }
    window.setSelected(true);
    JMenu showView = (JMenu) window.getMenuComponent(0);
    List<JMenuItem> items = new ArrayList<>();
    for (Component c : showView.getMenuComponents()) {
      if (c instanceof JMenuItem) {
        items.add((JMenuItem) c);
      }
    }
    window.setSelected(false);
    return items;
  }

  /**
   * @param name The name of a perspective.
   * @return Its button on the Perspective bar.
   */
  private AbstractButton perspectiveButton(String name) {
    List<AbstractButton> buttons = new ArrayList<>();
    collect(frame.getContentPane(), AbstractButton.class, buttons);
    for (AbstractButton b : buttons) {
      if (name.equals(b.getText())) {
        return b;
      }
    }
    throw new AssertionError("No perspective " + name);
  }

  /**
   * @return The text page of the selected editor.
   */
  private static PageTextEditor currentPage() {
    DitaMapEditorManager manager = (DitaMapEditorManager) ApplicationContext.getInstance().getEditorManager();
    return (PageTextEditor) manager.getSelectedEditor().getCurrentPage();
  }

  /**
   * @param key The key of a view: its tab becomes the selected one of its group.
   */
  private void selectTab(String key) {
    List<FrameContainer> groups = new ArrayList<>();
    collect(frame.getContentPane(), FrameContainer.class, groups);
    for (FrameContainer group : groups) {
      for (DockableFrame f : group.getFrames()) {
        if (key.equals(f.getKey())) {
          group.setSelectedComponent(f);
        }
      }
    }
  }

  /**
   * @return The rows of the outline tree.
   */
  private String outlineRows() {
    JTree tree = find(dockingManager().getFrame("Outline"), JTree.class);
    List<String> rows = new ArrayList<>();
    for (int i = 0; tree != null && i < tree.getRowCount(); i++) {
      Object node = tree.getPathForRow(i).getLastPathComponent();
      rows.add(((ro.dalvetec.outline.ITokenItem) node).getName());
    }
    return rows.toString();
  }

  /**
   * @return The first row of the Attributes view, as name=value.
   */
  private String firstAttribute() {
    JTable table = find(dockingManager().getFrame("Attributes"), JTable.class);
    return table != null && table.getRowCount() > 0 ? table.getValueAt(0, 0) + "=" + table.getValueAt(0, 1) : "";
  }

  /**
   * @return The text the Model view shows.
   */
  private String modelText() {
    JEditorPane pane = find(dockingManager().getFrame("Model"), JEditorPane.class);
    return pane != null ? pane.getText().replaceAll("\\s+", " ") : "";
  }

  /**
   * Asks on the event thread until the answer holds a text, 10 seconds at most.
   *
   * @param question The question.
   * @param expected The text.
   * @return The last answer.
   * @throws Exception If it fails.
   */
  private static String waitFor(Callable<String> question, String expected) throws Exception {
    long end = System.currentTimeMillis() + 10000;
    String answer = onEdt(question);
    while (!answer.contains(expected) && System.currentTimeMillis() < end) {
      Thread.sleep(100);
      answer = onEdt(question);
    }
    return answer;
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

  /**
   * @param c A component.
   * @param type A type of component.
   * @return The first component of that type inside it, <code>null</code> when none.
   */
  private static <T> T find(Component c, Class<T> type) {
    List<T> found = new ArrayList<>();
    collect(c, type, found);
    return found.isEmpty() ? null : found.get(0);
  }

  /**
   * @param c A component.
   * @param type A type of component.
   * @param found Gets the components of that type inside it, in depth-first order.
   */
  private static <T> void collect(Component c, Class<T> type, List<T> found) {
    if (type.isInstance(c)) {
      found.add(type.cast(c));
    }
    if (c instanceof Container) {
      for (Component child : ((Container) c).getComponents()) {
        collect(child, type, found);
      }
    }
  }
}
