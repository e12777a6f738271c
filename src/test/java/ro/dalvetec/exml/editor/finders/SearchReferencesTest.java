package ro.dalvetec.exml.editor.finders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assume.assumeFalse;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.AbstractButton;
import javax.swing.JFileChooser;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import ro.dalvetec.document.DocumentPositionedInfo;
import ro.dalvetec.exml.AbstractIDEAccess;
import ro.dalvetec.exml.ApplicationContext;
import ro.dalvetec.exml.MainFrame;
import ro.dalvetec.exml.editor.BaseEditorManager;
import ro.dalvetec.exml.editor.EditorListener;
import ro.dalvetec.exml.editor.page.base.BaseEditorPage;
import ro.dalvetec.exml.options.Options;
import ro.dalvetec.exml.workspace.api.PluginWorkspaceProvider;
import ro.dalvetec.find.editor.FindContext;

/**
 * Search references on the component at the caret of a schema or stylesheet page of the main
 * window: the user chooses the scope (the project, or working sets made in the scope panel) and
 * the references found in its documents are listed.
 */
public class SearchReferencesTest {

  /** The documents and the auto-recovery files. */
  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  /** The main window. */
  private MainFrame frame;

  /** The references listed, as "file line:column". */
  private final List<String> listed = new CopyOnWriteArrayList<>();

  /**
   * Opens the main window; the references it lists are kept.
   */
  @Before
  public void setUp() throws Exception {
    assumeFalse("The editors are in a window", GraphicsEnvironment.isHeadless());
    Options.getInstance().setStringProperty("autorecovery.location", folder.newFolder().getPath());
    SwingUtilities.invokeAndWait(() -> {
      frame = new MainFrame(null, null, null, null, true, true, null);
      frame.setSize(900, 600);
      frame.setVisible(true);
      ((AbstractIDEAccess) ApplicationContext.getInstance()).setResultsManager(new EditorListener() {
        @Override
        public void updateSearchReferencesResults(String title,
            List<? extends DocumentPositionedInfo> references, boolean show) {
          for (DocumentPositionedInfo reference : references) {
            listed.add(new File(reference.getSystemID()).getName() + " " + reference.getLine() + ":" + reference.getColumn());
          }
        }
      });
    });
  }

  /**
   * Closes the windows; the find context and the plug-ins forget the window's editors.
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
  }

  /**
   * The references to a type declared in b.xsd, searched from its declaration with the project
   * scope (no project is open: the opened documents), are its uses in a.xsd and b.xsd.
   */
  @Test
  public void searchReferencesOfASchemaTypeInTheOpenedFiles() throws Exception {
    String xs = "<xs:schema xmlns:xs=\"http://www.w3.org/2001/XMLSchema\">\n";
    open("a.xsd", xs + "  <xs:include schemaLocation=\"b.xsd\"/>\n  <xs:element name=\"root\" type=\"myType\"/>\n"
        + "  <xs:element name=\"other\" type=\"myType\"/>\n</xs:schema>\n");
    BaseEditorPage page = open("b.xsd", xs + "  <xs:complexType name=\"myType\"/>\n"
        + "  <xs:element name=\"third\" type=\"myType\"/>\n</xs:schema>\n");

    search(page, "myType", "Search_references");
    click(AbstractButton.class, "OK");

    waitForResults(3);
    assertEquals("[a.xsd 3:33, a.xsd 4:34, b.xsd 3:34]", String.valueOf(sorted()));
  }

  /**
   * The references to a named template, searched in a working set the user makes of one of the
   * two stylesheets that call it, are those of that stylesheet and of the one searched from.
   */
  @Test
  public void searchReferencesOfATemplateInAWorkingSet() throws Exception {
    String xsl = "<xsl:stylesheet version=\"2.0\" xmlns:xsl=\"http://www.w3.org/1999/XSL/Transform\">\n";
    String call = "  <xsl:template match=\"/\"><xsl:call-template name=\"greet\"/></xsl:template>\n</xsl:stylesheet>\n";
    File caller = folder.newFile("caller.xsl");
    Files.writeString(caller.toPath(), xsl + call);
    open("other.xsl", xsl + call);
    BaseEditorPage page = open("lib.xsl", xsl + "  <xsl:template name=\"greet\"/>\n" + call);

    search(page, "greet\"/>", "Search_references_in");
    click(AbstractButton.class, "Working sets");
    SwingUtilities.invokeLater(() -> find(AbstractButton.class, "New").doClick());
    JTextField name = waitFor(JTextField.class, null);
    SwingUtilities.invokeAndWait(() -> {
      name.setText("callers");
      find(SwingUtilities.getWindowAncestor(name), AbstractButton.class, "OK").doClick();
    });
    JFileChooser chooser = waitFor(JFileChooser.class, null);
    SwingUtilities.invokeAndWait(() -> {
      chooser.setSelectedFiles(new File[] {caller});
      chooser.approveSelection();
    });
    click(AbstractButton.class, "OK");

    waitForResults(2);
    assertEquals("[caller.xsl 2:52, lib.xsl 3:52]", String.valueOf(sorted()));
  }

