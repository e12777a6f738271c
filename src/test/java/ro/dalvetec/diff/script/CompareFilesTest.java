package ro.dalvetec.diff.script;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.StringReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import ro.dalvetec.basic.util.URLUtil;
import ro.dalvetec.diff.api.DiffOptions;
import ro.dalvetec.diff.factory.AbstractDiffAlgorithm;
import ro.dalvetec.diff.factory.DiffFactory;
import ro.dalvetec.diff.factory.DiffInfo;
import ro.dalvetec.diff.text.DiffEntry;
import ro.dalvetec.diff.ui.files.DiffParentEntry;
import ro.dalvetec.diff.ui.files.DiffTextDocument;
import ro.dalvetec.document.TokenMarkedDocument;
import ro.dalvetec.syntaxhighlight.marker.TokenMarkerFactory;

/**
 * The compare-files script: with no licence loaded the comparison is refused and no report is
 * written; a single file is refused before that. Its report names a file by its path, or by the
 * alias given for it.
 */
public class CompareFilesTest {

  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  private File write(String name, String text) throws Exception {
    File f = tmp.newFile(name);
    Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));
    return f;
  }

  @Test
  public void refusedWithoutLicenceOrSecondFile() throws Exception {
    File a = write("a.txt", "alpha\nbeta\ngamma\n");
    File b = write("b.txt", "alpha\nBETA\ngamma\n");
    File report = new File(tmp.getRoot(), "report.html");

    assertEquals(1, CompareFiles.run(new String[] {a.getPath(), "-a", "Mine", b.getPath(), "-a", "Theirs",
        "-of", report.getPath(), "-alg", "lines"}));
    assertFalse(report.exists());

    assertEquals(1, CompareFiles.run(new String[] {a.getPath(), "-of", report.getPath()}));
  }

  /**
   * The report as CompareFiles writes it, for a.txt with no alias and b.txt with "-a Theirs": the
   * comparison itself needs a licence, so its differences come from the lines engine.
   */
  @Test
  public void reportShowsThePathOfAFileWithoutAlias() throws Exception {
    File a = write("a.txt", "alpha\nbeta\n");
    File b = write("b.txt", "alpha\nBETA\n");
    TokenMarkedDocument left = new TokenMarkedDocument(TokenMarkerFactory.newTokenMarker("text/plain"), false, false);
    left.readFrom(new StringReader("alpha\nbeta\n"));
    TokenMarkedDocument right = new TokenMarkedDocument(TokenMarkerFactory.newTokenMarker("text/plain"), false, false);
    right.readFrom(new StringReader("alpha\nBETA\n"));
    AbstractDiffAlgorithm engine = DiffFactory.instantiate(3);
    engine.init(left, null, right, null, new DiffInfo());
    List<DiffParentEntry> diffs = new ArrayList<>();
    for (DiffEntry entry : engine.compute()) {
      diffs.add(new DiffParentEntry(new DiffTextDocument(left), new DiffTextDocument(right), entry));
    }

    String report = DiffHtmlReport.generateHtmlReport(diffs,
        new URL[] {URLUtil.convertToURL(a.getPath()), URLUtil.convertToURL(b.getPath()), null},
        new String[] {null, "Theirs", null}, new DiffOptions(), false, true, false);
    assertTrue(report, report.contains("File 1: " + a.getAbsolutePath() + "</td>"));
    assertTrue(report, report.contains("File 2: Theirs/"));
  }
}
