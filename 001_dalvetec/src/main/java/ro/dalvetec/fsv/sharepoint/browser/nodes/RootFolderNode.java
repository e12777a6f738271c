/*
 * Node for a library's root folder, identified only by its root path. The name is taken from that
 * path, and ItemNode turns the same path into the URL. The full path is empty. It has no item
 * properties, is never checked out, ignores item updates and is always expandable.
 */
package ro.dalvetec.fsv.sharepoint.browser.nodes;

import java.net.URL;

import ro.dalvetec.basic.util.URLUtil;
import ro.dalvetec.fsv.sharepoint.api.entity.IResourceItem;

public class RootFolderNode extends ItemNode
{
  private String rootPath;

  public RootFolderNode(Node2 parent, String libraryRoot, URL url, String name, FieldSelection selection)
  {
    super(parent, url, name, selection);
    this.rootPath = libraryRoot;
  }

  @Override
  public NodeType getType()
  {
    return NodeType.ROOT_FOLDER;
  }

  @Override
  public String getName()
  {
    return URLUtil.extractFileName(rootPath);
  }

  @Override
  protected String getProperty(String name)
  {
    // Null for every name, so ItemNode.getColumnValue has no stored value to show for this node.
    return null;
  }

  @Override
  public boolean isFolder()
  {
    return true;
  }

  @Override
  public String getPath2()
  {
    return rootPath;
  }

  @Override
  public String getFullPath()
  {
    return "";
  }

  @Override
  public int hashCode()
  {
    final int prime = 31;
    int result = 1;
    result = prime * result + ((rootPath == null) ? 0 : rootPath.hashCode());
    return result;
  }

  @Override
  public boolean equals(Object obj)
  {
    if (this == obj)
    {
      return true;
    }
    if (obj == null)
    {
      return false;
    }
    // Requires the exact same class, unlike ResourceNode's instanceof test.
    if (getClass() != obj.getClass())
    {
      return false;
    }
    RootFolderNode other = (RootFolderNode) obj;
    if (rootPath == null)
    {
      if (other.rootPath != null)
      {
        return false;
      }
    }
    else if (!rootPath.equals(other.rootPath))
    {
      return false;
    }
    return true;
  }

  @Override
  public boolean isCheckedOut()
  {
    return false;
  }

  @Override
  public void updateItem(IResourceItem item)
  {
    // Nothing to update for the root folder.
  }

  @Override
  public boolean isExpandable()
  {
    return true;
  }
}
