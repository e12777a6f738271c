package ro.dalvetec.diff.merge.trackchange;

import static org.junit.Assert.assertEquals;

import java.io.Reader;
import java.io.StringReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.mockito.Mockito;

import ro.dalvetec.basic.io.IOUtil;

/**
 * The merge with change tracking, begun behind the licence check of the merger's constructor: the
 * changes of the other document land in the base as tracked insertions and deletions.
 */
public class ChangeTrackingAutoMergerTest {

  /**
   * Item 1 "Apple pie" becomes "Apple crumble" and item 3 is gone: "crumble" is inserted, "pie"
   * and the third item are deleted.
   */
  @Test
  public void otherChangesBecomeTrackedChanges() throws Exception {
    String base = "<root>\n  <item>Apple pie</item>\n  <item>Banana bread</item>\n  <item>Cherry tart</item>\n</root>";
    String other = "<root>\n  <item>Apple crumble</item>\n  <item>Banana bread</item>\n</root>";
    ChangeTrackingAutoMerger merger = Mockito.mock(ChangeTrackingAutoMerger.class, Mockito.CALLS_REAL_METHODS);
    merger.setNameOfAuthorOfChangeTrackingMarkers(null);

    Reader merged = merger.getMergeResultsReader(new URL("file:/base.xml"), new StringReader(base),
        new URL("file:/other.xml"), new StringReader(other), null);
    String xml = IOUtil.read(merged).toString();

    assertEquals(xml, "[crumble]", find("<\\?oxy_insert_start [^>]*\\?>(.*?)<\\?oxy_insert_end\\?>", xml).toString());
    assertEquals(xml, "[pie, &#10;  &lt;item&gt;Cherry tart&lt;/item&gt;]",
        find("<\\?oxy_delete [^>]*content=\"([^\"]*)\"", xml).toString());
  }

  /**
   * @return The first group of each match of the pattern in the text.
   */
  private static List<String> find(String pattern, String text) {
    List<String> found = new ArrayList<>();
    Matcher m = Pattern.compile(pattern, Pattern.DOTALL).matcher(text);
    while (m.find()) {
      found.add(m.group(1));
    }
    return found;
  }
}
