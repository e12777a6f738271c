package ro.dalvetec.util.classdetect;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Scans of the class path.
 */
public class ClassPathScannerTest {

  /** The exploded class folder. */
  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  /**
   * A class file of an exploded folder is handed on by its path in that folder.
   */
  @Test
  public void folderEntriesArePathsInTheFolder() throws Exception {
    File pkg = tmp.newFolder("p");
    new File(pkg, "A.class").createNewFile();
    List<String> entries = new ArrayList<>();
    new ClassPathScanner() {
      @Override
      protected void handleEntry(String entry) {
        entries.add(entry);
      }

      @Override
      public List<String> getClassNames() {
        return entries;
      }
    }.scan(new URL[] {tmp.getRoot().toURI().toURL()});
    assertEquals(List.of("p/A.class"), entries);
  }
}
