package ro.dalvetec.diff.tree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.StringReader;
import java.util.List;

import org.junit.Test;

import ro.dalvetec.diff.api.DiffOptions;
import ro.dalvetec.diff.factory.DiffInfo;
import ro.dalvetec.diff.text.DiffEntry;
import ro.dalvetec.document.TokenMarkedDocument;
import ro.dalvetec.syntaxhighlight.marker.TokenMarkerFactory;
import ro.dalvetec.util.ScriptingLauncher;

/**
 * The XML comparison of two documents that differ in one text value and one attribute gives two
 * small differences, each at its place, not the whole document.
 */
public class TreeDifferTest {

  private static TokenMarkedDocument load(String text) throws Exception {
    TokenMarkedDocument document = new TokenMarkedDocument(TokenMarkerFactory.newTokenMarker("text/xml"), false, false);
    document.readContent(new StringReader(text));
    return document;
  }

  @Test
  public void differencesStandWhereTheyAre() throws Exception {
    ScriptingLauncher.installEditorAccess(false, true);
    String left = "<?xml version=\"1.0\"?>\n<order id=\"o1\">\n  <customer>Ann</customer>\n"
        + "  <item qty=\"1\"><price>1.50</price></item>\n  <note>keep</note>\n</order>\n";
    String right = left.replace("Ann", "Bob").replace("qty=\"1\"", "qty=\"2\"");
    TreeDiffer differ = new TreeDiffer();
    differ.init(load(left), "file:/left.xml", load(right), "file:/right.xml", new DiffInfo(new DiffOptions()));

    List<DiffEntry> entries = differ.compute();

    assertEquals(2, entries.size());
    DiffEntry text = entries.get(0);
    assertEquals("Ann", left.substring(text.getLeftIntervalStart(), text.getLeftIntervalEnd()));
    assertEquals("Bob", right.substring(text.getRightIntervalStart(), text.getRightIntervalEnd()));
    DiffEntry item = entries.get(1);
    String changed = left.substring(item.getLeftIntervalStart(), item.getLeftIntervalEnd());
    assertTrue(changed, changed.contains("qty=\"1\"") && !changed.contains("note") && !changed.contains("Ann"));
  }
}
