package ro.dalvetec.exml.editor.xmleditor.scanning;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import ro.dalvetec.exml.resource.DocumentResource;
import ro.dalvetec.find.walk.FileIterator;
import ro.dalvetec.find.walk.UrlIteratorFilter;

/**
 * The files of a directory walk that the command-line XML refactoring processes, as its
 * <code>-f</code> pattern selects them.
 */
public class DirectoryScannerTest {

  /**
   * The scanned folder.
   */
  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  /**
   * Only the files whose names match the pattern are given, in subfolders too; no pattern gives all.
   */
  @Test
  public void testScanByPattern() throws Exception {
    File root = folder.getRoot();
    new File(root, "sub").mkdir();
    for (String name : new String[] {"build.xml", "build-a.xml", "other.xml", "sub/build2.xml", "build.txt"}) {
      Files.write(new File(root, name).toPath(), "<a/>".getBytes("UTF-8"));
    }
    assertEquals("[build-a.xml, build.xml, build2.xml]", names(root, "build*.xml"));
    assertEquals("[build-a.xml, build.txt, build.xml, build2.xml, other.xml]", names(root, null));
  }

  /**
   * @param root The folder walked.
   * @param pattern The file pattern.
   * @return The sorted names of the documents found.
   */
  private static String names(File root, String pattern) {
    DirectoryScanner scanner = new DirectoryScanner(new UrlIteratorFilter(new FileIterator(root, null, null)));
    List<String> names = new ArrayList<>();
    for (Iterator<DocumentResource> it = scanner.scan(pattern, 1, false, null); it.hasNext();) {
      String systemId = it.next().getSystemId();
      names.add(systemId.substring(systemId.lastIndexOf('/') + 1));
    }
    Collections.sort(names);
    return names.toString();
  }
}
