package ro.dalvetec.diff.script;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import ro.dalvetec.util.ScriptingLauncher;

/**
 * The directories comparison of the CompareDirs tool, run behind its licence check: the ignore
 * options apply to the files' contents, and a three-way comparison tells each side's changes
 * apart and merges the second folder's into the first.
 */
public class CompareDirsTest {

  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  @Before
  public void setUp() {
    ScriptingLauncher.installEditorAccess(false, true);
  }

  private File write(String path, String text) throws Exception {
    File f = new File(tmp.getRoot(), path);
    f.getParentFile().mkdirs();
    Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));
    return f;
  }

  @Test
  public void whitespaceOptionAppliesToTheContents() throws Exception {
    write("a/f.xml", "<a>\n  <b>x</b>\n</a>\n");
    write("b/f.xml", "<a>\n      <b>x</b>\n</a>\n");
    String a = new File(tmp.getRoot(), "a").getPath();
    String b = new File(tmp.getRoot(), "b").getPath();

    assertTrue(CompareDirs.compareDirectories(new String[] {a, b, "-iw", "true"}, null).contains("diffsNo: 0"));
    assertTrue(CompareDirs.compareDirectories(new String[] {a, b}, null).contains("diffsNo: 1"));
  }

  @Test
  public void threeWayTellsTheSidesApartAndMergesIntoTheFirst() throws Exception {
    for (String dir : new String[] {"base", "left", "right"}) {
      write(dir + "/r.txt", "one\ntwo\n");
      write(dir + "/l.txt", "alpha\n");
    }
    File right = write("right/r.txt", "one\nTWO-right\n");
    File left = write("left/l.txt", "ALPHA-left\n");
    String[] dirs = {new File(tmp.getRoot(), "left").getPath(), new File(tmp.getRoot(), "right").getPath(),
        new File(tmp.getRoot(), "base").getPath()};

    String report = CompareDirs.compareDirectories(dirs, null);
    assertTrue(report, report.matches("(?s).*modifiedInFolder1:.*- l\\.txt.*modifiedInFolder2:.*- r\\.txt.*"));

    String[] merge = {dirs[0], dirs[1], dirs[2], "-merge", "true"};
    assertTrue(CompareDirs.compareDirectories(merge, null).contains("OPERATION COMPLETED"));
    assertEquals("one\nTWO-right\n", Files.readString(new File(dirs[0], "r.txt").toPath()));
    assertEquals("ALPHA-left\n", Files.readString(left.toPath()));
    assertEquals("alpha\n", Files.readString(new File(dirs[1], "l.txt").toPath()));
    assertEquals("one\nTWO-right\n", Files.readString(right.toPath()));
  }
}
