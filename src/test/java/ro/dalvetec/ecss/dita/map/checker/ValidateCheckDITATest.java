package ro.dalvetec.ecss.dita.map.checker;

import static org.junit.Assert.assertTrue;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import ro.dalvetec.document.DocumentPositionedInfo;
import ro.dalvetec.ecss.dita.keys.loader.KeyDefinitionsCollector;
import ro.dalvetec.ecss.dita.keys.loader.MapModelLoader;
import ro.dalvetec.ecss.dita.map.checker.profiles.CheckProfile;
import ro.dalvetec.ecss.dita.mapeditor.actions.checkcompleteness.CheckCompletnessOptionsPO;
import ro.dalvetec.util.ScriptingLauncher;

/**
 * The completeness check of ValidateCheckDITA, run as the tool runs it behind its licence check:
 * a map that references a missing topic, and a topic that references an undefined key, are
 * reported; a defined key is not.
 */
public class ValidateCheckDITATest {

  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  @Test
  public void reportsMissingTopicsAndUndefinedKeys() throws Exception {
    ScriptingLauncher.installEditorAccess(false, true);
    File map = tmp.newFile("m.ditamap");
    Files.writeString(map.toPath(), "<map class=\"- map/map \"><title class=\"- topic/title \">T</title>"
        + "<topicref class=\"- map/topicref \" href=\"a.dita\"/><topicref class=\"- map/topicref \" href=\"missing.dita\"/>"
        + "<keydef class=\"+ map/topicref mapgroup-d/keydef \" keys=\"k1\" href=\"a.dita\"/></map>");
    Files.writeString(tmp.newFile("a.dita").toPath(), "<topic id=\"a\" class=\"- topic/topic \" domains=\"\">"
        + "<title class=\"- topic/title \">A</title><body class=\"- topic/body \"><p class=\"- topic/p \">"
        + "<xref class=\"- topic/xref \" keyref=\"nokey\"/><xref class=\"- topic/xref \" keyref=\"k1\"/></p></body></topic>");
    URL url = map.toURI().toURL();

    ScannerConfiguration config = ValidateCheckDITA.getScannerConfiguration(url, url, new CheckCompletnessOptionsPO(), false);
    List<String> problems = new ArrayList<>();
    config.setProblemListener(new ScannerListener() {
      @Override
      public void problemFound(DocumentPositionedInfo dpi) {
        problems.add(dpi.getMessage());
      }

      @Override
      public boolean isCancelled() {
        return false;
      }

      @Override
      public void resourceVisited(URL parentURL) {
        // Not needed.
      }

      @Override
      public void parentInfoReported(DocumentPositionedInfo parentInfo) {
        // Not needed.
      }
    });
    CheckProfile profile = config.getCheckProfiles().get(0);
    config.setKeyDefinitions(KeyDefinitionsCollector.collect(MapModelLoader.load(url), profile), url);
    new DitaMapScanner().scan(url, config, profile);

    String all = String.join("\n", problems);
    assertTrue(all, all.contains("missing.dita"));
    assertTrue(all, all.contains("The key is not defined: nokey"));
    assertTrue(all, !all.contains("k1"));
  }
}
