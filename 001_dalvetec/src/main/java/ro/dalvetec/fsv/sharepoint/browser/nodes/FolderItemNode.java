package ro.dalvetec.fsv.sharepoint.browser.nodes;

import java.net.URL;

import ro.dalvetec.fsv.sharepoint.api.entity.ExtendedResourceItem;

/**
 * Node for a folder of a document library: its name and path come from its item, and its children
 * are read when it is expanded.
 */
public class FolderItemNode extends ResourceNode {

  /**
   * @param parent The parent node.
   * @param item The folder.
   * @param url The base URL of the library.
   * @param name The base name of the library.
   * @param selection The columns shown, may be <code>null</code>.
   */
  public FolderItemNode(Node2 parent, ExtendedResourceItem item, URL url, String name, FieldSelection selection) {
    super(parent, item, url, name, selection);
  }

  @Override
  public NodeType getType() {
    return NodeType.FOLDER;
  }

  /**
   * @return false: a folder is not checked out.
   */
  @Override
  public boolean isCheckedOut() {
    return false;
  }

  @Override
  public boolean isExpandable() {
    return true;
  }
}
