package ro.dalvetec.diff.script;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.mockito.MockedStatic;
import org.mockito.Mockito;

import ro.dalvetec.diff.api.DiffPerformerFactory;
import ro.dalvetec.diff.api.performer.TextDifferencePerformer;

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
   * The report CompareFiles writes for a.txt with no alias and b.txt with "-a Theirs" names a.txt
   * by its path. The comparison begins behind its licence check: its performer is made without the
   * checking constructor.
   */
  @Test
  public void reportShowsThePathOfAFileWithoutAlias() throws Exception {
    File a = write("a.txt", "alpha\nbeta\n");
    File b = write("b.txt", "alpha\nBETA\n");
    File report = new File(tmp.getRoot(), "report.html");
    try (MockedStatic<DiffPerformerFactory> factory = Mockito.mockStatic(DiffPerformerFactory.class)) {
      factory.when(DiffPerformerFactory::createDiffPerformer)
          .thenAnswer(call -> Mockito.mock(TextDifferencePerformer.class, Mockito.CALLS_REAL_METHODS));
      assertEquals(0, CompareFiles.run(new String[] {a.getPath(), b.getPath(), "-a", "Theirs",
          "-of", report.getPath(), "-alg", "lines"}));
    }
    String html = Files.readString(report.toPath());
    assertTrue(html, html.contains("File 1: " + a.getAbsolutePath() + "<"));
    assertTrue(html, html.contains("File 2: Theirs/"));
  }
}
