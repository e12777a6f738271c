package ro.dalvetec.find.text;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import ro.dalvetec.find.FindFileEntry;
import ro.dalvetec.find.FindOptions;
import ro.dalvetec.find.XMLFindOptions;
import ro.dalvetec.find.engine.FindReplaceEngine;

/**
 * Find and replace in a file through its searchable and the find engine.
 */
public class DocumentSearchableTest {

  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  /**
   * Replaces in the searchable and writes the file back.
   */
  private String replace(String name, String content, boolean xmlMode, String find, String replace,
      String xpath, FindOptions options) throws Exception {
    File f = folder.newFile(name);
    Files.write(f.toPath(), content.getBytes(StandardCharsets.UTF_8));
    DocumentSearchable searchable = new DocumentSearchable(new FindFileEntry(f.toURI().toURL()), xmlMode, false);
    boolean found = searchable.findAndReplace(0, find, replace, xpath, options, null);
    searchable.restoreFromWorkingCopy(true, true, true);
    searchable.applyEncoding();
    return (found ? "" : "none:") + new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
  }

  /**
   * A regular expression replace expands the groups and the escapes of the replacement, for every
   * match, in the file.
   */
  @Test
  public void regexReplaceInFile() throws Exception {
    assertEquals("a [o]\t b [O]\t\nc",
        replace("t.txt", "a foo b FOO\nc", false, "f(o)o", "[$1]\\t", null, new FindOptions(false, false, true, false)));
    assertEquals("none:a foo", replace("u.txt", "a foo", false, "FOO", "x", null, new FindOptions(true, false, false, false)));
  }

  /**
   * With an XPath expression (its prefixes as the document declares them), only the matches
   * inside the nodes it selects are replaced.
   */
  @Test
  public void xpathLimitsTheMatches() throws Exception {
    assertEquals("<r xmlns:p='urn:p'>\n  <a>foo</a>\n  <p:b x='foo'>bar</p:b>\n</r>",
        replace("x.xml", "<r xmlns:p='urn:p'>\n  <a>foo</a>\n  <p:b x='foo'>foo</p:b>\n</r>", true, "foo", "bar",
            "//p:b/text()", new FindOptions()));
  }

  /**
   * An XML search looks only in the parts of the XML it is given: here attribute values.
   */
  @Test
  public void xmlPartsLimitTheMatches() throws Exception {
    XMLFindOptions attributesOnly = new XMLFindOptions(new FindOptions(), false, false, false, true, false, false);
    assertEquals("<foo a='bar'>foo<!-- foo --></foo>",
        replace("y.xml", "<foo a='foo'>foo<!-- foo --></foo>", true, "foo", "bar", null, attributesOnly));
  }

  /**
   * Find next goes on from the offset, and from the start once past the last match when wrap
   * around is on.
   */
  @Test
  public void findNextWrapsAround() throws Exception {
    File f = folder.newFile("w.txt");
    Files.write(f.toPath(), "ab1 ab2 ab3".getBytes(StandardCharsets.UTF_8));
    DocumentSearchable searchable = new DocumentSearchable(new FindFileEntry(f.toURI().toURL()), false, true);
    FindOptions regex = new FindOptions(false, false, true, false);
    assertEquals("ab2", searchable.find(1, "ab\\d", regex));
    assertEquals(null, searchable.find(9, "ab\\d", regex));
    searchable.setWrapAround(true);
    assertEquals("ab1", searchable.find(9, "ab\\d", regex));
  }

  /**
   * Replacing the match found expands the groups of the find expression in the replacement.
   */
  @Test
  public void replaceCurrentMatch() throws Exception {
    File f = folder.newFile("r.txt");
    Files.write(f.toPath(), "foo fooo".getBytes(StandardCharsets.UTF_8));
    DocumentSearchable searchable = new DocumentSearchable(new FindFileEntry(f.toURI().toURL()), false, false);
    FindReplaceEngine engine = new FindReplaceEngine(searchable, false);
    FindOptions regex = new FindOptions(false, false, true, false);
    assertEquals("fooo", engine.find(1, "f(o+)", regex));
    engine.replace(4, 8, searchable.getCharSequence(0, searchable.getLength()), "<$1>", regex, null, false);
    searchable.restoreFromWorkingCopy(true, true, true);
    searchable.applyEncoding();
    assertEquals("foo <ooo>", new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8));
  }

  /**
   * A replace after the document was restored from its working copy edits the restored text at
   * the offsets given.
   */
  @Test
  public void replaceAfterRestoreUsesTheRestoredOffsets() throws Exception {
    File f = folder.newFile("s.txt");
    Files.write(f.toPath(), "foo bar".getBytes(StandardCharsets.UTF_8));
    DocumentSearchable searchable = new DocumentSearchable(new FindFileEntry(f.toURI().toURL()), false, false);
    searchable.replaceText(0, 3, "abcdef");
    searchable.restoreFromWorkingCopy(true, true, true);
    assertEquals("abcdef bar", searchable.getText(0, searchable.getLength()));
    searchable.replaceText(7, 3, "baz");
    searchable.restoreFromWorkingCopy(true, true, true);
    searchable.applyEncoding();
    assertEquals("abcdef baz", new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8));
  }
}
