package ro.dalvetec.find;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The files a find in files searches from the selected files and folders.
 */
public class FileIteratorsTest {

  /**
   * Temporary folder.
   */
  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  /**
   * Folders give their files, their subfolders' only when recursing; hidden files only when asked.
   */
  @Test
  public void testFilter() throws Exception {
    File dir = tmp.newFolder("dir");
    new File(dir, "a.xml").createNewFile();
    new File(dir, ".c.xml").createNewFile();
    File sub = new File(dir, "sub");
    sub.mkdir();
    new File(sub, "b.xml").createNewFile();
    File single = tmp.newFile("single.xml");

    assertEquals("[a.xml, single.xml]", names(FileIterators.filter(
        FindIteratorFactory.fromFiles(Arrays.asList(dir, single).iterator()), false, false, false)));
    assertEquals("[.c.xml, a.xml, b.xml]", names(FileIterators.filter(
        FindIteratorFactory.fromUrls(Arrays.asList(dir.toURI().toURL()).iterator()), true, true, true)));
  }

  /**
   * @param entries Entries.
   * @return Their names, sorted.
   */
  private static String names(Iterator<FindFileEntry> entries) {
    List<String> names = new ArrayList<>();
    while (entries.hasNext()) {
      names.add(entries.next().getName());
    }
    Collections.sort(names);
    return names.toString();
  }
}
