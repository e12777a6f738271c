package ro.dalvetec.diff.merge;

import javax.swing.Icon;

/**
 * Holds an icon and file state display codes.
 *
 */
public class MergeStateIcon implements MergeStatus {

  /**
   * The icon being displayed in the table.
   */
  private Icon icon;


  /**
   * Display code of this icon.
   */
  private byte status;


  /**
   * Constructor.
   *
   * @param icon Icon to display.
   * @param status Equivalent display code.
   */
  public MergeStateIcon(final Icon icon, final byte status) {
    this.icon = icon;
    this.status = status;
  }


  /**
   * Gets the icon.
   *
   * @return an icon.
   */
  public Icon getIcon() {
    return icon;
  }



  /**
   * Maps to known display statuses.
   *
   * @return a display status.
   */
  public byte getStatusType() {
    // Folds the thirteen codes into four display types. For example, CONFLICT_LOCAL (4) shows as
    // MODIFIED_BY_YOU_CLEAN (8). A code outside 0 to 12 yields NOT_MODIFIED (0).
    int statusType = 0;
    switch (status) {
    case NOT_MODIFIED:
      statusType = MergeStatus.NOT_MODIFIED;
      break;

    case MODIFIED_BY_OTHERS:
    case MODIFIED_BY_BOTH:
    case MODIFIED_BY_OTHERS_CLEAN:
      statusType = MergeStatus.MODIFIED_BY_OTHERS_CLEAN;
      break;

    case MODIFIED_BY_YOU:
    case CONFLICT_LOCAL:
    case MODIFIED_BY_YOU_CLEAN:
      statusType = MergeStatus.MODIFIED_BY_YOU_CLEAN;
      break;

    case CONFLICT_REMOTE:
    case CONFLICT_RESOLVED:
    case CONFLICT_PENDING:
    case CONFLICT_MERGED:
    case CONFLICT_MANUAL:
    case CONFLICT_UNRESOLVED:
      statusType = MergeStatus.CONFLICT_PENDING;
      break;

    default:
      break;
  }
  return (byte) statusType;
  }
}
