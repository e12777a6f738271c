package ro.dalvetec.ecss.dita.map.checker.rules;

import static org.junit.Assert.assertEquals;

import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Stack;

import org.junit.Test;
import org.xml.sax.helpers.AttributesImpl;

import ro.dalvetec.document.DocumentPositionedInfo;
import ro.dalvetec.ecss.dita.map.checker.CheckerOptions;
import ro.dalvetec.ecss.dita.map.checker.ErrorContext;
import ro.dalvetec.ecss.dita.map.checker.ReportSink;
import ro.dalvetec.exml.validate.scanners.InfosetScanner;

/**
 * The rules the map checker applies to the elements of a map.
 */
public class MapRulesTest {

  /** The problems reported. */
  private final List<DocumentPositionedInfo> problems = new ArrayList<>();

  /** A scanner position. */
  private final InfosetScanner scanner = new InfosetScanner() { };

  /**
   * @param outputStyle The output style option.
   * @return Options that report to {@link #problems}.
   */
  private CheckerOptions options(boolean outputStyle) {
    CheckerOptions options = new CheckerOptions(false, false, true, null, false, false, false,
        false, false, false, false, true, outputStyle, false, false, null, null);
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
        problems.add(problem);
      }
      @Override
      public void reportWarning(DocumentPositionedInfo problem) {
        problems.add(problem);
      }
    });
    return options;
  }

  /**
   * @param nameValues Attribute names and values.
   * @return The attributes.
   */
  private static AttributesImpl atts(String... nameValues) {
    AttributesImpl atts = new AttributesImpl();
    for (int i = 0; i < nameValues.length; i += 2) {
      atts.addAttribute("", nameValues[i], nameValues[i], "CDATA", nameValues[i + 1]);
    }
    return atts;
  }

  /**
   * A topic reference out of the local scope gets a warning when it has no navigation title, not
   * when a navtitle element in its topicmeta gives one, nor when it is local.
   */
  @Test
  public void testTopicrefNeedsNavtitle() {
    TopicrefChecker checker = new TopicrefChecker(options(false));
    String topicref = "- map/topicref ";
    Stack<String> path = new Stack<>();
    path.addAll(Arrays.asList("- map/map ", topicref));

    checker.startElement(path, topicref, atts("href", "http://x/a.html", "scope", "external"), scanner);
    checker.endElement(topicref, "file:/m.ditamap", path);

    checker.startElement(path, topicref, atts("href", "a.dita"), scanner);
    checker.endElement(topicref, "file:/m.ditamap", path);

    checker.startElement(path, topicref, atts("href", "http://x/b.html", "scope", "peer"), scanner);
    path.addAll(Arrays.asList("- map/topicmeta ", "- topic/navtitle "));
    checker.startElement(path, "- topic/navtitle ", atts(), scanner);
    path.setSize(2);
    checker.endElement(topicref, "file:/m.ditamap", path);

    assertEquals(1, problems.size());
    assertEquals("dmv.topicref.no.navtitle", problems.get(0).getErrorKey());
    assertEquals(1, problems.get(0).getSeverity());
  }

  /**
   * A key with a character that key names may not hold is an error; a valid key is kept, for the
   * report at the end, under its name in each enclosing key scope and under its plain name.
   */
  @Test
  public void testKeys() throws Exception {
    CheckerOptions options = options(true);
    KeysChecker checker = new KeysChecker(options);
    Map<String, Set<ErrorContext>> keys = new HashMap<>();
    Stack<Set<String>> scopes = new Stack<>();
    scopes.push(Collections.singleton("lib"));

    checker.processKeys(atts("keys", "intro a/b"), scanner, new URL("file:/m.ditamap"),
        new Stack<>(), keys, scopes, null, options, false);

    assertEquals(1, problems.size());
    assertEquals("dmv.invalid.keyref.syntax", problems.get(0).getErrorKey());
    assertEquals(new java.util.HashSet<>(Arrays.asList("lib.intro", "intro")), keys.keySet());
    assertEquals("intro", keys.get("lib.intro").iterator().next().getKey());
  }
}
