package ro.dalvetec.exml.workspace.markdown;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.StringReader;
import java.nio.file.Files;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import ro.dalvetec.document.DocumentPositionedInfo;

/**
 * A Markdown document, rendered as XHTML, is validated against the Schematron schema at a location.
 */
public class SchematronMarkdownValidatorTest {
  /** Holds the schema. */
  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  /**
   * Each failed assertion of the schema is one problem, on the line of the rendered element.
   *
   * @throws Exception If it fails.
   */
  @Test
  public void validatesAgainstTheSchemaAtTheLocation() throws Exception {
    File schema = new File(folder.getRoot(), "md.sch");
    Files.writeString(schema.toPath(), "<schema xmlns='http://purl.oclc.org/dsdl/schematron'>"
        + "<ns prefix='h' uri='http://www.w3.org/1999/xhtml'/>"
        + "<pattern><rule context='h:img'><assert test='@alt'>An image needs a text.</assert></rule>"
        + "</pattern></schema>");
    String html = "<html xmlns='http://www.w3.org/1999/xhtml'><body>\n<p><img src='a.png' alt='a'/></p>\n"
        + "<p><img src='b.png'/></p>\n</body></html>";

    List<DocumentPositionedInfo> problems = new SchematronMarkdownValidator(schema.toURI().toString())
        .validate("file:/docs/readme.md", new StringReader(html));
    assertEquals(String.valueOf(problems), 1, problems.size());
    assertEquals("An image needs a text.", problems.get(0).getMessage());
    assertEquals(3, problems.get(0).getLine());
  }
}
