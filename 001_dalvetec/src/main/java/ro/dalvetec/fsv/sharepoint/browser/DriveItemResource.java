package ro.dalvetec.fsv.sharepoint.browser;

import java.util.Optional;

import ro.dalvetec.fsv.sharepoint.api.entity.ExtendedResourceItem;
import ro.dalvetec.fsv.sharepoint.api.rest.SpDriveItem;
import ro.dalvetec.fsv.sharepoint.api.rest.SpIdentity;
import ro.dalvetec.fsv.sharepoint.api.rest.SpIdentitySet;
import ro.dalvetec.fsv.sharepoint.api.rest.SpListItem;

/**
 * A drive item of a document library as the browser's nodes see it: its name, path in the drive,
 * the columns the browser shows (name, size, modified, modified by) and who checked it out.
 */
public class DriveItemResource implements ExtendedResourceItem {

  /** The value of {@link #getCheckOutUser()} when the drive tells the item is checked out but not by whom. */
  private static final String CHECKED_OUT = "checked out";

  /** The item. */
  private final SpDriveItem item;

  /**
   * @param item The item.
   */
  public DriveItemResource(SpDriveItem item) {
    this.item = item;
  }

  /**
   * @return The item.
   */
  public SpDriveItem getDriveItem() {
    return item;
  }

  @Override
  public String getId() {
    return item.getId();
  }

  @Override
  public String getName() {
    return item.getName();
  }

  @Override
  public String getUrl() {
    return item.getUrl();
  }

  @Override
  public boolean isFolder() {
    return item.isFolder();
  }

  /**
   * @param key "Name", "Size", "Modified" or "Editor".
   * @return The value of the item for the column, <code>null</code> when it has none.
   */
  @Override
  public String getProperty(String key) {
    switch (key) {
      case "Name":
        return item.getName();
      case "Size":
        return item.getSize();
      case "Modified":
        return item.getLastModifiedDateTime() != null ? String.valueOf(item.getLastModifiedDateTime()) : null;
      case "Editor":
        return Optional.ofNullable(item.getLastModifiedBy()).map(SpIdentitySet::getUser)
            .map(SpIdentity::getDisplayName).orElse(null);
      default:
        return null;
    }
  }

  /**
   * @return The path of the item in its drive, such as "/drives/{id}/root:/folder/a.xml".
   */
  @Override
  public String getPath() {
    String parent = item.getParentPath();
    return parent == null ? "/" + item.getName() : parent + "/" + item.getName();
  }

  @Override
  public String getCheckOutUser() {
    if (!item.isCheckedOut()) {
      return null;
    }
    return Optional.ofNullable(item.getListItem()).map(SpListItem::getCheckOutUser).map(String::valueOf)
        .orElse(CHECKED_OUT);
  }

  @Override
  public boolean equals(Object obj) {
    return obj instanceof DriveItemResource && String.valueOf(item.getId()).equals(((DriveItemResource) obj).getId());
  }

  @Override
  public int hashCode() {
    return String.valueOf(item.getId()).hashCode();
  }
}
