package ro.dalvetec.exml.editor.results;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

import ro.dalvetec.document.DocumentPositionedInfo;

/**
 * The HTML report of the validation problems of several files.
 */
public class HtmlReportBuilderTest {

  /**
   * Each file gets its table, several files a summary; messages are escaped, long ones cut with
   * the whole text in the title, and the locations show the start and the end.
   */
  @Test
  public void testReport() {
    DocumentPositionedInfo error = new DocumentPositionedInfo(2, "Element <b> not allowed", "file:/a/one.xml", 3, 5);
    error.setEndLine(4);
    error.setEndColumn(-1);
    StringBuilder longMessage = new StringBuilder();
    for (int i = 0; i < 60; i++) {
      longMessage.append("0123456789");
    }
    DocumentPositionedInfo warning = new DocumentPositionedInfo(1, longMessage.toString(), "file:/a/two.xml", -1, -1);
    Map<String, List<DocumentPositionedInfo>> problems = new LinkedHashMap<>();
    problems.put("file:/a/one.xml", Collections.singletonList(error));
    problems.put("file:/a/two.xml", Arrays.asList(warning, warning));

    String report = HtmlReportBuilder.buildReport(problems);
    assertTrue(report, report.contains("Element &lt;b&gt; not allowed"));
    assertTrue(report, report.contains("Error"));
    assertTrue(report, report.contains("3/5&nbsp;-&nbsp;4/0"));
    assertTrue(report, report.contains(">one.xml</a>&nbsp;&nbsp;(1 problem)</h2>"));
    assertTrue(report, report.contains(">two.xml</a>&nbsp;&nbsp;(2 problems)</h2>"));
    assertTrue(report, report.contains("2 files reported with validation problems"));
    assertTrue(report, report.contains("3 problems found on aggregate"));
    assertTrue(report, report.contains(" title=\"" + longMessage + "\">" + longMessage.substring(0, 500) + " ..."));

    String single = HtmlReportBuilder.buildReport(Collections.singletonMap("file:/a/one.xml",
        Collections.singletonList(error)));
    assertFalse(single.contains("<summary"));
  }
}
