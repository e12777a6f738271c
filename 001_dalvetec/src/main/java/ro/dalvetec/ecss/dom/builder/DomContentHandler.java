package ro.dalvetec.ecss.dom.builder;

import ro.dalvetec.ecss.dom.ETagDataRecord;

/**
 * The dom content handler.
 */
public interface DomContentHandler {
  /**
   * Gets the build result.
   */
  BuildResult getBuildResult();

  /**
   * Sets the e tag data record.
   */
  void setETagDataRecord(ETagDataRecord eTagDataRecord);
}
