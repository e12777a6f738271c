package ro.dalvetec.ecss.dita.map.checker;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import ro.dalvetec.document.DocumentPositionedInfo;
import ro.dalvetec.ecss.dita.reference.keyref.KeyMapWrapper;

/**
 * The search for the references to a location, as the map manager's Search References runs it.
 */
public class ErrorLocationInfoTest {

  /** Holds the map and its topic. */
  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  /**
   * The search walks the map and the topics it references, and a cancelled search reads none.
   */
  @Test
  public void testCancelledSearchStops() throws Exception {
    Files.write(folder.newFile("t.dita").toPath(), "<topic id=\"t\"><title>T</title></topic>"
        .getBytes(StandardCharsets.UTF_8));
    File map = folder.newFile("m.ditamap");
    Files.write(map.toPath(), "<map><topicref href=\"t.dita\"/></map>".getBytes(StandardCharsets.UTF_8));
    assertEquals(2, search(map.toURI().toURL(), false).size());
    assertEquals(0, search(map.toURI().toURL(), true).size());
  }

  /**
   * @return The documents that the search read.
   */
  private static List<URL> search(URL map, boolean cancelled) {
    List<URL> read = new ArrayList<>();
    new ErrorLocationInfo.ReferenceChecker().check(map, new ReferenceErrorReporter() {
      @Override
      public boolean isEnabled() {
        return cancelled;
      }
      @Override
      public void registerUrl(URL url) {
        read.add(url);
      }
      @Override
      public void reportError(DocumentPositionedInfo problem) {
      }
      @Override
      public void reportWarning(DocumentPositionedInfo problem) {
      }
      @Override
      public void reportReferenceError(DocumentPositionedInfo mapError,
          ErrorLocationInfo.ErrorLocation location, Map<String, DocumentPositionedInfo> loadErrors) {
      }
    }, new KeyMapWrapper(new LinkedHashMap<>()), new ErrorLocationInfo.ErrorLocation[0]);
    return read;
  }
}
