package ro.dalvetec.exml.editor.results;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

import ro.dalvetec.document.DocumentPositionedInfo;
import ro.dalvetec.document.ValidationPositionedInfo;

/**
 * Learning a word finds all its occurrences among the results.
 */
public class ResultsHelperTest {
  /**
   * The occurrences of the chosen words are found, in the order of the results; other results
   * are not.
   */
  @Test
  public void testFindMatchingInfos() {
    ValidationPositionedInfo teh1 = new ValidationPositionedInfo("teh", null, "file:/a.xml", null);
    ValidationPositionedInfo teh2 = new ValidationPositionedInfo("teh", null, "file:/b.xml", null);
    ValidationPositionedInfo other = new ValidationPositionedInfo("wrold", null, "file:/a.xml", null);
    DocumentPositionedInfo plain = new DocumentPositionedInfo(DocumentPositionedInfo.SEVERITY_ERROR, "teh");
    List<DocumentPositionedInfo> all = Arrays.asList(teh1, other, plain, teh2);

    assertEquals(Arrays.asList(teh1, teh2),
        ResultsHelper.findMatchingInfos(Collections.singletonList(teh2), all));
    assertEquals(Collections.emptyList(),
        ResultsHelper.findMatchingInfos(Collections.emptyList(), all));
  }
}
