package ro.dalvetec.ecss.dita.map.checker;

import java.util.Map;

import ro.dalvetec.document.DocumentPositionedInfo;
import ro.dalvetec.ecss.dita.map.checker.ErrorLocationInfo;

/**
 * The interface of the listener, notified when a Reference Error occurs.
 */
public interface CheckerListener {
  /**
   * An enum type for possible reductive outcomes (non-positive)
   * of the checker.
   */
  enum SearchOutcome {
    /**
     * These are only the outcomes that are not positive; success is reported through onCompleted.
     */
    NO_REFERENCE_FOUND,
    NO_OPENED_DITA_MAP,
    EXCEPTION_OCCURED
  }
  
  public void onReferenceError(DocumentPositionedInfo mapError, ErrorLocationInfo errorLocationInfo,
      Map<String, DocumentPositionedInfo> loadErrors);

  public void onCompleted(boolean b);

  /**
   * Called with one of the SearchOutcome values when a check ends without a result.
   */
  public void onFailure(SearchOutcome outcome, String name);
}
