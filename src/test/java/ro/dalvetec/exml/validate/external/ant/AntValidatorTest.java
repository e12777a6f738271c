package ro.dalvetec.exml.validate.external.ant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.StringReader;
import java.util.List;

import org.junit.Test;

import ro.dalvetec.exml.validate.external.api.ValidationException;

/**
 * The Ant validator reports every target that is named but not defined, where it is named.
 */
public class AntValidatorTest {

  /**
   * A missing default target and a missing dependency are both reported, with their lines; the
   * targets that exist are not.
   */
  @Test
  public void reportsUndefinedTargets() {
    String build = "<project name=\"p\" default=\"dist\">\n"
        + "  <target name=\"compile\"/>\n"
        + "  <target name=\"jar\" depends=\"compile, missing\"/>\n"
        + "</project>\n";
    List<ValidationException> problems = new AntValidator().validate(new StringReader(build),
        "file:/tmp/build.xml", null);

    assertEquals(String.valueOf(problems), 2, problems.size());
    ValidationException defaultTarget = problems.get(0);
    assertTrue(defaultTarget.getMessage(), defaultTarget.getMessage().contains("'dist'"));
    assertEquals(1, defaultTarget.getLineNumber());
    ValidationException dependency = problems.get(1);
    assertTrue(dependency.getMessage(), dependency.getMessage().contains("'missing'"));
    assertEquals(3, dependency.getLineNumber());
  }
}
