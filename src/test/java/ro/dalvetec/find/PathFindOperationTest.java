package ro.dalvetec.find;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.File;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import ro.dalvetec.document.DocumentPositionedInfo;

/**
 * Find/replace in the files of a folder, through the find engine.
 */
public class PathFindOperationTest {

  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  /** Collects the matches. */
  private final List<FindMatch> matches = new ArrayList<FindMatch>();

  /** The filter the operations report to. */
  private final FindFileFilter filter = new FindFileFilter() {
    @Override
    public void matchFound(FindMatch findResult) {
      matches.add(findResult);
    }
    @Override
    public void errorFound(DocumentPositionedInfo documentInfo) {
      fail(documentInfo.getMessage());
    }
    @Override
    public void checkCanceled() {
    }
    @Override
    public void resourceProcessed(URL fileOrFolderURL) {
    }
    @Override
    public void replaceFound(ReplaceRequest replaceRequest) {
      requests.add(replaceRequest);
    }
    @Override
    public void resourceFound(URL fileOrFolder) {
    }
    @Override
    public boolean writesReplacements() {
      return writes;
    }
  };

  /** Collects the replacements. */
  private final List<ReplaceRequest> requests = new ArrayList<ReplaceRequest>();

  /** <code>false</code> for a filter that only collects the replacements (a preview). */
  private boolean writes;

  /**
   * A find reports the matches of the files the name patterns take, in the subfolders too, and
   * changes nothing; a replace writes them back; a wrong expression is a syntax error.
   */
  @Test
  public void findAndReplaceInFolder() throws Exception {
    File a = write("a.xml", "<a>foo fo</a>");
    File b = write("sub/b.xml", "<b>foo</b>");
    File c = write("c.txt", "foo");
    FindFileLocation root = new FindFileLocation(folder.getRoot());
    FindOptions regex = new FindOptions(false, false, true, false);

    FindResult found = new PathFindOperation().find(root, true, true, true, "*.xml", regex, filter, "fo+", null);
    assertEquals(2, found.getScannedFiles());
    assertEquals(3, found.getCount());
    assertEquals(3, matches.size());
    assertEquals("<a>foo fo</a>", read(a));

    // A preview collects the replacements, with what each match becomes, and writes nothing.
    FindResult previewed = new PathFindOperation().replace(root, false, true, true, "*.xml", regex, "f(o+)",
        null, "[$1]", filter, false, null, false);
    assertEquals(2, previewed.getCount());
    assertEquals("<a>foo fo</a>", read(a));
    assertEquals(List.of("[oo]", "[o]"), List.of(requests.get(0).getReplacement(), requests.get(1).getReplacement()));

    writes = true;
    FindResult replaced = new PathFindOperation().replace(root, true, true, true, "*.xml", regex, "f(o+)",
        null, "[$1]", filter, false, null, false);
    assertEquals(3, replaced.getCount());
    assertEquals("<a>[oo] [o]</a>", read(a));
    assertEquals("<b>[oo]</b>", read(b));
    assertEquals("foo", read(c));

    try {
      new PathFindOperation().find(root, true, true, true, null, regex, filter, "(x", null);
      fail("syntax error expected");
    } catch (FindSyntaxException e) {
      // The expression is wrong.
    }
  }

  private File write(String path, String content) throws Exception {
    File f = new File(folder.getRoot(), path);
    f.getParentFile().mkdirs();
    Files.write(f.toPath(), content.getBytes(StandardCharsets.UTF_8));
    return f;
  }

  private static String read(File f) throws Exception {
    return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
  }
}
