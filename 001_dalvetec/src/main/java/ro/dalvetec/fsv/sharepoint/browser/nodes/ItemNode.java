/*
 * Shared base for nodes backed by a list item or a library folder. Subclasses supply the item
 * path, full path and property values. This class resolves the path against the base URL and
 * caches the result, walks up the parents to find the owning list, and reads column values and the
 * folder-creation flag through that list.
 */
package ro.dalvetec.fsv.sharepoint.browser.nodes;

import java.net.MalformedURLException;
import java.net.URL;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.fsv.sharepoint.SharePointOnlineDetector;
import ro.dalvetec.fsv.sharepoint.webservice.lists.AdvancedListInfo;
import ro.dalvetec.fsv.sharepoint.webservice.lists.ListField;
import ro.dalvetec.fsv.sharepoint.webservice.lists.ListProperty;

public abstract class ItemNode extends FolderNode
{

  private static final Logger LOG = LoggerFactory.getLogger(ItemNode.class.getName());

  protected URL url;
  protected final FieldSelection selection;
  protected final String baseName;
  /**
   * Filled on the first successful getUrl; ResourceNode resets it to null when its item is
   * replaced.
   */
  protected URL cachedUrl = null;

  public ItemNode(Node2 parent, URL url, String baseName, FieldSelection selection)
  {
    super(parent);
    this.url = url;
    this.baseName = baseName;
    this.selection = selection;
  }

  public FieldSelection getSelection()
  {
    return selection;
  }

  public String getBaseName()
  {
    return baseName;
  }

  public URL getBaseUrl()
  {
    return url;
  }

  public abstract String getPath2();

  public abstract String getFullPath();

  @Override
  public URL getUrl()
  {
    // A failed build leaves the cache null, so the URL is tried again on each call.
    if (cachedUrl == null)
    {
      String path = getPath2();
      if (path != null)
      {
        try
        {
          path = SharePointOnlineDetector.toUrlPath(path, isFolder());
          cachedUrl = new URL(url, path);
        }
        catch (MalformedURLException e)
        {
          if (LOG.isDebugEnabled())
          {
            LOG.debug("Could not get the URL for: " + getName(), e);
          }
        }
      }
    }

    return cachedUrl;
  }

  public ListNode getListNode()
  {
    Node2 current = getParent();

    // Stops at the first ancestor typed LIST; the instanceof check below returns null when there
    // is none.
    while (current != null && current.getType() != NodeType.LIST)
    {
      current = current.getParent();
    }

    if (current instanceof ListNode)
    {
      return (ListNode) current;
    }

    return null;
  }

  @Override
  public ColumnSource getFieldSelection()
  {
    return selection;
  }

  @Override
  public String getColumnValue(Column column)
  {
    String value = null;

    if (column instanceof ListField)
    {
      ListField field = (ListField) column;
      
      value = getProperty(field.getName());
      // For choice fields, the raw stored value is mapped through the field's choices before it is
      // shown.
      if (field.hasChoices())
      {
        value = field.getChoiceValue(value);
      }
    }

    return value;
  }

  protected abstract String getProperty(String name);

  public boolean canCreateFolder()
  {
    ListNode listNode = getListNode();
    if (listNode != null)
    {
      AdvancedListInfo info = listNode.getListInfo();
      if (info != null)
      {
        // A missing list, list info or property each give false. Otherwise the text is parsed, so
        // only "true", in any letter case, allows folder creation.
        String result = info.getProperty(ListProperty.ENABLE_FOLDER_CREATION);
        if (result != null)
        {
          return Boolean.valueOf(result);
        }
      }
    }

    return false;
  }

  public boolean canUpload()
  {
    return false;
  }
}
