package ro.dalvetec.merge;

import ro.dalvetec.annotations.api.API;
import ro.dalvetec.annotations.api.APIType;
import ro.dalvetec.annotations.api.SourceType;

/**
 * Encapsulates the result of a merge.
 *
 */
@API(type = APIType.NOT_EXTENDABLE, src = SourceType.PUBLIC)
public class MergeResult {
  
  /**
   * Signals what type of result is returned.
   *
   */
  @API(type = APIType.NOT_EXTENDABLE, src = SourceType.PUBLIC)
  public static enum ResultType {
    /**
     * No conflict.
     */
    CLEAN,
    /**
     * Merged with conflicts.
     */
    WITH_CONFLICTS,
    /**
     * Failed to merge.
     */
    FAILED
  }

  /**
   * The merged string.
   */
  private String mergedString = null;
  /**
   * The type of the merge.
   */
  private ResultType resultType = ResultType.CLEAN;
  
  /**
   * <code>true</code> if merging actually occurred, 
   * <code>false</code> it was not necessary to perform merging.
   * */
  private boolean occurred = true;

  /**
   * Constructor.
   * @param resultType resultType.
   * @param mergedString mergedString.
   */
  public MergeResult(ResultType resultType, String mergedString) {
    // The two-argument form leaves occurred at true.
    this.setResultType(resultType);
    this.setMergedString(mergedString);
  }

  /**
   * Constructor.
   * @param resultType resultType.
   * @param mergedString mergedString.
   * @param occurred <code>false</code> if merge was not necessary, 
   *        <code>true</code> otherwise. 
   */
  public MergeResult(ResultType resultType, String mergedString, Boolean occurred) {
    this.setResultType(resultType);
    this.setMergedString(mergedString);
    // Unboxed here, so a null argument throws NullPointerException.
    this.occurred = occurred;
  }
  
  /**
   * Standard constructor.
   */
  public MergeResult() {
  }
  
  /**
   * If merging actually occurred <code>true</code>, 
   * in the case where it was not necessary it is <code>false</code>.
   * @return true if merging occurred
   */
  public boolean mergingOccurred() {
    // false means merging was not necessary, not that it failed; failure is shown by
    // ResultType.FAILED.
    return occurred;
  }


  /**
   * Get merged string.
   * @return merged string.
   */
  public String getMergedString() {
    return mergedString;
  }

  /**
   * Set merged string.
   * @param mergedString merged string.
   */
  public void setMergedString(String mergedString) {
    this.mergedString = mergedString;
  }

  /**
   * Get resultType.
   * @return resultType.
   */
  public ResultType getResultType() {
    return resultType;
  }

  /**
   * Set resultType.
   * @param resultType resultType.
   */
  public void setResultType(ResultType resultType) {
    this.resultType = resultType;
  }

}
