package ro.dalvetec.ecss.dom;

/**
 * The editing options of a visual document, as its editing context gives them.
 */
public class DocumentEditingOptions {

  /**
   * True when elements of different names count as different (a merge compares their names).
   */
  private final boolean checkElementNames;

  /**
   * Constructor.
   *
   * @param checkElementNames True when elements of different names count as different.
   */
  public DocumentEditingOptions(boolean checkElementNames) {
    this.checkElementNames = checkElementNames;
  }

  /**
   * @return True when elements of different names count as different.
   */
  public boolean isCheckElementNames() {
    return checkElementNames;
  }

  /** <code>true</code> while the edits of the document are not tracked as changes. */
  private boolean trackingSuppressed;

  /**
   * @return <code>true</code> while the edits of the document are not tracked as changes, even
   * when change tracking is on.
   */
  public boolean isTrackingSuppressed() {
    return trackingSuppressed;
  }

  /**
   * @param trackingSuppressed <code>true</code> to stop tracking the edits of the document as
   * changes.
   */
  public void setTrackingSuppressed(boolean trackingSuppressed) {
    this.trackingSuppressed = trackingSuppressed;
  }
}
