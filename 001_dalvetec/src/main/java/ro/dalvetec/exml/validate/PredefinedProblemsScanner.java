package ro.dalvetec.exml.validate;

import java.util.List;
import ro.dalvetec.document.DocumentPositionedInfo;

/**
 * The predefined problems scanner.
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
}
