package ro.dalvetec.ecss.dita.map.checker;

import static org.junit.Assert.assertEquals;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

import org.junit.Test;
import org.xml.sax.helpers.AttributesImpl;

import ro.dalvetec.document.DocumentPositionedInfo;

/**
 * The IDs of a topic's elements are checked for uniqueness within the topic.
 */
public class DuplicateIdCheckerTest {

  /** The errors reported. */
  private final List<DocumentPositionedInfo> errors = new ArrayList<>();

  /** The checker, over options that report to {@link #errors}. */
  private final DuplicateIdChecker checker;

  /**
   * Builds the checker.
   */
  public DuplicateIdCheckerTest() {
    CheckerOptions options = new CheckerOptions(false, false, false, null, true, true, false,
        false, false, false, false, true, false, false, false, null, null);
    options.setReporter(new ReportSink() {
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
        errors.add(problem);
      }
      @Override
      public void reportWarning(DocumentPositionedInfo problem) {
        // Not needed.
      }
    });
    checker = new DuplicateIdChecker(options);
  }

  /**
   * Opens an element.
   *
   * @param cls Its class attribute.
   * @param id Its ID, or null.
   */
  private void start(String cls, String id) throws Exception {
    AttributesImpl atts = new AttributesImpl();
    atts.addAttribute("", "class", "class", "CDATA", cls);
    if (id != null) {
      atts.addAttribute("", "id", "id", "CDATA", id);
    }
    checker.startElement("e", atts, null, new URL("file:/t.dita"), new Stack<>(), false, true);
  }

  /**
   * An ID used twice in one topic is reported once; the same ID in a nested topic, or in the
   * "-dita-use-conref-target" form, is not; the topic and its elements are recorded as references.
   */
  @Test
  public void testDuplicateIdsInATopic() throws Exception {
    start("- topic/topic ", "t1");
    start("- topic/p ", "p1");
    checker.endElement();
    start("- topic/p ", "p1");
    checker.endElement();
    start("- topic/p ", "-dita-use-conref-target");
    checker.endElement();
    start("- topic/p ", "-dita-use-conref-target");
    checker.endElement();
    start("- topic/topic ", "t2");
    start("- topic/p ", "p1");
    checker.endElement();
    checker.endElement();
    checker.endElement();

    assertEquals(1, errors.size());
    assertEquals("dmv.dup.el.id", errors.get(0).getErrorKey());
    assertEquals("Duplicate ID value \"p1\" in the same topic.", errors.get(0).getMessage());
    assertEquals("file:/t.dita", errors.get(0).getSystemID());
    // t1, t1/p1, t2 and t2/p1.
    assertEquals(4, checker.getReferences().size());
  }
}
