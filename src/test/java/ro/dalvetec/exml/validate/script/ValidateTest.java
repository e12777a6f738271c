package ro.dalvetec.exml.validate.script;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import ro.dalvetec.basic.xml.encoding.EncodingChooser;
import ro.dalvetec.document.DocumentPositionedInfo;
import ro.dalvetec.exml.ApplicationContext;
import ro.dalvetec.exml.project.validation.DefaultFilesValidator;
import ro.dalvetec.exml.project.validation.IterationHandler;
import ro.dalvetec.io.ProgressTrackerInterface;
import ro.dalvetec.util.ScriptingLauncher;

/**
 * The batch validation of the validation script: the files validator checks each file and the
 * handlers collect the problems.
 */
public class ValidateTest {

  /** The folder of the files. */
  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  /** The application context before the test. */
  private ApplicationContext context;

  /**
   * Installs the editor access of the scripts, as the validation script does.
   */
  @Before
  public void setUp() {
    context = ApplicationContext.getInstance();
    ScriptingLauncher.installEditorAccess(false, true);
  }

  /**
   * Restores the application context.
   */
  @After
  public void tearDown() {
    ApplicationContext.setInstance(context);
  }

  /**
   * @return The URL of a new file with the content.
   */
  private URL file(String name, String content) throws Exception {
    File file = folder.newFile(name);
    Files.write(file.toPath(), content.getBytes(StandardCharsets.UTF_8));
    return file.toURI().toURL();
  }

  /**
   * A file that is not well-formed gives a fatal problem; a well-formed one none (with no schema
   * it is only told that none is associated).
   */
  @Test
  public void validatesEachFile() throws Exception {
    URL bad = file("bad.xml", "<a>\n<b>\n</a>");
    URL good = file("good.xml", "<a><b/></a>");

    List<DocumentPositionedInfo> problems = Validate.validateFiles(List.of(bad, good).iterator(), null, false);

    int fatalInBad = 0;
    for (DocumentPositionedInfo problem : problems) {
      if (problem.getSeverity() == DocumentPositionedInfo.SEVERITY_FATAL) {
        assertEquals(bad.toString(), problem.getSystemID());
        fatalInBad++;
      }
    }
    assertEquals(1, fatalInBad);
  }

  /**
   * The default files validator reports the problems to the iteration handler, which collects
   * them in order.
   */
  @Test
  public void handlersCollectTheProblems() throws Exception {
    URL bad = file("bad.xml", "<a><b></a>");
    List<DocumentPositionedInfo> collected = new ArrayList<>();
    IterationHandler handler = ValidationHandlers.createIterationHandler(ValidationHandlers.collectInto(collected), false);

    new DefaultFilesValidator(null, false) {
      @Override
      protected ProgressTrackerInterface createProgressTracker() {
        return null;
      }

      @Override
      protected EncodingChooser getEncodingChooser() {
        return ApplicationContext.getInstance().getEncodingChooser();
      }
    }.validateFiles(List.of(bad).iterator(), false, handler);

    assertTrue(collected.stream().anyMatch(
        problem -> problem.getSeverity() == DocumentPositionedInfo.SEVERITY_FATAL && problem.getLine() == 1));
  }

  /**
   * A YAML file that is a JSON Schema is checked as one: a type that names no type is an error,
   * a sound schema has none.
   */
  @Test
  public void checksYamlSchemas() throws Exception {
    String schema = "$schema: http://json-schema.org/draft-07/schema#\ntype: ";
    URL bad = file("bad-schema.yaml", schema + "12\n");
    URL good = file("good-schema.yaml", schema + "object\n");

    assertFalse(Validate.validateFiles(List.of(bad).iterator(), null, false).isEmpty());
    assertTrue(Validate.validateFiles(List.of(good).iterator(), null, false).isEmpty());
  }

  /**
   * A folder with a valid file and one with schema errors, validated as the tool does: the bad file
   * is listed only among the failures, the good one only among the successes, and the run fails.
   */
  @Test
  public void failedFilesAreNotListedAsValid() throws Exception {
    file("po.xsd", "<xs:schema xmlns:xs=\"http://www.w3.org/2001/XMLSchema\"><xs:element name=\"order\">"
        + "<xs:complexType><xs:sequence><xs:element name=\"customer\" type=\"xs:string\"/>"
        + "<xs:element name=\"price\" type=\"xs:decimal\"/></xs:sequence></xs:complexType></xs:element></xs:schema>");
    String head = "<order xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xsi:noNamespaceSchemaLocation=\"po.xsd\">";
    file("good.xml", head + "<customer>Ann</customer><price>1.5</price></order>");
    file("bad.xml", head + "<price>abc</price></order>");
    BatchValidationReport.reset();

    java.io.PrintStream out = System.out;
    java.io.ByteArrayOutputStream printed = new java.io.ByteArrayOutputStream();
    System.setOut(new java.io.PrintStream(printed, true, "UTF-8"));
    boolean success;
    try {
      success = Validate.runValidation(Validate.parseArguments(new String[] {folder.getRoot().getPath(), "-if", "*.xml"}));
    } finally {
      System.setOut(out);
    }
    String report = printed.toString("UTF-8");
    String valid = report.substring(report.indexOf("FILES VALIDATED SUCCESSFULLY"));
    assertFalse(report, success);
    assertTrue(report, valid.contains("good.xml") && !valid.contains("bad.xml"));
    assertTrue(report, report.indexOf("bad.xml") < report.indexOf("FILES VALIDATED SUCCESSFULLY"));
  }

  /**
   * The XML report of a run with a valid and an invalid file is well-formed, with one file entry
   * for each.
   */
  @Test
  public void xmlReportIsWellFormed() throws Exception {
    file("po.xsd", "<xs:schema xmlns:xs=\"http://www.w3.org/2001/XMLSchema\"><xs:element name=\"order\">"
        + "<xs:complexType><xs:sequence><xs:element name=\"price\" type=\"xs:decimal\"/></xs:sequence>"
        + "</xs:complexType></xs:element></xs:schema>");
    String head = "<order xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xsi:noNamespaceSchemaLocation=\"po.xsd\">";
    file("good.xml", head + "<price>1.5</price></order>");
    file("bad.xml", head + "<price>abc</price></order>");
    BatchValidationReport.reset();

    java.io.PrintStream out = System.out;
    java.io.ByteArrayOutputStream printed = new java.io.ByteArrayOutputStream();
    System.setOut(new java.io.PrintStream(printed, true, "UTF-8"));
    try {
      Validate.runValidation(Validate.parseArguments(
          new String[] {folder.getRoot().getPath(), "-if", "*.xml", "-rft", "xml"}));
    } finally {
      System.setOut(out);
    }
    String report = printed.toString("UTF-8");
    String xml = report.substring(report.indexOf("<?xml"), report.indexOf("</report>") + "</report>".length());
    org.w3c.dom.Document doc = javax.xml.parsers.DocumentBuilderFactory.newInstance().newDocumentBuilder()
        .parse(new org.xml.sax.InputSource(new java.io.StringReader(xml)));
    assertEquals(report, 2, doc.getElementsByTagName("file").getLength());
  }
}
