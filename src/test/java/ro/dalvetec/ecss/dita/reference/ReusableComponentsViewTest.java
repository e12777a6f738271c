package ro.dalvetec.ecss.dita.reference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeFalse;

import java.awt.Component;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.io.File;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;
import javax.swing.text.Document;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import ro.dalvetec.ecss.dita.KeyRefContext;
import ro.dalvetec.ecss.dita.mapeditor.DitaMapsManager;
import ro.dalvetec.ecss.dita.reference.keyref.KeyReferencesActions;
import ro.dalvetec.ecss.dita.reference.keyref.KeyReferencesTable;
import ro.dalvetec.exml.ApplicationContext;
import ro.dalvetec.exml.MainFrame;
import ro.dalvetec.exml.SAIDEAccess;
import ro.dalvetec.exml.editor.EditorPageHost;
import ro.dalvetec.exml.editor.EditorPageHostUtil;
import ro.dalvetec.exml.options.Options;
import ro.dalvetec.exml.project.ProjectEditingSession;
import ro.dalvetec.exml.workspace.api.PluginWorkspaceProvider;
import ro.dalvetec.exml.workspace.api.editor.page.text.xml.WSXMLTextEditorPage;
import ro.dalvetec.find.editor.FindContext;
import ro.dalvetec.ui.application.PopupMenu;

/**
 * The DITA Reusable Components view of the window: the keys of the map opened in the DITA Maps
 * Manager, with their descriptions; a key is inserted in the edited topic as a link from its
 * context menu.
 */
public class ReusableComponentsViewTest {

  /** The map and its topic. */
  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  /** The main window. */
  private MainFrame frame;

  /** The window showing the view. */
  private JFrame viewFrame;

  /** Whether switching to the DITA perspective was asked before the test. */
  private int askSwitch;

  /**
   * Closes the windows; the keys, the find context and the plug-ins forget the window.
   */
  @After
  public void tearDown() throws Exception {
    SwingUtilities.invokeAndWait(() -> {
      if (viewFrame != null) {
        viewFrame.dispose();
      }
      if (frame != null) {
        for (Window w : frame.getOwnedWindows()) {
          w.dispose();
        }
        frame.dispose();
      }
    });
    KeyRefContext.setResolver(null);
    Options.getInstance().setIntegerProperty("ask.switch.to.dita.perspective", askSwitch);
    FindContext.getInstance().setEditorManager(null);
    PluginWorkspaceProvider.setPluginWorkspace(null);
  }

