package ro.dalvetec.fsv.sharepoint.browser.nodes;

import java.util.ArrayList;
import java.util.List;

import ro.dalvetec.fsv.sharepoint.api.entity.IResourceItem;

/**
 * Base for nodes whose children may be folders, documents or messages.
 */
public abstract class FolderNode extends BaseNode
{
  public FolderNode(Node2 parent)
  {
    super(parent);
  }

  /**
   * Builds a new list on each call that holds only folders and message nodes, in child order.
   */
  public List<Node2> getNavigableChildren()
  {
    List<Node2> results = new ArrayList<Node2>();
    for (Node2 child : children)
    {
      // Other types exist, not for navigation purposes
      NodeType type = child.getType();
      if (type == NodeType.FOLDER || type == NodeType.ERROR_MESSAGE || type == NodeType.INFO_MESSAGE)
      {
        results.add(child);
      }
    }
    return results;
  }

  /**
   * Determine if this node represents a folder.
   * @return True if the node represents a folder, false otherwise.
   */
  public abstract boolean isFolder();
  
  public abstract boolean isCheckedOut();

  public abstract ColumnSource getFieldSelection();

  public abstract String getColumnValue(Column column);

  public abstract void updateItem(IResourceItem item);

  public abstract boolean canCreateFolder();

  public abstract boolean isExpandable();
  
  public abstract boolean canUpload();
}
