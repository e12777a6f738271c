package ro.dalvetec.exml.controllers;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import ro.dalvetec.exml.SAIDEAccess;
import ro.dalvetec.exml.SAIDEAccessHolder;
import ro.dalvetec.exml.editor.PerspectiveEditorManager;
import ro.dalvetec.exml.options.Options;
import ro.dalvetec.find.FindDialog.FindScope;
import ro.dalvetec.find.FindOptions;
import ro.dalvetec.find.FindResult;
import ro.dalvetec.find.editor.FindContext;
import ro.dalvetec.io.ProgressEvent;
import ro.dalvetec.io.ProgressTrackerInterface;

/**
 * Find/Replace in Files of the Edit menu, over the files opened in the editors.
 */
public class FindReplaceManagerTest {

  /** The folder of the documents. */
  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  /**
   * The manager hands its editor manager to the find context of the whole program: take it back.
   */
  @After
  public void forgetEditorManager() {
    FindContext.getInstance().setEditorManager(null);
  }

  /**
   * Replace all in the opened files changes every match of the opened document and leaves the
   * files that are not opened as they are; a find then counts the new text.
   */
  @Test
  public void replacesInTheOpenedFiles() throws Exception {
    Options.getInstance().setStringProperty("autorecovery.location", folder.newFolder().getPath());
    SAIDEAccessHolder.setInstance(new SAIDEAccess());
    PerspectiveEditorManager editors = new PerspectiveEditorManager();
    File opened = write("a.xml", "<a>hello <b>hello</b></a>");
    File closed = write("c.xml", "<c>hello</c>");
    editors.open(opened.toURI().toURL(), null, null);
    FindReplaceManager manager = new FindReplaceManager(editors, null, null, null, null, null, false);

    FindResult replaced = run(manager, false, "hello", "bye");
    assertEquals(2, replaced.getCount());
    assertEquals("<a>bye <b>bye</b></a>", read(opened));
    assertEquals("<c>hello</c>", read(closed));
    assertEquals(2, run(manager, true, "bye", null).getCount());
  }

  /**
   * Runs a find or a replace all over the opened files.
   */
  private static FindResult run(FindReplaceManager manager, boolean find, String text,
      String replacement) throws Exception {
    SearchReport report = new SearchReport(null, null, new boolean[1], null, null, "Find", false);
    return manager.performFindOrReplace(find, new FindOptions(false, false, false, false), text,
        replacement, false, null, null, FindPathScope.ALL_OPENED_FILES, null, "*.xml", true, true,
        true, new ProgressTrackerInterface() {
          @Override
          public boolean isCanceled() {
            return false;
          }

          @Override
          public void done() {
          }

          @Override
          public void changeDetailsMessage(String message) {
          }

          @Override
          public void change(ProgressEvent event) {
          }
        }, report, FindScope.GLOBAL, false, null);
  }

  private File write(String name, String content) throws Exception {
    File f = new File(folder.getRoot(), name);
    Files.write(f.toPath(), content.getBytes(StandardCharsets.UTF_8));
    return f;
  }

  private static String read(File f) throws Exception {
    return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
  }
}
