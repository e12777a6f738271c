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
 * The references of a map, checked against what they refer to.
 */
public class ReferenceCheckerTest {

  /** Holds the map and its topic. */
  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  /**
   * A reference whose type is not the type of the topic it refers to is an error.
   */
  @Test
  public void testTypeMismatchIsAnError() throws Exception {
    Files.write(folder.newFile("t.dita").toPath(), ("<topic class=\"- topic/topic \" domains=\"(topic hi-d)\" id=\"t\">"
        + "<title class=\"- topic/title \">T</title></topic>").getBytes(StandardCharsets.UTF_8));
    File map = folder.newFile("m.ditamap");
    Files.write(map.toPath(), ("<map class=\"- map/map \" domains=\"(map mapgroup-d)\">"
        + "<topicref class=\"- map/topicref \" href=\"t.dita\" type=\"task\"/></map>").getBytes(StandardCharsets.UTF_8));
    CheckerOptions options = new CheckerOptions(false, false, true, null, true, true, true, false,
        false, false, false, true, false, false, false, null, null);
    List<DocumentPositionedInfo> problems = new ArrayList<>();
    options.setReporter(new ReportSink() {
      @Override
      public boolean isEnabled() {
        return false;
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

    new MapChecker().check(map.toURI().toURL(), options, null);
    assertEquals(1, problems.size());
    assertEquals("dmv.ref.type.class.mismatch", problems.get(0).getErrorKey());
    assertEquals(DocumentPositionedInfo.SEVERITY_ERROR, problems.get(0).getSeverity());
  }
}
