package ro.dalvetec.diff.script;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The compare-files script: with no licence loaded the comparison is refused and no report is
 * written; a single file is refused before that.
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
}
