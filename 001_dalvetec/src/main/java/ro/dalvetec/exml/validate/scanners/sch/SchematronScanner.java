package ro.dalvetec.exml.validate.scanners.sch;

import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import org.xml.sax.InputSource;

import ro.dalvetec.document.DocumentPositionedInfo;
import ro.dalvetec.exml.validate.ValidationResult;

import ro.dalvetec.exml.validate.ErrorScanner;

/**
 * Checks a Schematron schema: that it compiles, for each of the phases asked (or for its default
 * phase when none is asked).
 */
public class SchematronScanner implements ErrorScanner {
  /** The phases. */
  private String[] phases;

  /**
   * Constructor.
   * @param phases The phases, <code>null</code> or empty for the default phase.
   */
  public SchematronScanner(String[] phases) {
    this.phases = phases;
  }

  /**
   * @return The problems of the schema.
   * @see ro.dalvetec.exml.validate.ErrorScanner#validate(java.lang.String, java.io.Reader, int, int)
   */
  @Override
  public ValidationResult validate(String url, Reader reader, int startOffset, int endOffset) {
    List<DocumentPositionedInfo> problems = new ArrayList<>();
    String text = null;
    try {
      StringBuilder sb = new StringBuilder();
      char[] buffer = new char[8192];
      int read;
      while ((read = reader.read(buffer)) != -1) {
        sb.append(buffer, 0, read);
      }
      text = sb.toString();
    } catch (IOException e) {
      DocumentPositionedInfo problem = new DocumentPositionedInfo(
          DocumentPositionedInfo.SEVERITY_FATAL, e.getMessage(), url);
      problem.setEngineName(ISO_SCHEMATRON_NAME);
      problems.add(problem);
    }
    if (text != null) {
      String[] checked = phases != null && phases.length > 0 ? phases : new String[] {null};
      for (String phase : checked) {
        InputSource schema = new InputSource(new StringReader(text));
        schema.setSystemId(url);
        for (DocumentPositionedInfo problem : new SchematronValidator(schema, phase, null).checkSchema(url)) {
          if (!problems.contains(problem)) {
            problems.add(problem);
          }
        }
      }
    }
    ValidationResult result = new ValidationResult();
    result.setMessages(problems);
    return result;
  }

  /**
   * @return <code>false</code>: the problems of the schema are not overridden by other scanners.
   */
  @Override
  public boolean isIgnorable() {
    return false;
  }
}
