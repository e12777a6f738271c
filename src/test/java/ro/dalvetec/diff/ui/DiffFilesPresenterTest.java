package ro.dalvetec.diff.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeFalse;

import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.io.File;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import ro.dalvetec.exml.SAIDEAccess;
import ro.dalvetec.exml.SAIDEAccessHolder;
import ro.dalvetec.exml.editor.EditorManagerListener;
import ro.dalvetec.exml.options.Options;

/**
 * A merge asked of the program's diff presenter runs in the merge dialog: applied with the
 * proposed changes, the editable document takes the other's content and is saved, and the
 * listeners of the documents are told.
 */
public class DiffFilesPresenterTest {

  /** The folder of the test files. */
  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  /**
   * An automatic merge into the left document.
   */
  @Test
  public void testAutoApplyMerge() throws Exception {
    assumeFalse("no display", GraphicsEnvironment.isHeadless());
    Options.getInstance().setStringProperty("autorecovery.location", folder.newFolder().getPath());
    SAIDEAccess access = new SAIDEAccess();
    SAIDEAccessHolder.setInstance(access);
    DiffFilesPresenter presenter = new DiffFilesPresenter();
    access.setDiffFilePresenter(presenter);
    List<URL> saved = new ArrayList<>();
    presenter.addDiffListener(new EditorManagerListener() {
      @Override
      public void editorSaved(URL url) {
        saved.add(url);
      }
    });
    File left = folder.newFile("left.xml");
    File right = folder.newFile("right.xml");
    Files.write(left.toPath(), "<a>\n  <b>old</b>\n</a>\n".getBytes(StandardCharsets.UTF_8));
    Files.write(right.toPath(), "<a>\n  <b>new</b>\n</a>\n".getBytes(StandardCharsets.UTF_8));

    Thread closer = new Thread(() -> {
      for (int i = 0; i < 300; i++) {
        for (Window w : Window.getWindows()) {
          if (w instanceof MergeDialog && w.isShowing()) {
            try {
              Thread.sleep(1500);
              SwingUtilities.invokeAndWait(() -> ((MergeDialog) w).doOk());
            } catch (Exception e) {
              throw new IllegalStateException(e);
            }
            return;
          }
        }
        try {
          Thread.sleep(100);
        } catch (InterruptedException e) {
          return;
        }
      }
    });
    closer.start();
    boolean[] applied = new boolean[1];
    SwingUtilities.invokeAndWait(() -> {
      try {
        applied[0] = access.getDiffFilePresenter().runMerge(null, null, true,
            null, left.toURI().toURL(), true, false, null, right.toURI().toURL(), false, false, null);
      } catch (Exception e) {
        throw new IllegalStateException(e);
      }
    });
    closer.join();
    assertTrue(applied[0]);
    assertEquals("<a>\n  <b>new</b>\n</a>\n",
        new String(Files.readAllBytes(left.toPath()), StandardCharsets.UTF_8));
    assertEquals(List.of(left.toURI().toURL()), saved);
  }
}
