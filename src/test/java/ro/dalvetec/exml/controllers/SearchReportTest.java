package ro.dalvetec.exml.controllers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import ro.dalvetec.find.FindCanceledException;
import ro.dalvetec.find.FindFileLocation;
import ro.dalvetec.find.FindOptions;
import ro.dalvetec.find.PathFindOperation;

/**
 * The report a find in files hands to the engine: the files with matches, and the user's cancel.
 */
public class SearchReportTest {

  /** The folder searched. */
  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  /**
   * Each file with matches is reported once, in the order found; once the user cancels, the
   * search stops at the next match.
   */
  @Test
  public void collectsMatchedFilesUntilCanceled() throws Exception {
    File a = write("a.xml", "<a>foo foo</a>");
    write("b.xml", "<b/>");
    FindFileLocation root = new FindFileLocation(folder.getRoot());
    FindOptions options = new FindOptions(false, false, false, false);
    boolean[] canceled = new boolean[1];
    SearchReport report = new SearchReport(null, null, canceled, null, null, "Find", false);

    new PathFindOperation().find(root, true, true, true, "*.xml", options, report, "foo", null);
    assertEquals(Arrays.asList(a.toURI().toURL()), report.getResultFiles());

    canceled[0] = true;
    try {
      new PathFindOperation().find(root, true, true, true, "*.xml", options, report, "foo", null);
      fail("canceled");
    } catch (FindCanceledException e) {
      // The user canceled.
    }
  }

  private File write(String path, String content) throws Exception {
    File f = new File(folder.getRoot(), path);
    Files.write(f.toPath(), content.getBytes(StandardCharsets.UTF_8));
    return f;
  }
}
