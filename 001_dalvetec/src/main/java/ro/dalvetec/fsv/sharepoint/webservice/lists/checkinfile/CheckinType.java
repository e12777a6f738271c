package ro.dalvetec.fsv.sharepoint.webservice.lists.checkinfile;

/**
 * Checkin type to indicate whether the new checked-in file will be a minor or major version.
 */
public enum CheckinType {
  
  /**
   * Minor checkin.
   */
  MINOR_CHECKIN("0"),
  
  /**
   * Major checkin.
   */
  MAJOR_CHECKIN("1"),
  
  /**
   * Overwrite checkin.
   */
  OVERWRITE_CHECKIN("2");

  /**
   * Constructor
   * @param value The checkin type value.
   */
  private CheckinType(String value) {
    // This code is the text written into the CheckinType element of a check-in request: 0 minor, 1
    // major, 2 overwrite.
    this.value = value;
  }
  
  /**
   * Get the checkin type value.
   * @return The checkin type value.
   */
  public String getValue() {
    return value;
  }  
  
  /**
   * The checkin type value.
   */
  private String value;
}
