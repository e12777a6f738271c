package ro.dalvetec.exml.toolbars;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;

import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import ro.dalvetec.exml.SAIDEAccess;
import ro.dalvetec.exml.SAIDEAccessHolder;
import ro.dalvetec.exml.editor.EditorPageHost;
import ro.dalvetec.exml.editor.PerspectiveEditorManager;
import ro.dalvetec.exml.editor.pagetext.PageTextEditor;
import ro.dalvetec.exml.options.Options;
import ro.dalvetec.exml.workspace.api.PluginWorkspaceProvider;
import ro.dalvetec.ui.application.action.TaggedAction;

/**
 * The Source toolbar of the main window on the editors' text pages.
 */
public class SourceToolbarTest {

  /** The documents and the auto-recovery files. */
  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  /**
   * Drops the plug-in workspace.
   */
  @After
  public void tearDown() {
    PluginWorkspaceProvider.setPluginWorkspace(null);
  }

  /**
   * The toolbar's Format and indent button is enabled on an XML document's text page and formats
   * the document.
   */
  @Test(timeout = 30000)
  public void formatAndIndentButtonFormatsTheDocument() throws Exception {
    Options.getInstance().setStringProperty("autorecovery.location", folder.newFolder().getPath());
    Options.getInstance().setIntegerProperty("editor.indent.size.v9.2", 2);
    Options.getInstance().setBooleanProperty("editor.use.tabs", false);
    SAIDEAccessHolder.setInstance(new SAIDEAccess());
    PerspectiveEditorManager manager = new PerspectiveEditorManager();
    TaggedAction[] format = new TaggedAction[1];
    SwingUtilities.invokeAndWait(() -> {
      for (Object action : new SourceToolbar(manager).getToolbarActions()) {
        if (action instanceof TaggedAction && "Pretty_print_tooltip".equals(((TaggedAction) action).getTag())) {
          format[0] = (TaggedAction) action;
        }
      }
    });
    File po = folder.newFile("po.xml");
    Files.writeString(po.toPath(), "<po><item><qty>1</qty></item></po>");
    EditorPageHost[] editor = {manager.open(po.toURI().toURL(), null, null)};
    // The toolbar follows the selected editor.
    boolean[] enabled = new boolean[1];
    while (!enabled[0]) {
      Thread.sleep(100);
      SwingUtilities.invokeAndWait(() -> enabled[0] = format[0].isEnabled());
    }
    String[] text = new String[1];
    SwingUtilities.invokeAndWait(() -> {
      format[0].actionPerformed(null);
      text[0] = ((PageTextEditor) editor[0].getCurrentPage()).getEditorPane().getText();
    });
    assertEquals("<po>\n  <item>\n    <qty>1</qty>\n  </item>\n</po>", text[0].trim());
  }
}
