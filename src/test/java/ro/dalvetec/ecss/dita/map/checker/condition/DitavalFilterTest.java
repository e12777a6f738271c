package ro.dalvetec.ecss.dita.map.checker.condition;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.StringReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

import org.junit.Test;
import org.xml.sax.InputSource;
import org.xml.sax.helpers.AttributesImpl;

import ro.dalvetec.document.DocumentPositionedInfo;
import ro.dalvetec.ecss.dita.map.checker.ReportSink;

/**
 * The map checker keeps or drops the elements of a map by the conditions of a DITAVAL file.
 */
public class DitavalFilterTest {

  /** The filter of the file below. */
  private final DitavalFilter filter;

  /** The problems found in the DITAVAL file. */
  private final List<DocumentPositionedInfo> problems = new ArrayList<>();

  /**
   * Reads a DITAVAL that excludes the expert audience and every platform but linux, and repeats
   * one of its conditions.
   */
  public DitavalFilterTest() {
    InputSource source = new InputSource(new StringReader("<val>"
        + "<prop att='audience' val='expert' action='exclude'/>"
        + "<prop att='platform' action='exclude'/>"
        + "<prop att='platform' val='linux' action='include'/>"
        + "<prop att='audience' val='expert' action='exclude'/></val>"));
    source.setSystemId("file:/f.ditaval");
    filter = new DitavalFilter(source, null, false, false, false);
  }

  /**
   * Opens an element and tells whether it is kept.
   *
   * @param nameValues Its attributes after the class, names and values.
   * @param cls Its class.
   * @return <code>true</code> if it is kept.
   */
  private boolean open(String cls, String... nameValues) throws Exception {
    AttributesImpl atts = new AttributesImpl();
    atts.addAttribute("", "class", "class", "CDATA", cls);
    for (int i = 0; i < nameValues.length; i += 2) {
      atts.addAttribute("", nameValues[i], nameValues[i], "CDATA", nameValues[i + 1]);
    }
    return filter.accept(null, "e", atts, null, new URL("file:/m.ditamap"), new Stack<>(), false)
        && !filter.isExcluded();
  }

  /**
   * An element whose every value is excluded is dropped, one with a kept value is not; a value
   * condition overrides the condition on its whole attribute; the children of a dropped element
   * are dropped; the repeated condition is reported once a problem handler is set.
   */
  @Test
  public void testAccept() throws Exception {
    String topicref = "- map/topicref ";
    assertTrue(open("- map/map "));
    assertFalse(open(topicref, "audience", "expert"));
    assertFalse(open(topicref));
    filter.popState();
    filter.popState();
    assertTrue(open(topicref, "audience", "expert novice"));
    filter.popState();
    assertFalse(open(topicref, "platform", "windows"));
    filter.popState();
    assertTrue(open(topicref, "platform", "linux"));
    filter.popState();

    filter.setProblemHandler(new ReportSink() {
      @Override
      public boolean isEnabled() {
        return true;
      }
      @Override
      public void registerUrl(URL url) {
        // Not needed.
      }
      @Override
      public void reportError(DocumentPositionedInfo problem) {
        problems.add(problem);
      }
      @Override
      public void reportWarning(DocumentPositionedInfo problem) {
        problems.add(problem);
      }
    });
    assertEquals(1, problems.size());
    assertEquals("file:/f.ditaval", problems.get(0).getSystemID());
  }

  /**
   * After a catch-all condition, a value condition still overrides a condition on its whole
   * attribute that comes later in the file.
   */
  @Test
  public void testValueConditionAfterCatchAll() throws Exception {
    InputSource source = new InputSource(new StringReader("<val>"
        + "<prop action='exclude'/>"
        + "<prop att='platform' val='linux' action='include'/>"
        + "<prop att='platform' action='exclude'/></val>"));
    source.setSystemId("file:/g.ditaval");
    DitavalFilter later = new DitavalFilter(source, null, false, false, false);
    AttributesImpl atts = new AttributesImpl();
    atts.addAttribute("", "class", "class", "CDATA", "- map/topicref ");
    atts.addAttribute("", "platform", "platform", "CDATA", "linux");
    assertTrue(later.accept(null, "e", atts, null, new URL("file:/m.ditamap"), new Stack<>(), false)
        && !later.isExcluded());
  }
}
