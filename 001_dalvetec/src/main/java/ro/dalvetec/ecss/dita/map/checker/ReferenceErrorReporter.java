package ro.dalvetec.ecss.dita.map.checker;

import java.util.Map;

import ro.dalvetec.document.DocumentPositionedInfo;
import ro.dalvetec.ecss.dita.map.checker.ErrorLocationInfo;

/**
 * Class which is notified when an DOM error occurs.
 */
public interface ReferenceErrorReporter extends ReportSink {
  /**
   * A reference error based on the DOM checking has been detected.
   * 
   * @param mapError Error entry.
   * @param errorLocationInfo The related error context.
   * @param loadErrors The load errors.
   */
  void reportReferenceError(
      DocumentPositionedInfo mapError,
      ErrorLocationInfo.ErrorLocation errorLocationInfo, 
      Map<String, DocumentPositionedInfo> loadErrors);

}
