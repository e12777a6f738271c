package ro.dalvetec.exml.validate.scanners.ant;

import static org.junit.Assert.assertEquals;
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
import ro.dalvetec.exml.validate.ValidationProblemDPI;

/**
 * The Ant validation of build files: the scanner loads the Ant validator by name, which reports
 * the references to targets the project does not define.
 */
public class AntScannerTest {

  /** The folder of the build file. */
  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  /**
   * A depends on a missing target is an error where it stands, with the quick fixes that create
   * the target or refer to one of those defined; a build file whose references hold has none.
   */
  @Test
  public void reportsReferencesToMissingTargets() throws Exception {
    String build = "<project name='p' default='a'>\n"
        + "  <target name='a' depends='b, missing'/>\n"
        + "  <target name='b'/>\n"
        + "</project>\n";
    File file = folder.newFile("build.xml");
    Files.write(file.toPath(), build.getBytes(StandardCharsets.UTF_8));
    String url = file.toURI().toURL().toString();

    List<DocumentPositionedInfo> problems =
        new AntScanner(null).validate(url, new StringReader(build), 0, build.length()).getMessages();

    assertNotNull(problems);
    assertEquals(1, problems.size());
    DocumentPositionedInfo problem = problems.get(0);
    assertTrue(problem.getMessage(), problem.getMessage().contains("'missing'"));
    assertEquals(DocumentPositionedInfo.SEVERITY_ERROR, problem.getSeverity());
    assertEquals(2, problem.getLine());
    assertTrue(problem instanceof ValidationProblemDPI);

    String fixed = build.replace(", missing", "");
    Files.write(file.toPath(), fixed.getBytes(StandardCharsets.UTF_8));
    List<DocumentPositionedInfo> none =
        new AntScanner(null).validate(url, new StringReader(fixed), 0, fixed.length()).getMessages();
    assertTrue(String.valueOf(none), none == null || none.isEmpty());
  }
}
