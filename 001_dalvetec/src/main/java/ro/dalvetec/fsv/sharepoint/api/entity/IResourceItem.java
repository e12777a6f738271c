package ro.dalvetec.fsv.sharepoint.api.entity;

/**
 * A SharePoint resource: a file or a folder.
 */
public interface IResourceItem {

  /** @return The id of the item. */
  String getId();

  /** @return The name of the item. */
  String getName();

  /** @return The URL of the item. */
  String getUrl();

  /** @return <code>true</code> for a folder. */
  boolean isFolder();
}