  /**
   * The map's two keys are listed, the variable with its keyword; Insert as link on the topic's key
   * puts a key reference at the caret of the topic's text page.
   */
  @Test
  public void aKeyIsInsertedInTheEditedTopic() throws Exception {
    assumeFalse("The view is a window", GraphicsEnvironment.isHeadless());
    Options.getInstance().setStringProperty("autorecovery.location", folder.newFolder().getPath());
    askSwitch = Options.getInstance().getIntegerProperty("ask.switch.to.dita.perspective");
    Options.getInstance().setIntegerProperty("ask.switch.to.dita.perspective", 1);
    File dir = folder.newFolder("guide");
    File map = write(new File(dir, "m.ditamap"), "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
        + "<!DOCTYPE map PUBLIC \"-//OASIS//DTD DITA Map//EN\" \"map.dtd\">\n"
        + "<map><title>Guide</title>"
        + "<keydef keys=\"product\"><topicmeta><keywords><keyword>Editor</keyword></keywords></topicmeta></keydef>"
        + "<keydef keys=\"install\" href=\"a.dita\"/><topicref href=\"a.dita\"/></map>");
    File topic = write(new File(dir, "a.dita"), "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
        + "<topic id=\"a\" class=\"- topic/topic \"><title class=\"- topic/title \">Installing</title>"
        + "<body class=\"- topic/body \"><p class=\"- topic/p \">See </p></body></topic>");

    ReusableComponentsView[] view = new ReusableComponentsView[1];
    DitaMapsManager[] manager = new DitaMapsManager[1];
    SwingUtilities.invokeAndWait(() -> {
      frame = new MainFrame(null, null, null, null, true, true, null);
      ProjectEditingSession session = ((SAIDEAccess) ApplicationContext.getInstance()).getWorkspaceController();
      manager[0] = (DitaMapsManager) session.getDitaMapManager();
      // What the window does for the view (the lines reported for MainFrame).
      KeyRefContext.setResolver(manager[0]);
      view[0] = new ReusableComponentsView(session);
      viewFrame = new JFrame();
      viewFrame.add(view[0]);
      viewFrame.setSize(400, 200);
      viewFrame.setVisible(true);
      try {
        manager[0].openDitaMap(map.toURI().toURL(), null);
      } catch (Exception e) {
        throw new IllegalStateException(e);
      }
    });
    KeyReferencesTable table = view[0].getKeysPanel().getViewerComponent();
    await(() -> table.getRowCount() == 2 ? Boolean.TRUE : null);
    assertEquals("Editor", view[0].getKeyInfos().get(0).getDescription());

    // The topic opens in the editors, its caret in the paragraph.
    URL topicUrl = topic.toURI().toURL();
    SwingUtilities.invokeAndWait(() -> {
      try {
        editors().open(topicUrl);
      } catch (Exception e) {
        throw new IllegalStateException(e);
      }
    });
    WSXMLTextEditorPage page = await(() -> {
      EditorPageHost selected = editors().getSelectedEditor();
      return selected != null && topicUrl.sameFile(selected.getEditorLocation())
          && EditorPageHostUtil.toWsEditor(selected).getCurrentPage() instanceof WSXMLTextEditorPage
          ? (WSXMLTextEditorPage) EditorPageHostUtil.toWsEditor(selected).getCurrentPage() : null;
    });
    Document text = page.getDocument();
    SwingUtilities.invokeAndWait(() -> {
      try {
        page.setCaretPosition(text.getText(0, text.getLength()).indexOf("</p>"));
      } catch (Exception e) {
        throw new IllegalStateException(e);
      }
    });

    // Insert as link, from the context menu of the topic's key.
    SwingUtilities.invokeAndWait(() -> {
      int row = table.convertRowIndexToView(1);
      table.setRowSelectionInterval(row, row);
      PopupMenu menu = new PopupMenu(new String[] {"KEY_REFERENCES_POP_UP"});
      KeyReferencesActions.addContextMenuActions(menu,
          ((SAIDEAccess) ApplicationContext.getInstance()).getWorkspaceController(), view[0].getKeysPanel());
      JMenuItem insert = item(menu, "Insert as link");
      assertNotNull(insert);
      assertTrue(insert.isEnabled());
      insert.doClick();
    });
    String edited = await(() -> {
      String content = text.getText(0, text.getLength());
      return content.contains("keyref") ? content : null;
    });
    assertTrue(edited, edited.contains("<p class=\"- topic/p \">See <xref keyref=\"install\"/></p>"));
  }

  /**
   * @return The editors of the window.
   */
  private static ro.dalvetec.exml.editor.DitaMapEditorManager editors() {
    return ((SAIDEAccess) ApplicationContext.getInstance()).getWorkspaceController().getEditorManager();
  }

  /**
   * @param menu A menu.
   * @param label The text of an item.
   * @return The item, <code>null</code> when the menu has none.
   */
  private static JMenuItem item(PopupMenu menu, String label) {
    for (Component c : menu.getMenuComponents()) {
      if (c instanceof JMenuItem && label.equals(((JMenuItem) c).getText())) {
        return (JMenuItem) c;
      }
    }
    return null;
  }

  /**
   * @param file A file.
   * @param content Its content.
   * @return The file.
   */
  private static File write(File file, String content) throws Exception {
    Files.write(file.toPath(), content.getBytes(StandardCharsets.UTF_8));
    return file;
  }

  /**
   * Waits for something, asked on the event thread.
   *
   * @param condition Gives it, or <code>null</code> while it is not there.
   * @return What it gave.
   */
  private static <T> T await(Callable<T> condition) throws Exception {
    AtomicReference<T> result = new AtomicReference<>();
    long end = System.currentTimeMillis() + 30_000;
    while (System.currentTimeMillis() < end) {
      SwingUtilities.invokeAndWait(() -> {
        try {
          result.set(condition.call());
        } catch (Exception e) {
          throw new IllegalStateException(e);
        }
      });
      if (result.get() != null) {
        return result.get();
      }
      Thread.sleep(100);
    }
    throw new AssertionError("Waited in vain");
  }
}
