package ro.dalvetec.diff.compare2;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.StringReader;

import org.junit.Test;

import ro.dalvetec.diff.factory.DiffInfo;

/**
 * The quick content check of the directory comparison: two XML files are the same when only what
 * the options ignore differs (comments, attribute order), and differ on a changed text.
 */
public class TextComparatorTest {

  private static boolean same(String a, String b, DiffInfo info) throws Exception {
    return new TextComparator().compare(new StringReader(a), "file:/a.xml", a.length(),
        new StringReader(b), "file:/b.xml", b.length(), info);
  }

  @Test
  public void xmlTokensFollowTheIgnoreOptions() throws Exception {
    DiffInfo info = new DiffInfo();
    info.algorithm = DiffInfo.XML_FAST;
    info.ignoreComments = true;
    info.ignoreAttributesOrder = true;
    String a = "<r x=\"1\" y=\"2\"><!-- one --><p>text</p></r>";
    String b = "<r y=\"2\" x=\"1\"><!-- two --><p>text</p></r>";
    assertTrue(same(a, b, info));
    assertFalse(same(a, b.replace("text", "other"), info));

    info.ignoreComments = false;
    assertFalse(same(a, b, info));
  }
}
