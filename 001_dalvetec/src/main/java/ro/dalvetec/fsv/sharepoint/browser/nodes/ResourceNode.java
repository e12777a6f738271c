/*
 * Item-backed node whose name, path, folder flag and properties all come from an
 * ExtendedResourceItem. Replacing the item through setItem or updateItem clears the cached URL, so
 * it is rebuilt from the new path. Equality and hash depend on the item alone, so any two
 * ResourceNode subclasses holding equal items compare equal.
 */
package ro.dalvetec.fsv.sharepoint.browser.nodes;

import java.net.URL;

import ro.dalvetec.fsv.sharepoint.api.entity.ExtendedResourceItem;
import ro.dalvetec.fsv.sharepoint.api.entity.IResourceItem;

public abstract class ResourceNode extends ItemNode
{
  protected ExtendedResourceItem item;

  public ResourceNode(Node2 parent, ExtendedResourceItem item, URL url, String name, FieldSelection selection)
  {
    super(parent, url, name, selection);
    this.item = item;
  }

  @Override
  public String getProperty(String name)
  {
    return item.getProperty(name);
  }

  public String getItemUrl()
  {
    return item.getUrl();
  }

  public boolean isFolder()
  {
    return item.isFolder();
  }

  public String getPath2()
  {
    return item.getPath();
  }

  public String getName()
  {
    return item.getName();
  }

  public String getFullPath()
  {
    StringBuilder path = new StringBuilder();
    String name = getName();
    Node2 parent = getParent();
    // Only a FOLDER parent adds a prefix, so a child of a root folder gets just its name. For
    // example, "b.txt" under folder "a", which sits under a root folder, gives "a/b.txt".
    if (parent != null && parent.getType() == NodeType.FOLDER)
    {
      String parentPath = ((ResourceNode) parent).getFullPath();
      if (parentPath != null && !parentPath.isEmpty())
      {
        path.append(parentPath).append('/');
      }
    }
    path.append(name);

    return path.toString();
  }

  public ExtendedResourceItem getItem()
  {
    return item;
  }

  public void setItem(ExtendedResourceItem item)
  {
    this.item = item;
    cachedUrl = null;
  }

  @Override
  public int hashCode()
  {
    final int prime = 31;
    int result = 1;
    result = prime * result + ((item == null) ? 0 : item.hashCode());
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
    if (!(obj instanceof ResourceNode))
    {
      return false;
    }
    ResourceNode other = (ResourceNode) obj;
    if (item == null)
    {
      if (other.item != null)
      {
        return false;
      }
    }
    else if (!item.equals(other.item))
    {
      return false;
    }
    return true;
  }

  @Override
  public void updateItem(IResourceItem item)
  {
    // Items of any other type are ignored, leaving the current item and the cached URL unchanged.
    if (item instanceof ExtendedResourceItem)
    {
      this.item = (ExtendedResourceItem) item;
      cachedUrl = null;
    }
  }

  @Override
  public boolean isExpandable()
  {
    return false;
  }
}
