package ro.dalvetec.exml.validate;

import java.io.Reader;
import java.util.ArrayList;
import java.util.List;

import ro.dalvetec.document.DocumentPositionedInfo;

/**
 * A scanner that reports errors found before the validation, such as the schemas that could not
 * be used: each problem of the list as it is, and each other item as an error of the document.
 */
public class ListErrorScanner implements ErrorScanner {
  /** The errors. */
  private final List<?> errors;

  /**
   * Constructor.
   * @param errors The errors: problems, or messages.
   */
  public ListErrorScanner(List<?> errors) {
    this.errors = errors;
  }

  /**
   * @return The errors, placed on the document when they have no location.
   * @see ro.dalvetec.exml.validate.ErrorScanner#validate(java.lang.String, java.io.Reader, int, int)
   */
  @Override
  public ValidationResult validate(String url, Reader reader, int startOffset, int endOffset) {
    List<DocumentPositionedInfo> problems = new ArrayList<>();
    if (errors != null) {
      for (Object error : errors) {
        if (error instanceof DocumentPositionedInfo) {
          DocumentPositionedInfo problem = (DocumentPositionedInfo) error;
          if (problem.getSystemID() == null) {
            problem.setSystemID(url);
          }
          problems.add(problem);
        } else if (error != null) {
          problems.add(new DocumentPositionedInfo(DocumentPositionedInfo.SEVERITY_ERROR, error.toString(), url));
        }
      }
    }
    ValidationResult result = new ValidationResult();
    result.setMessages(problems);
    return result;
  }

  /**
   * @return <code>false</code>: these errors are not overridden by other scanners.
   */
  @Override
  public boolean isIgnorable() {
    return false;
  }
}
