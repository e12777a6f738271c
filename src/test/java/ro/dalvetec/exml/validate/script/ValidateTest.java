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
}
