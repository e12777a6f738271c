package ro.dalvetec.exml.validate;

import java.io.Reader;
import java.util.List;
import ro.dalvetec.document.DocumentPositionedInfo;

/**
 * A scanner that reports problems found beforehand, whatever the document.
 */
public class PredefinedProblemsScanner implements ErrorScanner {
  /** The predefined dpilist. */
  private List<DocumentPositionedInfo> predefinedDPIList;

  /**
   * Constructor.
   * @param predefinedDPIList The predefined dpilist.
   */
  public PredefinedProblemsScanner(List<DocumentPositionedInfo> predefinedDPIList) {
    this.predefinedDPIList = predefinedDPIList;
  }

  /**
   * @return The predefined problems.
   * @see ro.dalvetec.exml.validate.ErrorScanner#validate(java.lang.String, java.io.Reader, int, int)
   */
  @Override
  public ValidationResult validate(String url, Reader reader, int startOffset, int endOffset) {
    ValidationResult result = new ValidationResult();
    result.setMessages(predefinedDPIList);
    return result;
  }

  /**
   * @return <code>false</code>: the predefined problems are not overridden by other scanners.
   * @see ro.dalvetec.exml.validate.ErrorScanner#isIgnorable()
   */
  @Override
  public boolean isIgnorable() {
    return false;
  }
}
