package ro.dalvetec.azcheck.ui.spellcheck;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import ro.dalvetec.azcheck.ui.SpellCheckSession;
import ro.dalvetec.azcheck.ui.spellcontrol.Dictionary;
import ro.dalvetec.document.DocumentPositionedInfo;
import ro.dalvetec.find.FindFileFilter;
import ro.dalvetec.find.FindFileLocation;
import ro.dalvetec.find.FindMatch;
import ro.dalvetec.find.FindResult;
import ro.dalvetec.find.ReplaceRequest;

/**
 * Check Spelling in Files on a folder: which files and which parts of a document are checked, and
 * where the misspelled words are reported.
 */
public class FolderSearcherTest {

  /** The folder. */
  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  /** The misspelled words reported. */
  private final List<DocumentPositionedInfo> found = new ArrayList<>();

  /** Collects the reported words. */
  private final FindFileFilter listener = new FindFileFilter() {
    @Override
    public void matchFound(FindMatch match) {
      found.add(match.getDocumentInfo());
    }

    @Override
    public void errorFound(DocumentPositionedInfo documentInfo) {
      throw new AssertionError(documentInfo.getMessage());
    }

    @Override
    public void checkCanceled() {
      // Never canceled.
    }

    @Override
    public void resourceProcessed(URL fileOrFolderURL) {
      // Not needed.
    }

    @Override
    public void replaceFound(ReplaceRequest replaceRequest) {
      // Not needed.
    }

    @Override
    public void resourceFound(URL fileOrFolder) {
      // Not needed.
    }
  };

  /**
   * A dictionary of a few words, and the files.
   *
   * @throws Exception When the files cannot be written.
   */
  @Before
  public void setUp() throws Exception {
    final Set<String> words = new HashSet<>(Arrays.asList("Hello", "world", "user", "the"));
    SpellCheckSession.getInstance(ContextPersistable.SESSION_NAME).setDictionary(new Dictionary() {
      @Override
      public String getCode() {
        return "en_US";
      }

      @Override
      public boolean isCorrect(CharSequence word, int start, int length) {
        return words.contains(word.subSequence(start, start + length).toString());
      }

      @Override
      public String[] suggest(CharSequence word, int start, int length) {
        return new String[0];
      }
    });
    write("a.xml", "<?xml version=\"1.0\"?>\n<!DOCTYPE doc [<!ENTITY ent \"Zzz\">]>\n"
        + "<doc attr=\"Mispeled\"><!-- helo -->\n  <p>Hello wrld &amp; user_nam3 <b>tst</b></p></doc>");
    write("sub/b.txt", "the wrld");
    write("c.bin", "qqqq");
  }

  /**
   * Forgets the dictionary.
   */
  @After
  public void tearDown() {
    SpellCheckSession.getInstance(ContextPersistable.SESSION_NAME).setDictionary(null);
  }

  /**
   * Writes a file of the folder.
   */
  private void write(String path, String content) throws Exception {
    File f = new File(folder.getRoot(), path);
    f.getParentFile().mkdirs();
    Files.write(f.toPath(), content.getBytes(StandardCharsets.UTF_8));
  }

  /**
   * @return The reported words.
   */
  private List<String> words() {
    List<String> list = new ArrayList<>();
    for (DocumentPositionedInfo info : found) {
      String message = info.getMessage();
      list.add(message.substring(message.lastIndexOf(' ') + 1));
    }
    return list;
  }

  /**
   * The folder alone, whole words only: the markup, the attribute values, the entities and the
   * identifiers are left out, the comments are checked.
   *
   * @throws Exception When the check fails.
   */
  @Test
  public void testFolderWholeWords() throws Exception {
    FindResult result = new FolderSearcher().search(new FindFileLocation(folder.getRoot()), false,
        true, "*.xml, *.txt", listener);
    assertEquals(1, result.getScannedFilesCount());
    assertEquals(Arrays.asList("helo", "wrld", "tst"), words());
    assertEquals(3, result.getOccurrencesCount());
    DocumentPositionedInfo wrld = found.get(1);
    assertEquals(4, wrld.getLine());
    assertEquals(12, wrld.getColumn());
    assertEquals(4, wrld.getLength());
  }

  /**
   * The subfolders too, and every word: the parts of identifiers are checked.
   *
   * @throws Exception When the check fails.
   */
  @Test
  public void testRecursive() throws Exception {
    FindResult result = new FolderSearcher().search(new FindFileLocation(folder.getRoot()), true,
        false, "*.xml, *.txt", listener);
    assertEquals(2, result.getScannedFilesCount());
    assertEquals(new HashSet<>(Arrays.asList("helo", "wrld", "nam", "tst")), new HashSet<>(words()));
    assertEquals(5, result.getOccurrencesCount());
  }
}
