package ro.dalvetec.exml.validate.scanners;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import ro.dalvetec.document.DocumentPositionedInfo;
import ro.dalvetec.ecss.dita.mapeditor.actions.checkcompleteness.CheckCompletnessOptionsPO;
import ro.dalvetec.exml.editor.validate.DitaCompletenessValidationUnitAdvancedSettingsPO;
import ro.dalvetec.exml.options.Options;
import ro.dalvetec.options.SerializableList;
import ro.dalvetec.xml.catalogresolver.CatalogResolverFactory;

/**
 * The validation engine "DITA Map Validation and Completeness Check" over a document.
 */
public class DitaMapCompletenessScannerTest {

  /** Holds the map and its filter. */
  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  /**
   * A map is checked with the DITAVAL file of the unit's options, found beside the map: a broken
   * one is reported by this engine. A topic is not checked: one error says the engine does not
   * suit it.
   *
   * @throws Exception If it fails.
   */
  @Test
  public void testMapWithDitavalFilesOfTheOptions() throws Exception {
    File map = folder.newFile("m.ditamap");
    String xml = "<map><topicref href=\"t.dita\"/></map>";
    Files.write(map.toPath(), xml.getBytes(StandardCharsets.UTF_8));
    Files.write(folder.newFile("broken.ditaval").toPath(), "<val><prop".getBytes(StandardCharsets.UTF_8));
    CheckCompletnessOptionsPO options = new CheckCompletnessOptionsPO();
    options.setUseDitavalFileSelected(true);
    options.setFromCurrentConditionSetSelected(false);
    options.setFromAllConditionSetsSelected(false);
    options.setFromAssociatedScenarioRadioSelected(false);
    SerializableList<String> paths = new SerializableList<>();
    paths.add("broken.ditaval");
    options.setDitavalFilePaths(paths);
    DitaMapCompletenessScanner scanner = new DitaMapCompletenessScanner(null,
        new DitaCompletenessValidationUnitAdvancedSettingsPO(options));

    List<DocumentPositionedInfo> problems = scanner.validate(map.toURI().toURL().toString(),
        new StringReader(xml), 0, 0).getMessages();
    assertNotNull(problems);
    assertFalse(problems.isEmpty());
    DocumentPositionedInfo problem = problems.get(0);
    assertEquals("DITA Map Validation and Completeness Check", problem.getEngineName());
    assertTrue(problem.getSystemID(), problem.getSystemID().endsWith("broken.ditaval"));

    List<DocumentPositionedInfo> topicProblems = scanner.validate(
        new File(folder.getRoot(), "t.dita").toURI().toURL().toString(),
        new StringReader("<topic id=\"t\"><title>T</title></topic>"), 0, 0).getMessages();
    assertEquals(1, topicProblems.size());
    assertEquals(DocumentPositionedInfo.SEVERITY_ERROR, topicProblems.get(0).getSeverity());
  }

  /**
   * An OASIS map (its DTD, found through the default catalog as the program starts with it, gives
   * the class attributes) referring to one topic that exists and one that does not: the map
   * checker reports one problem, on the reference to the missing file.
   *
   * @throws Exception If it fails.
   */
  @Test
  public void testMissingTopicIsTheOneProblem() throws Exception {
    CatalogResolverFactory.setPropertiesForTest(Options.getInstance());
    Options.getInstance().setStringArrayProperty("catalogs.v5", new String[0]);
    Options.getInstance().setBooleanProperty("use.default.catalog", true);
    CatalogResolverFactory.reset();
    Files.write(folder.newFile("t.dita").toPath(), ("<topic class=\"- topic/topic \" domains=\"(topic hi-d)\" id=\"t\">"
        + "<title class=\"- topic/title \">T</title></topic>").getBytes(StandardCharsets.UTF_8));
    File map = folder.newFile("m.ditamap");
    String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
        + "<!DOCTYPE map PUBLIC \"-//OASIS//DTD DITA Map//EN\" \"map.dtd\">\n"
        + "<map><title>T</title><topicref href=\"t.dita\"/><topicref href=\"missing.dita\"/></map>";
    Files.write(map.toPath(), xml.getBytes(StandardCharsets.UTF_8));
    DitaMapCompletenessScanner scanner = new DitaMapCompletenessScanner(null,
        new DitaCompletenessValidationUnitAdvancedSettingsPO(new CheckCompletnessOptionsPO()));

    List<DocumentPositionedInfo> problems = scanner.validate(map.toURI().toURL().toString(),
        new StringReader(xml), 0, 0).getMessages();
    assertEquals(String.valueOf(problems), 1, problems.size());
    DocumentPositionedInfo problem = problems.get(0);
    assertEquals(DocumentPositionedInfo.SEVERITY_ERROR, problem.getSeverity());
    assertEquals(map.toURI().toURL().toString(), problem.getSystemID());
    assertEquals(3, problem.getLine());
    assertTrue(String.valueOf(problem.getColumn()),
        problem.getColumn() > xml.substring(xml.lastIndexOf('\n')).indexOf("t.dita"));
  }
}
