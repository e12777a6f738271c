package ro.dalvetec.fsv.sharepoint.api.entity;

/**
 * A SharePoint list item: a resource with fields, a path and a check-out state.
 */
public interface ExtendedResourceItem extends IResourceItem {

  /**
   * @param key The name of a field.
   * @return Its value, <code>null</code> if none.
   */
  String getProperty(String key);

  /** @return The path of the item in its site. */
  String getPath();

  /** @return The user who checked the item out, <code>null</code> if nobody. */
  String getCheckOutUser();
}
