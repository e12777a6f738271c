package ro.dalvetec.diff.script;

import static org.junit.Assert.assertTrue;

import java.io.StringReader;
import java.net.URL;
import java.util.List;

import org.junit.Test;
import org.mockito.Mockito;

import ro.dalvetec.diff.api.DiffOptions;
import ro.dalvetec.diff.api.performer.TextDifferencePerformer;

/**
 * The HTML report of a file comparison.
 */
public class DiffHtmlReportTest {

  /**
   * Builds the report of a line comparison of the two texts.
   */
  private static String report(String left, String right, URL[] urls, String[] names) throws Exception {
    DiffOptions options = new DiffOptions();
    options.setAlgorithm(3); // lines
    options.setEnableHierarchicalDiff(true);
    // Made without the constructor that checks the licence, as CompareFilesTest does.
    TextDifferencePerformer performer = Mockito.mock(TextDifferencePerformer.class, Mockito.CALLS_REAL_METHODS);
    List diffs = performer.performDiff(new StringReader(left), new StringReader(right),
        urls[0].toExternalForm(), urls[1].toExternalForm(), "text/plain", options, null);
    return DiffHtmlReport.generateHtmlReport(diffs, urls, names, options, false, false, false);
  }

  /**
   * A file named by an alias whose path has no folder after its first step keeps its path, and
   * the report is written.
   */
  @Test
  public void aliasOfAFileAtTheRoot() throws Exception {
    String html = report("alpha\nbeta\n", "alpha\nBETA\n",
        new URL[] {new URL("file:/a.txt"), new URL("file:/b.txt"), null}, new String[] {"Mine", "Theirs", null});
    assertTrue(html, html.contains("File 1: /a.txt<"));
    assertTrue(html, html.contains("File 2: /b.txt<"));
  }

  /**
   * An empty line inside a deleted block is written with its own number, so the line after it
   * keeps its number.
   */
  @Test
  public void emptyLineInADeletedBlock() throws Exception {
    String html = report("alpha\none\n\ntwo\nomega\n", "alpha\nomega\n",
        new URL[] {new URL("file:/tmp/a.txt"), new URL("file:/tmp/b.txt"), null}, null);
    assertTrue(html, html.contains(">4</label>two<"));
  }
}
