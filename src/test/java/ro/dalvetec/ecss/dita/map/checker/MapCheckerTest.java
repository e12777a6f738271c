package ro.dalvetec.ecss.dita.map.checker;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import ro.dalvetec.document.DocumentPositionedInfo;

/**
 * The map checker as the DITA Maps Manager's Check Completeness runs it, with a sink whose
 * isEnabled() is the cancel flag.
 */
public class MapCheckerTest {

  /** Holds the map and its topic. */
  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  /**
   * Cancelled while the map itself is checked, the check goes to none of the topics.
   *
   * @throws Exception If it fails.
   */
  @Test
  public void testCancelStopsTheWalk() throws Exception {
    Files.write(folder.newFile("t.dita").toPath(), ("<topic class=\"- topic/topic \" domains=\"(topic hi-d)\" id=\"t\">"
        + "<title class=\"- topic/title \">T</title></topic>").getBytes(StandardCharsets.UTF_8));
    File map = folder.newFile("m.ditamap");
    Files.write(map.toPath(), ("<map class=\"- map/map \" domains=\"(map mapgroup-d)\">"
        + "<topicref class=\"- map/topicref \" href=\"t.dita\"/></map>").getBytes(StandardCharsets.UTF_8));
    CheckerOptions options = new CheckerOptions(false, false, true, null, true, true, true, false,
        false, false, false, true, false, false, false, null, null);
    List<URL> checked = new ArrayList<>();
    boolean[] cancelled = new boolean[1];
    options.setReporter(new ReportSink() {
      @Override
      public boolean isEnabled() {
        return cancelled[0];
      }

      @Override
      public void registerUrl(URL url) {
        checked.add(url);
        // The user presses Cancel while the map is checked.
        cancelled[0] = true;
      }

      @Override
      public void reportError(DocumentPositionedInfo problem) {
        throw new AssertionError(problem.toString());
      }

      @Override
      public void reportWarning(DocumentPositionedInfo problem) {
        throw new AssertionError(problem.toString());
      }
    });

    new MapChecker().check(map.toURI().toURL(), options, null);
    assertEquals(1, checked.size());
    assertEquals(map.getName(), new File(checked.get(0).toURI()).getName());

    cancelled[0] = false;
    checked.clear();
    options.setReporter(new ReportSink() {
      @Override
      public boolean isEnabled() {
        return false;
      }

      @Override
      public void registerUrl(URL url) {
        checked.add(url);
      }

      @Override
      public void reportError(DocumentPositionedInfo problem) {
        throw new AssertionError(problem.toString());
      }

      @Override
      public void reportWarning(DocumentPositionedInfo problem) {
        throw new AssertionError(problem.toString());
      }
    });
    new MapChecker().check(map.toURI().toURL(), options, null);
    assertEquals(2, checked.size());
  }
}
