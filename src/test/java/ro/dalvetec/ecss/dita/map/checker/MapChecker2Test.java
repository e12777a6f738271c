package ro.dalvetec.ecss.dita.map.checker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.xml.sax.InputSource;

import ro.dalvetec.document.DocumentPositionedInfo;
import ro.dalvetec.ecss.dita.map.checker.condition.AcceptAllFilter;

/**
 * Checking a map: the topics it references are checked in turn, and a reference to a file that
 * cannot be read is reported.
 */
public class MapChecker2Test {

  /** Where the map and its topics are written. */
  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  /** The problems reported. */
  private final List<DocumentPositionedInfo> problems = new ArrayList<>();

  /**
   * Writes a file in the folder.
   */
  private File write(String name, String content) throws Exception {
    File file = new File(folder.getRoot(), name);
    Files.write(file.toPath(), content.getBytes(StandardCharsets.UTF_8));
    return file;
  }

  /**
   * Checks a map.
   *
   * @param map The map.
   * @param loaded Receives the locations of the documents checked.
   * @return The checker, after the check.
   */
  private MapChecker2 check(File map, HashSet<String> loaded) throws Exception {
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
        problems.add(problem);
      }
      @Override
      public void reportWarning(DocumentPositionedInfo problem) {
        problems.add(problem);
      }
    });
    InputSource source = new InputSource(map.toURI().toURL().toString());
    MapChecker2 checker = new MapChecker2(source, options, new AcceptAllFilter(), new HashSet<>(),
        new LinkedHashMap<>(), new HashMap<>(), new LinkedHashMap<>(), new LinkedHashMap<>(),
        new HashMap<>(), loaded, new HashMap<>(), null, null, null, null, null, null, null, true);
    checker.validate();
    return checker;
  }

  /**
   * The map's present topic is loaded and the missing one is reported against the map.
   */
  @Test
  public void testMapReferences() throws Exception {
    write("t.dita", "<topic id='t' class='- topic/topic '><title class='- topic/title '>T</title></topic>");
    File map = write("m.ditamap", "<map class='- map/map '>"
        + "<topicref href='t.dita' class='- map/topicref '/>"
        + "<topicref href='missing.dita' class='- map/topicref '/></map>");
    HashSet<String> loaded = new HashSet<>();
    MapChecker2 checker = check(map, loaded);
    assertEquals(2, checker.getTopicRefs().size());
    String topic = new File(folder.getRoot(), "t.dita").toURI().toURL().toString();
    assertTrue(loaded.toString(), loaded.contains(topic));
    List<String> notFound = new ArrayList<>();
    for (DocumentPositionedInfo problem : problems) {
      if ("dmv.file.not.found".equals(problem.getErrorKey())) {
        notFound.add(problem.getSystemID() + ":" + problem.getLine());
      }
    }
    assertEquals("[" + map.toURI().toURL() + ":1]", notFound.toString());
  }

  /**
   * A map without a "domains" attribute is reported, unless it declares its specializations in
   * the DITA 2.0 "specializations" attribute.
   */
  @Test
  public void testDomainsAttribute() throws Exception {
    check(write("a.ditamap", "<map class='- map/map '/>"), new HashSet<>());
    check(write("b.ditamap", "<map class='- map/map ' specializations=''/>"), new HashSet<>());
    List<String> reported = new ArrayList<>();
    for (DocumentPositionedInfo problem : problems) {
      if ("dmv.invalid.domains.format".equals(problem.getErrorKey())) {
        reported.add(problem.getSystemID().substring(problem.getSystemID().lastIndexOf('/') + 1));
      }
    }
    assertEquals("[a.ditamap]", reported.toString());
  }
}
