package ro.dalvetec.fsv.sharepoint.webservice.lists.checkinfile;

/**
 * Holds the information for an item that contains the new SharePoint item version.
 */
public class SharePointCheckInInfo {

  /**
   * Holds a comment about the new version of the item
   */
  private String comment = null;

  /**
   * Holds the possible type of the checking.
   */
  private CheckinType checkinType;

  /**
   * Create a new instance with information about a new SharePoint item version.
   * We use this information for the new version of the item.
   *
   * @param comment     holds a comment about the new version of the item
   * @param checkinType holds the possible type of the checking
   */
  public SharePointCheckInInfo(String comment, CheckinType checkinType) {
    // Both values are stored as given. A null comment is allowed; CheckInFileRequest sends it as
    // an empty comment element.
    this.comment = comment;
    this.checkinType = checkinType;
  }

  /**
   * Obtain the comment for the new SharePoint item.
   *
   * @return the associated comment
   */
  public String getComment() {
    return comment;
  }

  /**
   * Obtain the check-in type
   *
   * @return the check-in type.
   */
  public CheckinType getCheckinType() {
    return checkinType;
  }

  @Override
  public String toString() {
    // Null fields print as "null"; checkinType prints as its enum constant name, not its numeric
    // code.
    StringBuilder builder = new StringBuilder();
    builder.append("SharePointCheckInInfo [comment=");
    builder.append(comment);
    builder.append(", checkInType=");
    builder.append(checkinType);
    builder.append("]");
    return builder.toString();
  }
}
