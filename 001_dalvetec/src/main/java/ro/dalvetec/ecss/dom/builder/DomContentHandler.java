package ro.dalvetec.ecss.dom.builder;

import ro.dalvetec.ecss.dom.ETagDataRecord;

/**
 * The dom content handler.
 */
public class DomContentHandler {
  /**
   * Gets the build result.
   */
  public BuildResult getBuildResult() {
    return null;
  }

  /** The e tag data record. */
  private ETagDataRecord eTagDataRecord;

  /**
   * Sets the e tag data record.
   */
  public void setETagDataRecord(ETagDataRecord eTagDataRecord) {
    this.eTagDataRecord = eTagDataRecord;
  }
}
