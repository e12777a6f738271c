package ro.dalvetec.exml.view.zoom;

import static org.junit.Assert.assertEquals;

import java.awt.event.ActionEvent;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import ro.dalvetec.basic.util.PlatformDetector;
import ro.dalvetec.exml.SAIDEAccess;
import ro.dalvetec.exml.SAIDEAccessHolder;
import ro.dalvetec.exml.editor.EditorPageHost;
import ro.dalvetec.exml.editor.PerspectiveEditorManager;
import ro.dalvetec.exml.editor.page.base.BaseEditorPage;
import ro.dalvetec.exml.options.Options;

/**
 * The font size actions of a text page as the editor manager opens it: Ctrl+= (Cmd+= on a Mac)
 * zooms the text in once the zoom's delay passes, Decrease zooms it out, and Normal font size gives
 * it the size of the options.
 */
public class TextPageZoomTest {

  /** The folder of the documents. */
  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  /** The manager, set up as the main window does. */
  private PerspectiveEditorManager manager;

  /**
   * Sets up the manager.
   */
  @Before
  public void setUp() throws Exception {
    Options.getInstance().setStringProperty("autorecovery.location", folder.newFolder().getPath());
    SAIDEAccessHolder.setInstance(new SAIDEAccess());
    manager = new PerspectiveEditorManager();
  }

  /**
   * Two steps in give 1.1 * 1.1 of the font size; a step out gives 0.9 of it.
   */
  @Test
  public void fontSizeKeysZoomTheText() throws Exception {
    File file = folder.newFile("z.xml");
    Files.write(file.toPath(), "<z>zoom</z>".getBytes(StandardCharsets.UTF_8));
    EditorPageHost editor = manager.open(file.toURI().toURL(), null, null);
    BaseEditorPage page = (BaseEditorPage) editor.getCurrentPage();
    JTextComponent text = page.getEditorPane();
    SwingUtilities.invokeAndWait(() -> text.setFont(text.getFont().deriveFont(20f)));

    KeyStroke increase = KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_EQUALS,
        PlatformDetector.isMacOS() ? java.awt.event.KeyEvent.META_MASK : java.awt.event.KeyEvent.CTRL_MASK);
    Object key = page.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).get(increase);
    Action action = page.getActionMap().get(key);
    SwingUtilities.invokeAndWait(() -> {
      action.actionPerformed(new ActionEvent(text, ActionEvent.ACTION_PERFORMED, ""));
      action.actionPerformed(new ActionEvent(text, ActionEvent.ACTION_PERFORMED, ""));
    });
    Thread.sleep(500);
    SwingUtilities.invokeAndWait(() -> { });
    assertEquals(24.2f, text.getFont().getSize2D(), 0.01f);

    Action decrease = (Action) page.getAction("Font_size", "Decrease_font");
    SwingUtilities.invokeAndWait(() -> decrease.actionPerformed(new ActionEvent(text, ActionEvent.ACTION_PERFORMED, "")));
    Thread.sleep(500);
    SwingUtilities.invokeAndWait(() -> { });
    assertEquals(21.78f, text.getFont().getSize2D(), 0.01f);
  }

  /**
   * Normal font size (Ctrl+0, Cmd+0 on a Mac) gives the text the size of the editor font of the
   * options.
   */
  @Test
  public void normalFontSizeGivesTheTextTheSizeOfTheOptions() throws Exception {
    File file = folder.newFile("n.css");
    Files.write(file.toPath(), "p { color: red; }".getBytes(StandardCharsets.UTF_8));
    BaseEditorPage page = (BaseEditorPage) manager.open(file.toURI().toURL(), null, null).getCurrentPage();
    JTextComponent text = page.getEditorPane();
    SwingUtilities.invokeAndWait(() -> text.setFont(text.getFont().deriveFont(20f)));
    Options.getInstance().setStringProperty("editor.font", "Monospaced,0,17");
    try {
      KeyStroke normal = KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_0,
          PlatformDetector.isMacOS() ? java.awt.event.KeyEvent.META_MASK : java.awt.event.KeyEvent.CTRL_MASK);
      Action action = page.getActionMap().get(
          page.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).get(normal));
      SwingUtilities.invokeAndWait(
          () -> action.actionPerformed(new ActionEvent(text, ActionEvent.ACTION_PERFORMED, "")));
      assertEquals(17f, text.getFont().getSize2D(), 0.01f);
    } finally {
      Options.getInstance().setStringProperty("editor.font", null);
    }
  }
}