  /**
   * @param name The name of a document.
   * @param text Its text.
   * @return The text page of the editor the window opens it in.
   */
  private BaseEditorPage open(String name, String text) throws Exception {
    File file = folder.newFile(name);
    Files.writeString(file.toPath(), text);
    java.net.URL url = file.toURI().toURL();
    BaseEditorPage[] page = new BaseEditorPage[1];
    SwingUtilities.invokeAndWait(() -> page[0] = (BaseEditorPage) ((BaseEditorManager) ApplicationContext
        .getInstance().getEditorManager()).open(url, null, null).getCurrentPage());
    return page[0];
  }

  /**
   * Runs a search action of a page on the text at the caret, which asks the scope.
   *
   * @param page The page.
   * @param at The text the caret goes in.
   * @param actionId The search action.
   */
  private static void search(BaseEditorPage page, String at, String actionId) throws Exception {
    SwingUtilities.invokeAndWait(() -> {
      JTextComponent text = page.getEditorPane();
      text.setCaretPosition(text.getText().indexOf(at) + 2);
    });
    SwingUtilities.invokeLater(() -> page.getAction("References", actionId)
        .actionPerformed(new ActionEvent(page.getEditorPane(), ActionEvent.ACTION_PERFORMED, "")));
  }

  /**
   * Clicks a button of a shown window, once it shows.
   *
   * @param type The type of the button.
   * @param label Its label.
   */
  private static void click(Class<? extends AbstractButton> type, String label) throws Exception {
    AbstractButton button = waitFor(type, label);
    SwingUtilities.invokeLater(button::doClick);
    Thread.sleep(300);
  }

  /**
   * @param type A type of component.
   * @param label The label of the button, <code>null</code> for any component of the type.
   * @return The first such component in a shown window, waited for.
   */
  private static <T extends Component> T waitFor(Class<T> type, String label) throws Exception {
    List<T> found = new ArrayList<>();
    for (int i = 0; i < 50 && found.isEmpty(); i++) {
      Thread.sleep(100);
      SwingUtilities.invokeAndWait(() -> {
        T c = find(type, label);
        if (c != null) {
          found.add(c);
        }
      });
    }
    assertNotNull(type.getSimpleName() + " " + label, found.isEmpty() ? null : found.get(0));
    return found.get(0);
  }

  /**
   * @return The first component of a type (a button with a label) in the windows shown, the last
   *         shown first.
   */
  private static <T extends Component> T find(Class<T> type, String label) {
    Window[] windows = Window.getWindows();
    for (int i = windows.length - 1; i >= 0; i--) {
      if (windows[i].isShowing()) {
        T c = find(windows[i], type, label);
        if (c != null) {
          return c;
        }
      }
    }
    return null;
  }

  /**
   * @return The first component of a type (a button with a label) inside a component.
   */
  private static <T extends Component> T find(Component c, Class<T> type, String label) {
    if (type.isInstance(c) && c.isShowing()
        && (label == null || label.equals(((AbstractButton) c).getText()))) {
      return type.cast(c);
    }
    if (c instanceof Container) {
      for (Component child : ((Container) c).getComponents()) {
        T found = find(child, type, label);
        if (found != null) {
          return found;
        }
      }
    }
    return null;
  }

  /**
   * Waits for the references listed.
   *
   * @param count How many.
   */
  private void waitForResults(int count) throws Exception {
    for (int i = 0; i < 100 && listed.size() < count; i++) {
      Thread.sleep(100);
    }
  }

  /**
   * @return The references listed, sorted.
   */
  private List<String> sorted() {
    List<String> sorted = new ArrayList<>(listed);
    java.util.Collections.sort(sorted);
    return sorted;
  }
}
