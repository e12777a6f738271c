package ro.dalvetec.exml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.util.List;

import javax.swing.SwingUtilities;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import ro.dalvetec.exml.editor.PerspectiveEditorManager;
import ro.dalvetec.exml.options.Options;

/**
 * The "Reopen" menu: the recently opened files, newest first, kept in a file between sessions.
 */
public class FileHistoryTest {
  /** Holds the history file. */
  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  /**
   * The file is read oldest first; opening a file again moves it to the top without repeating
   * it; removing drops it; the saved history reads back in the same order.
   */
  @Test
  public void keepsRecentFilesNewestFirst() throws Exception {
    // The menu changes on the event dispatch thread.
    Exception[] failure = new Exception[1];
    SwingUtilities.invokeAndWait(() -> {
      try {
        checkHistory();
      } catch (Exception e) {
        failure[0] = e;
      }
    });
    if (failure[0] != null) {
      throw failure[0];
    }
  }

  /**
   * Runs the history's steps and checks them.
   */
  private void checkHistory() throws Exception {
    File history = folder.newFile("history.txt");
    Files.writeString(history.toPath(), "file:/d/a.xml\nfile:/d/b.xml\nfile:/d/c.xml\n");
    FileHistory menu = new FileHistory("Reopen", null, history);
    URL a = new URL("file:/d/a.xml");
    URL b = new URL("file:/d/b.xml");
    URL c = new URL("file:/d/c.xml");
    assertEquals(List.of(c, b, a), menu.getUrls());

    menu.addUrl(a);
    menu.removeUrl(b);
    assertEquals(List.of(a, c), menu.getUrls());

    menu.saveHistory();
    assertEquals(List.of(a, c), new FileHistory("Reopen", null, history).getUrls());
  }

  /**
   * Set up as File > Reopen is (the main window's editor manager reopens), choosing an entry
   * opens its document in an editor.
   */
  @Test
  public void reopensThroughTheEditorManager() throws Exception {
    Options.getInstance().setStringProperty("autorecovery.location", folder.newFolder().getPath());
    SAIDEAccessHolder.setInstance(new SAIDEAccess());
    PerspectiveEditorManager manager = new PerspectiveEditorManager();
    File document = folder.newFile("reopened.xml");
    Files.writeString(document.toPath(), "<reopened/>");
    File history = folder.newFile("reopen.txt");
    Files.writeString(history.toPath(), document.toURI().toURL() + "\n");
    URL[] url = new URL[1];
    SwingUtilities.invokeAndWait(() -> {
      FileHistory menu = new FileHistory("Reopen", manager, history, true);
      FileHistory.HistoryEntry entry = menu.getHistoryEntries().get(0);
      url[0] = entry.getUrl();
      entry.doClick();
    });

    assertNotNull(manager.getEditorForURL(url[0]));
  }
}
